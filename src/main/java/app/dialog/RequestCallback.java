/*
 * Receives the network result of one presenter request and turns it into a presenter callback. An
 * HTTP 200 body is parsed as JSON, and its ret and msg fields go to onRequestResult along with the
 * request ID. Any other status only shows a timeout toast. A failure reports ret -101 with the
 * error body. The progress dialog is dismissed only when a tip message was given, since only then
 * did sendRequest show it.
 */
package app.dialog;

import android.text.TextUtils;

import app.sdk.net.Request2;
import app.sdk.net.RequestManager;

import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SHLog;

import org.json.JSONException;
import org.json.JSONObject;

class RequestCallback implements RequestManager.ResponseListener {

    final BasePresenter presenter;
    final String tipMessage;
    final Request2 request;

    RequestCallback(BasePresenter presenter, String tipMessage, Request2 request) {
        this.presenter = presenter;
        this.tipMessage = tipMessage;
        this.request = request;
    }


    @Override
    public void onResponse(int statusCode, String response, String message) {
        SHLog.i("ServerOnResponse === code === " + statusCode + " === response === " + response + " === message === " + message);
        // The view is held weakly and may already be gone, so it is checked before each use.
        if (presenter.getView() != null && !TextUtils.isEmpty(tipMessage)) {
            presenter.getView().dismissProgressDialog();
        }

        if (statusCode == 200) {
            try {
                JSONObject responseJson = new JSONObject(response);
                SHLog.i("responseJson === " + responseJson);
                // getInt and getString throw JSONException when the keys are missing. In that case
                // the presenter is not notified and the error is only logged.
                int ret = responseJson.getInt("ret");
                String msg = responseJson.getString("msg");
                presenter.onRequestResult(request.getRequestID(), ret, msg, message);

            } catch (JSONException e) {
                SHLog.e(e.getLocalizedMessage());
            } catch (Exception e) {
                SHLog.e(e.getLocalizedMessage());

            }
        } else {
            // A non-200 status never reaches onRequestResult; only the user sees the toast.
            if (presenter.getView() != null) {
                presenter.getView().showToast(presenter.getView().getViewContext().getString(ResourceUtil.getStringId(presenter.getView().getViewContext(), "shsdk_request_time_out_tip")));
            }
        }
    }

    @Override
    public void onFailure(int statusCode, String errorResponse, String message) {
        SHLog.i("ServerOnResponse onFailure === code === " + statusCode + " === errorResponse === " + errorResponse + " === message === " + message);
        // Here the presenter is told before the dialog closes, whereas onResponse dismisses the
        // dialog first.
        presenter.onRequestResult(request.getRequestID(), -101, errorResponse, message);

        if (presenter.getView() != null && !TextUtils.isEmpty(tipMessage)) {
            presenter.getView().dismissProgressDialog();
        }

        if (presenter.getView() != null) {
            presenter.getView().showToast(presenter.getView().getViewContext().getString(ResourceUtil.getStringId(presenter.getView().getViewContext(), "shsdk_request_time_out_tip")));
        }
    }
}
