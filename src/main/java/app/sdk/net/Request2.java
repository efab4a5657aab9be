/*
 * One form request. The path doubles as the request id and is appended to baseUrl, which is empty
 * by default, to form the URL. RequestManager reads getUrl and formParams.
 */
package app.sdk.net;

import java.util.HashMap;

/**
 * 一次表单请求：路径（兼作请求id）、服务器地址和表单参数。
 */
public class Request2 {
    private final String path;
    private String baseUrl = "";
    final HashMap<String, String> formParams = new HashMap<>();

    public Request2(String path) {
        this.path = path;
    }

    public void addRequestFormParam(String key, String value) {
        // A repeated key overwrites the earlier value.
        formParams.put(key, value);
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getRequestID() {
        return path;
    }

    String getUrl() {
        return baseUrl + path;
    }
}
