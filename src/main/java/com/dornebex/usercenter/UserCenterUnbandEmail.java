/*
 * Shows the account and asks the server to unbind the email address when the commit view is
 * clicked. onCreate fills the two labels from SdkSettings and registers the click. onClick passes
 * the current session token to unBandEmail, which encodes it into "param" and posts to
 * "userExt/unMail" with an UnbandEmailCallback.
 */
package com.dornebex.usercenter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dornebex.util.HttpClientHelper;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SdkSettings;
import com.dornebex.util.SignedParams;
import com.dornebex.util.Utils;

import java.util.HashMap;

public class UserCenterUnbandEmail extends BaseUserActivity{
	private TextView tvAccount;
	private TextView tvEmail;
	private TextView ivCommit;
	
	Activity act;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.baseSetContentView(ResourceUtil.getLayoutId(this, "sh_user_unbind_email"),
				null);
		this.getRightButton().setVisibility(View.INVISIBLE);

		tvEmail = this.findViewById(ResourceUtil.getId(this,
				"tv_unband_phone_number"));
		tvAccount = this.findViewById(ResourceUtil.getId(this,
				"tv_unband_account_number"));
		ivCommit = this.findViewById(ResourceUtil.getId(this,
				"usercenter_unband_email_commit"));

		tvEmail.setText(SdkSettings.password);
		// The localized label text comes first, followed by SdkSettings.macAddress.
		tvAccount.setText(this.getString(ResourceUtil.getStringId(this, "sh_your_account_number")) + SdkSettings.macAddress);

		ivCommit.setOnClickListener(this);
		
		this.getTitleView().setText(getString(ResourceUtil.getStringId(this, "shsdk_sure_unband_email")));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		int id = v.getId();
		if (id == ResourceUtil.getId(this, "usercenter_unband_email_commit")) {
			// The token is read at click time, so any value stored after onCreate is used.
			unBandEmail(SdkSettings.sessionToken);
		}
	}
	private void unBandEmail(String token) {
		HashMap<String, String> map = new HashMap<String, String>();
		// Only the token goes into the parameter string, which is then Base64-encoded.
		String deCodeToken = SignedParams.getDecodeParams(new String[]{token});
		map.put("param", Utils.getBase64(deCodeToken));
		map.put("model", Utils.toURLEncoded(SdkSettings.deviceModel));
		map.put("sdk_ver", Utils.toURLEncoded(SdkSettings.sdkVersion));
		// This activity is passed twice, along with a tip string, so the callback can act on this
		// screen.
		HttpClientHelper.doPostAsync(1, "userExt/unMail", map, new UnbandEmailCallback(this,this,
				getString(ResourceUtil.getStringId(this, "sh_sending_email_tip"))));
	}
}
