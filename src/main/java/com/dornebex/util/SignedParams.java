/*
 * Builds the comma-joined text of a request's param. getDecodeParams joins the values as they are,
 * getURLEncoded encodes each value first, and getRegisterAndLoginParams joins the non-null groups
 * and can append an MD5 of the text.
 */
package com.dornebex.util;

/**
 * 拼接请求参数 param 的明文（调用方再做Base64）：各值以逗号分隔。
 */
public class SignedParams {

	/** 各值URL编码后以逗号拼接 */
	public static String getURLEncoded(String[] values) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append(Utils.toURLEncoded(values[i]));
		}
		return sb.toString();
	}

	/** 各值原样以逗号拼接 */
	public static String getDecodeParams(String[] values) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			if (i > 0) {
				sb.append(",");
			}
			// Null becomes empty but keeps its position: {a, null, b} gives "a,,b".
			sb.append(values[i] == null ? "" : values[i]);
		}
		return sb.toString();
	}

	/**
	 * 账号类请求：head（游戏id、渠道id，可为null）、body、extra（可为null）依次URL编码后拼接；
	 * signed 为 true 时末尾再加 ",md5(明文)" 作签名。
	 */
	public static String getRegisterAndLoginParams(String[] head, String[] body, String[] extra, boolean signed) {
		StringBuilder sb = new StringBuilder();
		for (String[] part : new String[][] { head, body, extra }) {
			if (part != null) {
				// A comma goes only between present groups, so with a null head the text starts
				// directly with the body.
				if (sb.length() > 0) {
					sb.append(",");
				}
				sb.append(getURLEncoded(part));
			}
		}
		String text = sb.toString();
		if (signed) {
			// The MD5 covers the text before the comma is added: "a,b" becomes "a,b," followed by
			// getMD5("a,b").
			text = text + "," + Utils.getMD5(text);
		}
		return text;
	}
}
