/*
 * Handles a two-step phone unbind. The "get code" view triggers getCodeRequest, which posts to
 * "userExt/unPhone2". The commit view sends the typed code with the session token to
 * "userExt/unPhoneVerify". getCodeSuccess starts a 60-second countdown that keeps the get-code
 * view disabled, and onDestroy cancels it.
 */
package com.dornebex.usercenter;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dornebex.util.HttpClientHelper;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SdkSettings;
import com.dornebex.util.SignedParams;
import com.dornebex.util.Utils;

import java.util.HashMap;

public class UserCenterUnbandPhone extends BaseUserActivity{
	private TextView tvPhone;
	private TextView tvAccount;
	private TextView tvGetCode;
	private EditText etCode;
	private TextView ivCommit;

	Activity act;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.getRightButton().setVisibility(View.INVISIBLE);
		this.getTitleView().setText(this.getString(ResourceUtil.getStringId(this, "shsdk_sure_unband_phone")));
		baseSetContentView(ResourceUtil.getLayoutId(this, "sh_user_unbind_phone"),null);
		// The timer's text lookups use act, so it must be set before any countdown runs.
		act = this;

		tvPhone = this.findViewById(ResourceUtil.getId(this,"tv_unband_phone_number"));
		tvAccount = this.findViewById(ResourceUtil.getId(this,"tv_unband_account_number"));
		tvGetCode = this.findViewById(ResourceUtil.getId(this, "tv_unband_get_code"));
		etCode = this.findViewById(ResourceUtil.getId(this, "et_unband_code_input"));
		ivCommit = this.findViewById(ResourceUtil.getId(this, "usercenter_unband_commit"));

		ivCommit.setOnClickListener(this);
		tvGetCode.setOnClickListener(this);

		tvPhone.setText(SdkSettings.userName);
		tvAccount.setText(SdkSettings.macAddress);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		int id = v.getId();
		if (id == ResourceUtil.getId(this, "tv_unband_get_code")) {
			getCodeRequest(SdkSettings.sessionToken);
		} else if (id == ResourceUtil.getId(this, "usercenter_unband_commit")) {
			unBandPhoneRequest(SdkSettings.sessionToken);
		}
	}

	public void getCodeRequest(String sdkToken) {
		// An empty token skips the request without any message.
		if (sdkToken.equals("")) {
			return;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		// The parameters read SdkSettings.sessionToken directly. The argument is used only for the
		// empty check, and onClick passes that same value.
		String deCodeToken = SignedParams.getDecodeParams(new String[]{SdkSettings.gameId, SdkSettings.channelId, SdkSettings.sessionToken});
		map.put("param", Utils.getBase64(deCodeToken));
		HttpClientHelper.doPostAsync(1, "userExt/unPhone2", map,
				new UnbandPhoneCodeCallback(this,
						this,
						getString(ResourceUtil.getStringId(this, "shsdk_get_phone_code"))));
	}

	String pin;
	private void unBandPhoneRequest(String token) {
		// The code is sent as typed, with no empty or format check here.
		pin = etCode.getEditableText().toString();

		String params = SignedParams.getDecodeParams(new String[]{token, pin});
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("param", Utils.getBase64(params));
		map.put("model", Utils.toURLEncoded(SdkSettings.deviceModel));
		map.put("sdk_ver", Utils.toURLEncoded(SdkSettings.sdkVersion));
		HttpClientHelper.doPostAsync(1, "userExt/unPhoneVerify", map,
				new UnbandPhoneCallback(this,this, 
						getString(ResourceUtil.getStringId(this, "shsdk_band_unphone"))));
	}

	CodeCountDownTimer time;
	/**
	 * The view shows "60s" at once, before the first tick. The timer runs 60000 ms in 1000 ms
	 * steps, and clicks stay disabled until onFinish.
	 */
	final void getCodeSuccess() {
		tvGetCode.setEnabled(false);
		tvGetCode.setText("60s");
		time = new CodeCountDownTimer(60000, 1000);
		time.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops ticks from updating views after the activity is gone.
		if (time != null) {
			time.cancel();
		}
	}
	/**
	 * This is an inner class, so it can reach tvGetCode and act on the enclosing activity.
	 */
	class CodeCountDownTimer extends CountDownTimer {
		public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates the time. For example, 59500 ms left shows as 59.
			tvGetCode.setText(getString(ResourceUtil.getStringId(act,"sh_get_code_time")) + millisUntilFinished / 1000 + "s");
		}

		@Override
		public void onFinish() {
			// Enabling the view again lets the user request a new code.
			tvGetCode.setEnabled(true);
			tvGetCode.setText(getString(ResourceUtil.getStringId(act, "sh_get_code")));
		}
	}
}
