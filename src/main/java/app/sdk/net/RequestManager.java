/*
 * Singleton that sends a Request2 through HttpClientHelper's asynchronous POST and splits its
 * single callback in two on the main thread. NO_RESPONSE goes to onFailure; every other code, HTTP
 * errors included, goes to onResponse.
 */
package app.sdk.net;

import com.dornebex.util.HttpClientHelper;

/**
 * 发送 Request2：后台线程POST，结果回到主线程。
 */
public class RequestManager {
    private static final RequestManager instance = new RequestManager();

    public interface ResponseListener {
        void onResponse(int statusCode, String response, String message);

        void onFailure(int statusCode, String errorResponse, String message);
    }

    public static RequestManager getInstance() {
        return instance;
    }

    public void commitRequestTask(Request2 request, final ResponseListener listener) {
        // getUrl is baseUrl plus path, so a Request2 with no base URL set yields just the path.
        // HttpClientHelper then prefixes SdkSettings.baseUrl to it unless it starts with http.
        HttpClientHelper.doPostAsync(1, request.getUrl(), request.formParams, new HttpClientHelper.ResponseListener() {
            @Override
            public void respond(String json, int code, String message) {
                if (code == HttpClientHelper.NO_RESPONSE) {
                    listener.onFailure(code, json, message);
                } else {
                    listener.onResponse(code, json, message);
                }
            }
        });
    }
}
