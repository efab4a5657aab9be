/*
 * Results from IdCertificationView: onSuccess after ret 0, onCancelClick after cancel, each called
 * after the dialog is dismissed.
 */
package com.dornebex.certification;

/** 实名认证结果 */
public interface LoginUnderAgeListener {

	void onSuccess();

	void onCancelClick();
}
