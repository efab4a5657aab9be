/*
 * Looks resource ids up by name and type in the running app's package, so SDK code can reach its
 * layouts, views, strings and styles without compiled R constants. Each lookup returns 0 when no
 * resource has that name.
 */
package com.dornebex.util;

import android.content.Context;

/**
 * 按名称查找资源id（SDK以库的形式打进游戏，资源id不固定）
 */
public class ResourceUtil {

	public static int getLayoutId(Context context, String name) {
		return getIdentifier(context, name, "layout");
	}

	public static int getId(Context context, String name) {
		return getIdentifier(context, name, "id");
	}

	public static int getStringId(Context context, String name) {
		return getIdentifier(context, name, "string");
	}

	public static int getStyleId(Context context, String name) {
		return getIdentifier(context, name, "style");
	}

	private static int getIdentifier(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
