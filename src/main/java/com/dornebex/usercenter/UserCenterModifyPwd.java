/*
 * Checks the current, new and repeated new password typed on the change-password screen and, if
 * all checks pass, posts the change request asynchronously. onCreate inflates the layout, finds
 * the three inputs and the commit view, shows SdkSettings.macAddress as the account that cannot be
 * edited, and makes the activity the commit view's click listener. onClick reads the inputs, stops
 * at the first failed check with a toast, and otherwise sends the account and both passwords to
 * "user/pwd_change" with a ModifyPwdCallback.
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

public class UserCenterModifyPwd extends BaseUserActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.getRightButton().setVisibility(View.INVISIBLE);
		// Kept for the validation toasts and the callback.
		context = this;
		this.getTitleView().setText(context.getString(ResourceUtil.getStringId(context, "shsdk_modify_pwd_ing")));
		// The findViewById lookups below depend on this layout being in place, so it must be set
		// before them.
		baseSetContentView(ResourceUtil.getLayoutId(this, "sh_user_modify_pwd"), null);

		oldPwdEdit = (EditText) this
				.findViewById(ResourceUtil.getId(this, "et_pwd_input"));
		newPwdEdit = (EditText) this
				.findViewById(ResourceUtil.getId(this, "et_new_pwd_input"));
		confirmEdit = (EditText) this
				.findViewById(ResourceUtil.getId(this, "et_confirm_new_pwd_input"));
		iv_commit = (TextView) this
				.findViewById(ResourceUtil.getId(this, "iv_usercenter_commit"));
		tv_account_number = this.findViewById(ResourceUtil.getId(this, "tv_account_number"));// 输入框不可修改的账号
		tv_account_number.setText(SdkSettings.macAddress);
		iv_commit.setOnClickListener(this);
	}

	private EditText oldPwdEdit;
	private EditText newPwdEdit;
	private EditText confirmEdit;
	private TextView iv_commit;
	private TextView tv_account_number;

	String oldPwd;
	String newPwd;
	String confirmNewPwd;
	Context context;

	@Override
	public void onClick(View v) {
		// The base handler runs first on every click, so views owned by the base class still work.
		super.onClick(v);

		int id = v.getId();
		// Ids are resolved by name at runtime, so the clicked id is compared against a looked-up
		// value.
		if (id == ResourceUtil.getId(this, "iv_usercenter_commit")) {

			String uname = SdkSettings.macAddress;
			String oldPwd = oldPwdEdit.getEditableText().toString();
			String newPwd = newPwdEdit.getEditableText().toString();
			String confirmNewPwd = confirmEdit.getEditableText().toString();
			// Each check returns right after its toast, so the user sees only the first problem,
			// in this order: old empty, new empty, new length, confirm empty, mismatch.
			if (oldPwd == null || oldPwd.equals("")) {
				ToastUtil.show(this, getString(ResourceUtil.getStringId(this, "shsdk_modify_pwd_old_null")));
				return;
			}
			if (newPwd == null || newPwd.equals("")) {
				ToastUtil.show(this, getString(ResourceUtil.getStringId(this, "shsdk_modify_pwd_new_null")));
				return;
			}
			// Allowed lengths are 6 to 15 characters, inclusive. For example, "abc12" (5) is
			// rejected and "abc123" (6) passes.
			if (newPwd.length() < 6 || newPwd.length() > 15) {
				ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "shsdk_regist_pwd_error")));
				return;
			}
			if (confirmNewPwd == null || confirmNewPwd.equals("")) {
				ToastUtil.show(this, getString(ResourceUtil.getStringId(this, "shsdk_modify_pwd_confirm_null")));
				return;
			}
			// The comparison is exact and case-sensitive, so "Abc123" and "abc123" do not match.
			if (!confirmNewPwd.equals(newPwd)) {
				ToastUtil.show(this, getString(ResourceUtil.getStringId(this, "shsdk_modify_pwd_confirm_err")));
				return;
			}

			// The account, old password and new password are passed in this order. The result is
			// Base64-encoded into the "param" field.
			String RSAkey = SignedParams.getRegisterAndLoginParams(null, new String[] { uname, oldPwd, newPwd }, null, true);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("param", Utils.getBase64(RSAkey));
			map.put("model", Utils.toURLEncoded(SdkSettings.deviceModel));
			map.put("sdk_ver", Utils.toURLEncoded(SdkSettings.sdkVersion));

			// The post is asynchronous. The result goes to ModifyPwdCallback, which also receives
			// the new password, the account and the title string.
			HttpClientHelper.doPostAsync(1, "user/pwd_change", map,
					new ModifyPwdCallback(this, (Activity) context, context.getString(ResourceUtil.getStringId(context, "shsdk_modify_pwd_ing")),
							newPwd, uname));
		}
	}
}
