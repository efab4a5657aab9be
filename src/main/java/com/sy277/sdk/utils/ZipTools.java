/*
 * Opens the app's own installed APK as a zip archive and returns the archive-level comment stored
 * in it.
 */
package com.sy277.sdk.utils;

import android.content.Context;

import java.util.zip.ZipFile;

public class ZipTools {

    /**
     * 读取自身APK的注释，没有时返回null
     */
    public static String readComments(Context context) {
        // Try-with-resources closes the ZipFile on both paths, and any failure to open or read it
        // is printed and turned into null.
        try (ZipFile zipFile = new ZipFile(context.getApplicationInfo().sourceDir)) {
            return zipFile.getComment();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
