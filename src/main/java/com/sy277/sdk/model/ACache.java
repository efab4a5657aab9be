/*
 * Key-value cache stored as files, one per key, under a directory created when get is called.
 * Strings and Serializable objects share the same per-key file, so the last put of either kind
 * wins. Errors are printed and swallowed: a failed write leaves no trace for the caller, and a
 * failed read returns null.
 */
package com.sy277.sdk.model;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * 以文件保存键值的缓存，每个键一个文件
 */
public class ACache {
    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static ACache get(Context ctx) {
        // Uses an "ACache" subfolder of the app's cache directory.
        return get(new File(ctx.getCacheDir(), "ACache"));
    }

    public static ACache get(File cacheDir) {
        cacheDir.mkdirs();
        return new ACache(cacheDir);
    }

    private File file(String key) {
        // The file name is the key's hashCode in decimal, so key "a" maps to file "97"; keys with
        // equal hash codes share one file.
        return new File(cacheDir, String.valueOf(key.hashCode()));
    }

    public void put(String key, String value) {
        try {
            // Files.write creates the file or truncates an existing one.
            Files.write(file(key).toPath(), value.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getAsString(String key) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void put(String key, Serializable value) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)))) {
            out.writeObject(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Object getAsObject(String key) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            // A file written by the string put fails to deserialize here and yields null.
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public boolean remove(String key) {
        return file(key).delete();
    }
}
