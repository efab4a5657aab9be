/*
 * Holds static state shared across the floating view: one controller and a list of JSON strings,
 * plus a helper that turns one such string into a map of its name, title, type and url fields.
 */
package com.dornebex.floatingView.config;

import com.dornebex.floatingView.FloatController;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FloatConfig {
// 保存悬浮窗控制器与URL列表，并解析其中的url、name、type、title
private static List<String> urlList;
	private static FloatController controller;
	public static FloatController getCONTROLLER() {
		return controller;
	}

	public static void setCONTROLLER(FloatController CONTROLLER) {
		controller = CONTROLLER;
	}

	public static List<String> getURLLIST() {
		return urlList;
	}

	public static void setURLLIST(List<String> URLLIST) {
		urlList = URLLIST;
	}
	
	/**
	 * optString yields "" for a missing key, so a parsed object always fills all four keys; on
	 * malformed JSON the trace is printed and the returned map is empty.
	 */
	public static Map<String, String> getJsonData(String msg){
		Map<String, String> data = new HashMap<String, String>();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(msg);
			data.put("name", jsonObject.optString("name"));
			data.put("title", jsonObject.optString("title"));
			data.put("type", jsonObject.optString("type"));
			data.put("url", jsonObject.optString("url"));
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return data;
	}
}
