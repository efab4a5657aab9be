/*
 * Mirrors a set of preferences between the app's private SharedPreferences and an externalPrefs
 * store opened in a directory on external storage. The constructor compares stamps kept in both
 * copies: "t" normally, or "t2" when localFirst is set. It then copies one side whole over the
 * other and records "t2". putString and remove only stage changes in editors that prepareEditors
 * creates once and reuses. commit writes them, stamps "t" locally unless localFirst is set, and
 * reloads both stores.
 */
package com.ta.utdid2.b.a;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import android.text.TextUtils;

import java.io.File;
import java.util.Map;

/**
 * 同时从SharedPreferences和文件中操作的包装类
 */
public class c {
	private String prefName = "";
	private String dirName = "";
	private boolean enabled = false;
	private boolean externalReadable = false;
	private boolean externalWritable = false;
	private SharedPreferences localPrefs = null;
	private FilePreferences externalPrefs = null;
	private SharedPreferences.Editor localEditor = null;
	private FilePreferences.Editor externalEditor = null;
	private Context mContext = null;
	private PreferencesDir externalStore = null;
	private boolean localFirst = false;
    
    public c(Context context, String dirName, String prefName, boolean activeExternal, boolean localFirst) {
    	this.enabled = activeExternal;
    	this.localFirst = localFirst;
    	this.prefName = prefName;
    	this.dirName = dirName;
    	mContext = context;
    	
    	// local
    	long timestamp = 0;
		// Without a context there is no local copy and the local stamp stays 0.
		if(context != null) {
			localPrefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
			timestamp = localPrefs.getLong("t", 0);
		}
    	    	
		// external
		long extTimestamp = 0;
    	String extState = null; 
    	// If getExternalStorageState throws, extState stays null, which below counts as storage
    	// that is neither readable nor writable.
    	try {
    		extState = Environment.getExternalStorageState();
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
		if(!TextUtils.isEmpty(extState)) {
			if (extState.equals(Environment.MEDIA_MOUNTED)) {
				externalReadable = externalWritable = true;
			} else if (extState.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
				externalReadable = true;
				externalWritable = false;
			} else {
				externalReadable = externalWritable = false;
			}
		} else {
			externalReadable = externalWritable = false;
		}
		
				
		// The external copy is opened only for readable storage, a non-null context (which also
		// guarantees localPrefs below) and a nonempty dirName.
		if((externalReadable || externalWritable) && context != null && !TextUtils.isEmpty(dirName)) {
			externalStore = openExternalStore(dirName);
			if(externalStore != null) {
				// Any exception during the sync is swallowed, so the two copies can stay out of
				// step until a later commit.
				try {
					externalPrefs = externalStore.open(prefName, Context.MODE_PRIVATE);
					extTimestamp = externalPrefs.getLong("t", 0);
					
					// Here the side with the smaller positive "t2" is copied over the other. Local
					// 100 and external 200 copies local to external; local 200 and external 100
					// copies external to local. If only one side has a "t2", that side wins, and
					// equal values copy local to external.
					if(localFirst) {
						// when local first, the t2 stamps are compared, also in the update below
						timestamp = localPrefs.getLong("t2", 0);
						extTimestamp = externalPrefs.getLong("t2", 0);
						if(timestamp < extTimestamp && timestamp > 0) {
							copyToExternal(localPrefs, externalPrefs);
							// Each copy is followed by reopening the overwritten side so the field
							// holds the newly written contents.
							externalPrefs = externalStore.open(prefName, Context.MODE_PRIVATE);
						} else if(timestamp > extTimestamp && extTimestamp > 0) {
							copyToLocal(externalPrefs, localPrefs);
							localPrefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
						} else if(timestamp == 0 && extTimestamp > 0) {
							copyToLocal(externalPrefs, localPrefs);
							localPrefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
						} else if(extTimestamp == 0 && timestamp > 0) {
							copyToExternal(localPrefs, externalPrefs);
							externalPrefs = externalStore.open(prefName, Context.MODE_PRIVATE);
						} else if(timestamp == extTimestamp) {
							copyToExternal(localPrefs, externalPrefs);
							externalPrefs = externalStore.open(prefName, Context.MODE_PRIVATE);
						}						
					} else {
						// The newer "t" wins: local 500 over external 300 copies local to
						// external. Equal stamps, including both 0, also copy local to external.
						if(timestamp > extTimestamp) {
							copyToExternal(localPrefs, externalPrefs);
							externalPrefs = externalStore.open(prefName, Context.MODE_PRIVATE);
						} else if (timestamp < extTimestamp) {
							copyToLocal(externalPrefs, localPrefs);
							localPrefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
						} else if (timestamp == extTimestamp) {
							copyToExternal(localPrefs, externalPrefs);
							externalPrefs = externalStore.open(prefName, Context.MODE_PRIVATE);
						}						
					}
					
				} catch(Exception ex) {
				}
				
			}
		}
		
		// stamp the time of this activation as t2
		if(timestamp != extTimestamp || (timestamp == 0 && extTimestamp == 0)) {
	        // The compared values are those read before any copy, so a sync that just copied one
	        // side still counts as differing here.
	        long now = System.currentTimeMillis();
	        boolean doThis = false;
	        // In localFirst mode "t2" is written only when neither side had one, marking the first
	        // activation; otherwise it is refreshed whenever the stamps differed.
	        if(!localFirst || (localFirst && timestamp == 0 && extTimestamp == 0)) { // if not local first, do this, or (local first && not initialized), do this
	        	doThis = true;
	        }
	    	
	        // local
	        if(doThis && localPrefs != null) {
		        SharedPreferences.Editor editor = localPrefs.edit();
		        editor.putLong("t2", now);
		        editor.commit();
	        }
	        
	        // external
	        try {
	        	if(doThis && externalPrefs != null) {
	        		FilePreferences.Editor editor = externalPrefs.edit();
	        		editor.putLong("t2", now);
	        		editor.commit();
	        	}
	        } catch (Exception e) {
	        }
		}
    }
    
    /**
     * Also stores the new object in the externalStore field; returns null only when externalDir
     * does.
     */
    private PreferencesDir openExternalStore(String path) {
    	PreferencesDir store = null;
    	File dir = externalDir(path);
    	if(dir != null) {
    		externalStore = new PreferencesDir(dir.getAbsolutePath());
    		store = externalStore;
    	}
    	return store;
    }
    
    /**
     * Returns null only when the external storage root is null; the result of mkdirs is not
     * checked.
     */
    private File externalDir(String path) {
		File dir = null;
		File extDir = Environment.getExternalStorageDirectory();
		if (extDir != null) {
			dir = new File(String.format("%s%s%s", extDir.getAbsolutePath(), File.separator, path));
			if (!dir.exists()) {
				dir.mkdirs();
			}
		}
		return dir;
    }
    
    /**
     * Copies every String, Integer, Long, Float and Boolean entry, including the "t" and "t2"
     * stamps, then commits; values of other types, such as string sets, are not copied.
     */
    private void copyToExternal(SharedPreferences from, FilePreferences to) {
    	if(from != null && to != null) {
        	FilePreferences.Editor editor = to.edit();
        	if(editor != null) {
        	    editor.clear();
        		for (Map.Entry<String, ?> entry : from.getAll().entrySet()) {
        		    Object v = entry.getValue();
        		    String key = entry.getKey();

        		    if (v instanceof String)
        			editor.putString(key, (String) v);
        		    else if (v instanceof Integer)
        			editor.putInt(key, ((Integer) v).intValue());
        		    else if (v instanceof Long)
        			editor.putLong(key, ((Long) v).longValue());
        		    else if (v instanceof Float)
        			editor.putFloat(key, ((Float) v).floatValue());
        		    else if (v instanceof Boolean)
        			editor.putBoolean(key, ((Boolean) v).booleanValue());
        		}
        		editor.commit();
        	}
    	}
    }
    
    /**
     * The local editor is cleared first, so keys missing from the external copy vanish locally;
     * the same five value types are copied, then committed.
     */
    private void copyToLocal(FilePreferences from, SharedPreferences to) {
    	if(from != null && to != null) {
        	SharedPreferences.Editor editor = to.edit();
        	if(editor != null) {
        	    editor.clear();
        		for (Map.Entry<String, ?> entry : from.getAll().entrySet()) {
        		    Object v = entry.getValue();
        		    String key = entry.getKey();

        		    if (v instanceof String)
        			editor.putString(key, (String) v);
        		    else if (v instanceof Integer)
        			editor.putInt(key, ((Integer) v).intValue());
        		    else if (v instanceof Long)
        			editor.putLong(key, ((Long) v).longValue());
        		    else if (v instanceof Float)
        			editor.putFloat(key, ((Float) v).floatValue());
        		    else if (v instanceof Boolean)
        			editor.putBoolean(key, ((Boolean) v).booleanValue());
        		}
        		editor.commit();
        	}
    	}
    }
    
    /**
     * Runs from prepareEditors and getString, so any read or write can trigger a full commit
     * whenever externalPrefs.isInSync() returns false. With no external copy it returns false and does
     * nothing.
     */
    private boolean flushExternal() {
    	boolean isSynced = false;
    	if(externalPrefs != null) {
    		isSynced = externalPrefs.isInSync();
    		if(!isSynced) {
    			this.commit();
    		}
    	}
    	return isSynced;
    }
    
    private void prepareEditors() {
    	if(localEditor == null && localPrefs != null) {
    		localEditor = localPrefs.edit();
    	}
    	
    	// externalWritable is fixed at construction, so storage that becomes writable later gets
    	// no external editor here.
    	if(externalWritable && externalEditor == null && externalPrefs != null) {
    		externalEditor = externalPrefs.edit();
    	}
    	
    	flushExternal();
    }
	
	public void putString(String k, String v) {
		// Empty keys and "t" are ignored, keeping the "t" stamp under commit's control; the value
		// is only staged until commit.
		if(!TextUtils.isEmpty(k) && !k.equals("t")) {
	    	prepareEditors();
	    	if(localEditor != null) {
	    		localEditor.putString(k, v);
	    	}
	    	if(externalEditor != null) {
	    		externalEditor.putString(k, v);
	    	}
		}
	}
		
	public void remove(String k) {
		if(!TextUtils.isEmpty(k) && !k.equals("t")) {
	    	prepareEditors();
	    	if(localEditor != null) {
	    		localEditor.remove(k);
	    	}
	    	if(externalEditor != null) {
	    		externalEditor.remove(k);
	    	}
		}
	}
	
    /**
     * commit the evolution to the file system
     * 
     * @return true if success, otherwise false
     */
    public boolean commit() {
        boolean success = true;
        // One timestamp is taken up front and written as "t" only outside localFirst mode, where
        // the constructor compares "t".
        long timestamp = System.currentTimeMillis();
        // 1. commit local preferences
        if (localEditor != null) {
        	if(!localFirst && localPrefs != null) {
        		localEditor.putLong("t", timestamp);
        	}
            if (!localEditor.commit()) {
                success = false;
            }
        }
        
        // get local fresh copy
        if(localPrefs != null && mContext != null) {
        	localPrefs = mContext.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        }
        
        // external
    	String extState = null; 
    	try {
    		extState = Environment.getExternalStorageState();
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
		if(!TextUtils.isEmpty(extState)) {
			// 2. commit external file
			if(extState.equals(Environment.MEDIA_MOUNTED)){
				// If no external copy was opened yet and storage is now mounted, it is opened and
				// synced whole. The sync runs local to external normally, or external to local in
				// localFirst mode, and a fresh editor is made. On this path no external editor is
				// committed.
				if(externalPrefs == null) {
					PreferencesDir store = openExternalStore(dirName);
					if(store != null) {
						externalPrefs = store.open(prefName, Context.MODE_PRIVATE);
						if(!localFirst) {
							copyToExternal(localPrefs, externalPrefs);
						} else {
							copyToLocal(externalPrefs, localPrefs);
						}
						externalEditor = externalPrefs.edit();
					}
				} else if(externalEditor != null) {
					if(!externalEditor.commit()) {
						success = false;
					}
				}
			}
						
			// file store
			if (extState.equals(Environment.MEDIA_MOUNTED)
					|| extState.equals(Environment.MEDIA_MOUNTED_READ_ONLY)
					&& externalPrefs != null) {
				// Because && binds tighter than ||, this runs when storage is mounted, or
				// read-only with externalPrefs set; reopening from externalStore lets later reads
				// see committed data.
				try {
					if(externalStore != null) {
						externalPrefs = externalStore.open(prefName, Context.MODE_PRIVATE);
					}
				} catch (Exception e) {

				}
			}
		}
        
        return success;
    }

    /**
     * Returns the stored value of the given key.
     * 
     * @param key the key whose value is to be obtained
     * 
     * @return the stored string value, or an empty string
     */
	public String getString(String key) {
		// flushExternal may commit pending edits first. A nonempty local value wins; an empty or
		// missing one falls through to the external copy, and with neither present the empty
		// string is returned.
		String ret = "";
				
		flushExternal();
    	if(localPrefs != null) {
    		ret = localPrefs.getString(key, "");
    		if(!TextUtils.isEmpty(ret)) {
    			return ret;
    		}
    	}
    	
    	if(externalPrefs != null) {
    		ret = externalPrefs.getString(key, "");
    	} else {
    		ret = "";
    	}
    			
		return ret;
	}
}
