/*
 * Presenter for the real-name dialog. submit stops if checkConfig fails. Otherwise it builds a
 * userExt/realname request whose param is the comma-joined, Base64-encoded game id, channel id,
 * session token, name and id number, and passes it to addCommonParams with a loading text. The
 * reply comes back through onRequestResult, which tells the view.
 */
package com.dornebex.certification;

import android.content.Context;

import app.dialog.BasePresenter;
import app.sdk.net.Request2;

import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SdkSettings;
import com.dornebex.util.SignedParams;
import com.dornebex.util.Utils;

/** 提交实名信息：服务器返回 ret 为 0 表示认证通过，否则提示 msg */
class IdCertificationPresenter extends BasePresenter<IdCertificationView> {

	void submit(Context context, String name, String idNumber) {
		if (!checkConfig(context)) {
			return;
		}
		Request2 request = new Request2("userExt/realname");
		request.addRequestFormParam("param", Utils.getBase64(SignedParams.getDecodeParams(new String[] {
				SdkSettings.gameId, SdkSettings.channelId, SdkSettings.sessionToken, name, idNumber })));
		addCommonParams(request, context.getString(ResourceUtil.getStringId(context, "shsdk_loading")));
	}

	@Override
	protected void onRequestResult(String requestID, int ret, String msg, String message) {
		IdCertificationView view = getView();
		// getView can be null by the time the reply arrives; the result is then dropped.
		if (view == null) {
			return;
		}
		if (ret == 0) {
			view.onCertified();
		} else {
			view.showToast(msg);
		}
	}
}
