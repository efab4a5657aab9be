/*
 * Stores typed preferences in a java.util.Properties file and keeps a copy in an in-memory map
 * that is loaded at construction. Getters read only that map. Each Editor commit re-reads the file
 * (unless clear was called), merges the staged changes, rewrites the whole file, and only then
 * swaps in the merged map. isInSync parses the file again to detect writes made outside this
 * instance.
 */
package com.ta.utdid2.b.a;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 以文件保存的偏好, 用法同SharedPreferences. The file is a java.util.Properties file whose values
 * are "type letter:value" (s, i, l, f, b).
 */
public class FilePreferences {
	private final File file;
	/**
	 * Not final, because commit replaces it with the merged map after a successful write.
	 */
	private Map<String, Object> map;

	/**
	 * Package-private, so instances are created inside this package, as PreferencesDir.open does.
	 */
	FilePreferences(File file) {
		this.file = file;
		map = read();
	}

	public long getLong(String key, long defValue) {
		Object v = map.get(key);
		// The cast throws ClassCastException when the stored type differs; for example, a key
		// written with putInt and read with getLong holds an Integer, not a Long.
		return v != null ? (Long) v : defValue;
	}

	public String getString(String key, String defValue) {
		Object v = map.get(key);
		return v != null ? (String) v : defValue;
	}

	public Map<String, ?> getAll() {
		// Returns a copy, so callers cannot change the loaded map through it.
		return new HashMap<String, Object>(map);
	}

	public Editor edit() {
		return new Editor();
	}

	/**
	 * @return true while the loaded contents equal the file's
	 */
	public boolean isInSync() {
		// Every call parses the whole file again, and an absent or unreadable file compares as an
		// empty map.
		return map.equals(read());
	}

	private Map<String, Object> read() {
		Map<String, Object> m = new HashMap<String, Object>();
		Properties p = new Properties();
		// A load failure of any kind returns the empty map, so a missing file reads as having no
		// preferences.
		try (InputStream in = new FileInputStream(file)) {
			p.load(in);
		} catch (IOException e) {
			return m; // no file yet
		}
		for (String k : p.stringPropertyNames()) {
			String v = p.getProperty(k);
			// Each stored value is a type letter, a separator and the text, so substring(2) drops
			// the two-character prefix: "i:42" becomes Integer 42, and any other letter, including
			// 's', keeps the text as a String.
			String s = v.substring(2);
			switch (v.charAt(0)) {
				case 'i': m.put(k, Integer.valueOf(s)); break;
				case 'l': m.put(k, Long.valueOf(s)); break;
				case 'f': m.put(k, Float.valueOf(s)); break;
				case 'b': m.put(k, Boolean.valueOf(s)); break;
				default: m.put(k, s);
			}
		}
		return m;
	}

	/**
	 * 编辑器: changes are staged until commit; a null value removes the key, and clear applies
	 * before the other changes.
	 */
	public class Editor {
		/**
		 * Staged puts, where a null value marks a removal to apply at commit.
		 */
		private final Map<String, Object> changes = new HashMap<String, Object>();
		private boolean clear = false;

		public Editor putString(String key, String value) {
			changes.put(key, value);
			return this;
		}

		public Editor putInt(String key, int value) {
			changes.put(key, value);
			return this;
		}

		public Editor putLong(String key, long value) {
			changes.put(key, value);
			return this;
		}

		public Editor putFloat(String key, float value) {
			changes.put(key, value);
			return this;
		}

		public Editor putBoolean(String key, boolean value) {
			changes.put(key, value);
			return this;
		}

		public Editor remove(String key) {
			changes.put(key, null);
			return this;
		}

		public Editor clear() {
			clear = true;
			return this;
		}

		public boolean commit() {
			// Starting from a fresh read rather than the loaded map keeps keys that another writer
			// added after loading; clear starts from empty instead, so only the staged puts
			// survive.
			Map<String, Object> m = clear ? new HashMap<String, Object>() : read();
			for (Map.Entry<String, Object> e : changes.entrySet()) {
				if (e.getValue() == null) {
					m.remove(e.getKey());
				} else {
					m.put(e.getKey(), e.getValue());
				}
			}
			Properties p = new Properties();
			for (Map.Entry<String, Object> e : m.entrySet()) {
				Object v = e.getValue();
				// The type letter comes from the value's runtime class, mirroring read; for
				// example, putLong("t", 5) writes t=l:5, and anything that is not Integer, Long,
				// Float or Boolean is written with 's'.
				char type = v instanceof Integer ? 'i' : v instanceof Long ? 'l'
						: v instanceof Float ? 'f' : v instanceof Boolean ? 'b' : 's';
				p.setProperty(e.getKey(), type + ":" + v);
			}
			try (OutputStream out = new FileOutputStream(file)) {
				// store replaces the file's previous contents; on an IOException commit returns
				// false and leaves the staged changes, the clear flag and the loaded map
				// untouched, so commit can be retried.
				p.store(out, null);
			} catch (IOException e) {
				return false;
			}
			// Reset only after a successful write, so the same editor can stage a new batch.
			changes.clear();
			clear = false;
			map = m;
			return true;
		}
	}
}
