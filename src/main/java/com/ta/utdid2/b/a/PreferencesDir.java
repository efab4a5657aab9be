package com.ta.utdid2.b.a;

import java.io.File;

/**
 * 目录中的偏好文件
 */
public class PreferencesDir {
	private final File dir;

	public PreferencesDir(String path) {
		dir = new File(path);
	}

	/**
	 * Opens the preference file name in the directory; a missing file reads as empty and is
	 * created by the first commit. mode is not used.
	 */
	public FilePreferences open(String name, int mode) {
		return new FilePreferences(new File(dir, name));
	}
}
