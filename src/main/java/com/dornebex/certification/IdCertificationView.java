/*
 * Real-name dialog on BaseDialogView. getLayoutResId names the sh_dialog_certification layout and
 * createPresenter supplies the presenter. onDialogViewReady wires the two inputs and the submit
 * and cancel buttons. Submit trims both fields and sends them through the presenter only when both
 * are non-empty, and the presenter calls onCertified on ret 0. Cancel and success both dismiss the
 * dialog before telling the optional listener set through setiLoginUnderAge.
 */
package com.dornebex.certification;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import app.dialog.BaseDialogView;

import com.dornebex.util.ResourceUtil;
import com.dornebex.util.widget.ShDialogView;

/**
 * 实名认证对话框：创建即显示；填写姓名、身份证号后提交，认证成功或取消时通知 LoginUnderAgeListener。
 */
public class IdCertificationView extends BaseDialogView<IdCertificationView, IdCertificationPresenter> {
	private EditText etName;
	private EditText etIdNumber;
	private LoginUnderAgeListener iLoginUnderAge;

	public IdCertificationView(Activity activity) {
		super(activity, ResourceUtil.getStyleId(activity, "sh_notice"));
		// The back key and outside touches cannot close the dialog, so it only closes through
		// cancel or a successful submit.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}

	public void setiLoginUnderAge(LoginUnderAgeListener listener) {
		iLoginUnderAge = listener;
	}

	@Override
	protected int getLayoutResId() {
		return ResourceUtil.getLayoutId(getViewContext(), "sh_dialog_certification");
	}

	@Override
	protected IdCertificationPresenter createPresenter() {
		return new IdCertificationPresenter();
	}

	@Override
	protected void onDialogViewReady(ShDialogView dialog) {
		etName = dialog.findViewById(ResourceUtil.getId(getViewContext(), "et_real_name"));
		etIdNumber = dialog.findViewById(ResourceUtil.getId(getViewContext(), "et_id_number"));
		dialog.findViewById(ResourceUtil.getId(getViewContext(), "tv_cert_submit")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = etName.getText().toString().trim();
				String idNumber = etIdNumber.getText().toString().trim();
				// Whitespace-only input trims to empty and gets the sh_cert_need_info toast
				// instead of a request.
				if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idNumber)) {
					showToastRes("sh_cert_need_info");
					return;
				}
				presenter.submit(getViewContext(), name, idNumber);
			}
		});
		dialog.findViewById(ResourceUtil.getId(getViewContext(), "tv_cert_cancel")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissDiglogView();
				// The listener is optional; without it, cancel only closes the dialog.
				if (iLoginUnderAge != null) {
					iLoginUnderAge.onCancelClick();
				}
			}
		});
	}

	/** 认证通过 */
	void onCertified() {
		// Dismissed first, so the listener runs with the dialog already gone.
		dismissDiglogView();
		if (iLoginUnderAge != null) {
			iLoginUnderAge.onSuccess();
		}
	}
}
