/*
 * Reply handler for the under-age query. ResponseCallback hands over the server's msg text; it is
 * parsed as JSON, and a non-empty show_text is shown as a long toast, while unparsable text is
 * only printed. The empty onError suppresses the default timeout toast, so failures stay silent.
 */
package app.underage;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.dornebex.util.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class UnderAgeCallback extends ResponseCallback {
    final UnderAgeRequest request;

    UnderAgeCallback(UnderAgeRequest request, Activity activity, String tip) {
        super(activity, tip);
        this.request = request;
    }

    @Override
    public void onSuccess(int code, String message) {
        try {
            String showText = new JSONObject(message).optString("show_text");
            if (!TextUtils.isEmpty(showText)) {
                Toast.makeText(request.activity, showText, Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(int code, String msg) {
    }
}
