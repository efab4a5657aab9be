/*
 * Renders a view into a bitmap and writes it as a PNG, under a time-stamped name, into
 * CacheManager's screenshots directory. On success it shows a toast with the path, and it then
 * runs the finisher.
 */
package com.sy277.sdk.screenshots;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Toast;

import com.sy277.sdk.model.CacheManager;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 截取当前界面，保存为PNG到截图目录
 */
public class GlobalScreenShot {
    private final Context mContext;

    public GlobalScreenShot(Context context) {
        mContext = context;
    }

    public void takeScreenshot(Activity activity, View view, Runnable finisher, boolean statusBarVisible, boolean navBarVisible) {
        // A view with zero size, such as one not yet laid out, still gets a 1x1 bitmap, since
        // createBitmap rejects zero dimensions.
        int width = Math.max(view.getWidth(), 1);
        int height = Math.max(view.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File(CacheManager.getInstance().getScreenshotsDir(), "Screenshot_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            Toast.makeText(mContext, "截图已保存到" + file.getPath(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after both a successful write and a caught write failure.
        finisher.run();
    }
}
