package com.ta.utdid2.b.a;

import java.io.File;

/**
 * 目录中的偏好文件
 */
public class d {
	private final File dir;

	public d(String path) {
		dir = new File(path);
	}

	/**
	 * Opens the preference file name in the directory; a missing file reads as empty and is
	 * created by the first commit. mode is not used.
	 */
	public b_2 a(String name, int mode) {
		return new b_2(new File(dir, name));
	}
}
