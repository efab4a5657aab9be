/*
 * Form-POST helper shared by the SDK. doPostAsync resolves the URL, adds each param as a form
 * field and enqueues the call on OkHttp's threads. Both the failure and the response callback go
 * through answer, which reposts to the main looper, so listeners always run on the UI thread. One
 * client with 15-second connect and read timeouts serves every call.
 */
package com.dornebex.util;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 表单POST：在后台线程发送，结果回到主线程。相对路径拼在 SdkSettings.baseUrl 之后。
 */
public class HttpClientHelper {

	/** 网络不通等没有HTTP状态码时回调的code */
	public static final int NO_RESPONSE = -1;

	private static final OkHttpClient client = new OkHttpClient.Builder()
			.connectTimeout(15, TimeUnit.SECONDS)
			.readTimeout(15, TimeUnit.SECONDS)
			.build();

	public interface ResponseListener {
		/** json：响应内容；code：HTTP状态码（无响应时为 NO_RESPONSE）；message：状态说明 */
		void respond(String json, int code, String message);
	}

	public static void doPostAsync(int method, String urlOrPath, HashMap<String, String> params, final ResponseListener listener) {
		// A URL starting with http, which covers https, is used as given; anything else is
		// appended to SdkSettings.baseUrl, so userExt/underAge becomes baseUrl plus
		// userExt/underAge.
		String url = urlOrPath.startsWith("http") ? urlOrPath : SdkSettings.baseUrl + urlOrPath;
		FormBody.Builder form = new FormBody.Builder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			// Null values are sent as empty strings because FormBody.Builder.add does not accept
			// null.
			form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
		}
		SHLog.i("post " + url + " " + params);
		client.newCall(new Request.Builder().url(url).post(form.build()).build()).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				// The exception message can be null; valueOf turns it into the text null rather
				// than passing null on.
				answer(listener, null, NO_RESPONSE, String.valueOf(e.getMessage()));
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// string() reads the whole body; a missing body is treated as an empty string.
				String body = response.body() != null ? response.body().string() : "";
				answer(listener, body, response.code(), response.message());
			}
		});
	}

	private static void answer(final ResponseListener listener, final String json, final int code, final String message) {
		// Posting to the main looper lets listeners touch views, toasts and dialogs directly.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.respond(json, code, message);
			}
		});
	}
}
