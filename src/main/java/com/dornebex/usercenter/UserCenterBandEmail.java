/*
 * Binds an email to the current account. The screen shows SdkSettings.macAddress as the account
 * and reads an email and a password. On submit it sends the account, password and email to
 * user/mail_bind, and BandEmailCallback receives the result.
 */
package com.dornebex.usercenter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dornebex.util.HttpClientHelper;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SdkSettings;
import com.dornebex.util.SignedParams;
import com.dornebex.util.ToastUtil;
import com.dornebex.util.Utils;

import java.util.HashMap;

public class UserCenterBandEmail extends BaseUserActivity {
	private TextView tv_account;
	EditText et_email_number;
	private EditText et_email_pwd;
	private TextView iv_email_commit;
	Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getRightButton().setVisibility(View.INVISIBLE);
		getTitleView().setText(getString(ResourceUtil.getStringId(this,"sh_band_email")));
		
		baseSetContentView(ResourceUtil.getLayoutId(this,"sh_user_band_email"), null);
		tv_account = findViewById(ResourceUtil.getId(this,"tv_band_account_email"));
		tv_account.setText(SdkSettings.macAddress);
		
		et_email_number = findViewById(ResourceUtil.getId(this,"et_email_input"));
		et_email_pwd = findViewById(ResourceUtil.getId(this,"et_email_pwd_input"));
		
		iv_email_commit = findViewById(ResourceUtil.getId(this,"iv_email_band_commit"));
		iv_email_commit.setOnClickListener(this);
		// onClick relies on context, which is set here before any click can arrive.
		context = this;
	}
	
	@Override
	public void onClick(View v) {
		// The base class handles each click first, then this checks for the submit button.
		super.onClick(v);
		
		int id = v.getId();
		if (id == ResourceUtil.getId(this,"iv_email_band_commit")) {
			String pwd = et_email_pwd.getEditableText().toString();
			String email = et_email_number.getEditableText().toString();
			// Only empty fields are rejected; input is not trimmed, so whitespace passes.
			if (pwd.equals("") || email.equals("")) {
				ToastUtil.show(context,context.getString(ResourceUtil.getStringId(context,"shsdk_account_pwd_email_null")) );
				return;
			}
			// Parameter order is account, password, email; the call passes no leading or trailing
			// parameter arrays.
			String url = SignedParams.getRegisterAndLoginParams(null, new String[] { SdkSettings.macAddress, pwd, email }, null, false);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("param", Utils.getBase64(url));
			params.put("model", Utils.toURLEncoded(SdkSettings.deviceModel));
			params.put("sdk_ver", Utils.toURLEncoded(SdkSettings.sdkVersion));
			
			HttpClientHelper.doPostAsync(1, "user/mail_bind", params, new BandEmailCallback(this, (Activity)context, context.getString(ResourceUtil.getStringId(context,"shsdk_band_email"))));
		}
	}
	
}
