/*
 * Binds a phone number to the account in two requests. The get-code link sends account, password
 * and phone to user/phone_bind2 with game and channel ids. getCodeSuccess disables that link for a
 * 60-second countdown. Submit sends account, phone and code to user/phone_bind_verify. While the
 * screen exists, an observer on the SMS provider reports to mHandler; onDestroy unregisters it and
 * cancels the timer.
 */
package com.dornebex.usercenter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dornebex.util.HttpClientHelper;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SdkSettings;
import com.dornebex.util.SignedParams;
import com.dornebex.util.SmsContentObserver;
import com.dornebex.util.ToastUtil;
import com.dornebex.util.Utils;

import java.util.HashMap;

public class UserCenterBandPhone extends BaseUserActivity {
	EditText etPhoneInput, etCodeInput, etPwdInput;
	TextView tvGetCode;
	TextView tvUserName;
	TextView ivPhoneCommit;
	Context context;
	/**
	 * Null until getCodeSuccess first runs; each later call replaces it.
	 */
	CodeCountDownTimer time;
	String token;
	boolean isCanSendMsn = false;

	private SmsContentObserver observer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;

		getRightButton().setVisibility(View.INVISIBLE);
		getTitleView().setText(context.getString(ResourceUtil.getStringId(context, "sh_band_phone")));

		baseSetContentView(ResourceUtil.getLayoutId(this, "sh_user_band_phone"), null);

		etPhoneInput = findViewById(ResourceUtil.getId(this, "et_phone_input"));
		etCodeInput = findViewById(ResourceUtil.getId(this, "et_code_input"));
		etPwdInput = findViewById(ResourceUtil.getId(this, "et_pwd_input"));
		tvGetCode = findViewById(ResourceUtil.getId(this, "tv_get_code"));
		tvUserName = findViewById(ResourceUtil.getId(this, "tv_band_account_number"));
		ivPhoneCommit = findViewById(ResourceUtil.getId(this, "iv_phone_band_commit"));
		tvUserName.setText(SdkSettings.macAddress);

		if (etCodeInput != null) {
			// mHandler is a field initializer, so it is already set when onCreate passes it here.
			observer = new SmsContentObserver(context, mHandler);
			Uri uri = Uri.parse("content://sms");
			context.getContentResolver().registerContentObserver(uri, true, observer);
		}

		tvGetCode.setOnClickListener(this);
		ivPhoneCommit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		// 获取验证码
		if (id == ResourceUtil.getId(this, "tv_get_code")) {
			getCodeLogic();

		} else if (id == ResourceUtil.getId(this, "iv_phone_band_commit")) {
			// 校验verfiy
			String userName = SdkSettings.macAddress;
			String pwd = etPwdInput.getEditableText().toString();
			String phoneNumber = etPhoneInput.getEditableText().toString();
			String codeNumber = etCodeInput.getEditableText().toString();

			if (userName == null || userName.equals("")) {
				ToastUtil.show(this.context, context.getString(ResourceUtil.getStringId(context, "shsdk_band_need_account")));
				return;
			}

			if (pwd == null || pwd.equals("")) {
				ToastUtil.show(this.context, context.getString(ResourceUtil.getStringId(context, "shsdk_band_need_pwd")));
				return;
			}
			// Passwords must be 6 to 15 characters, e.g. "abc12" with 5 is rejected.
			if (pwd != null && (pwd.length() < 6 || pwd.length() > 15)) {
				ToastUtil.show(this.context, context.getString(ResourceUtil.getStringId(context, "shsdk_regist_pwd_error")));
				return;
			}

			// Exactly 11 characters are required. An empty phone fails this length test first, so
			// it gets this message.
			if (phoneNumber.length() != 11) {
				ToastUtil.show(this.context, context.getString(ResourceUtil.getStringId(context, "shsdk_input_right_pwd_tip")));
				return;
			}
			if (phoneNumber.equals("")) {
				ToastUtil.show(this.context, context.getString(ResourceUtil.getStringId(context, "shsdk_band_need_phone")));
				return;
			}

			if (codeNumber == null || codeNumber.equals("")) {
				ToastUtil.show(this.context, context.getString(ResourceUtil.getStringId(context, "shsdk_band_need_code")));
				return;
			}
			// 关闭定时器
			if (time != null) {
				// Calling onFinish directly re-enables the link and restores its label at once,
				// and cancel stops further ticks.
				time.onFinish();
				time.cancel();
			}

			// The verify request carries account, phone and code but no password or game/channel
			// ids, and uses true for the final flag like getCodeLogic.
			String url = SignedParams.getRegisterAndLoginParams(null, new String[] { userName, phoneNumber, codeNumber }, null, true);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("param", Utils.getBase64(url));
			params.put("model", Utils.toURLEncoded(SdkSettings.deviceModel));
			params.put("sdk_ver", Utils.toURLEncoded(SdkSettings.sdkVersion));
			HttpClientHelper.doPostAsync(1, "user/phone_bind_verify", params,
					new BandPhoneVerifyCallback(this, (Activity) context, context.getString(ResourceUtil.getStringId(context, "shsdk_band_phone"))));
		}
	}

	private void getCodeLogic() {
		String userName = SdkSettings.macAddress;
		String pwd = etPwdInput.getEditableText().toString();
		String phoneNumber = etPhoneInput.getEditableText().toString();
		if (userName == null || userName.equals("")) {
			ToastUtil.show(this.context, context.getString(ResourceUtil.getStringId(context, "shsdk_band_need_account")));
			return;
		}
		if (pwd == null || pwd.equals("")) {
			ToastUtil.show(this.context, context.getString(ResourceUtil.getStringId(context, "shsdk_band_need_pwd")));
			return;
		}
		if (pwd != null && (pwd.length() < 6 || pwd.length() > 15)) {
			ToastUtil.show(this.context, context.getString(ResourceUtil.getStringId(context, "shsdk_regist_pwd_error")));
			return;
		}
		// Unlike the submit checks, emptiness is tested before length here, so an empty phone gets
		// the need-phone message.
		if (phoneNumber != null && !phoneNumber.equals("")) {
			if (phoneNumber.length() != 11) {
				ToastUtil.show(this.context, context.getString(ResourceUtil.getStringId(context, "shsdk_input_right_pwd_tip")));
				return;
			}
		} else {
			ToastUtil.show(this.context, context.getString(ResourceUtil.getStringId(context, "shsdk_band_need_phone")));
			return;
		}

		// The game and channel ids go in the first array and account, password and phone in the
		// second.
		String url = SignedParams.getRegisterAndLoginParams(new String[] { SdkSettings.gameId, SdkSettings.channelId }, new String[] { userName, pwd, phoneNumber }, null, true);

		HashMap<String, String> params = new HashMap<String, String>();
		// This request sends only param, without the model and sdk_ver fields that the verify
		// request adds.
		params.put("param", Utils.getBase64(url));
		HttpClientHelper.doPostAsync(1, "user/phone_bind2", params,
				new GetPhoneCodeCallback(this, (Activity) context, context.getString(ResourceUtil.getStringId(context, "shsdk_get_phone_code"))));
	}

	final void getCodeSuccess() {
		tvGetCode.setEnabled(false);
		tvGetCode.setText("60s");
		// Ticks every 1000 ms for 60000 ms; onTick shows whole seconds left, e.g. 59400 ms becomes
		// 59 through integer division.
		time = new CodeCountDownTimer(60 * 1000L, 1000L);
		time.start();
	}

	private Handler mHandler = new PhoneHandler(this);

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 注销短信监听并停止倒计时
		if (observer != null) {
			context.getContentResolver().unregisterContentObserver(observer);
		}
		// Cancelling here stops later ticks from writing to views of a destroyed activity.
		if (time != null) {
			time.cancel();
		}
	}

	/**
	 * Inner class, so its callbacks update this activity's tvGetCode through the outer instance.
	 */
	class CodeCountDownTimer extends CountDownTimer {
		public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			tvGetCode.setText(getString(ResourceUtil.getStringId(context, "sh_get_code_time")) + millisUntilFinished / 1000L + "s");
		}

		@Override
		public void onFinish() {
			tvGetCode.setEnabled(true);
			tvGetCode.setText(getString(ResourceUtil.getStringId(context, "sh_get_code")));
		}
	}

}
