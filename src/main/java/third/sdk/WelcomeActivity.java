/*
 * Shows a splash screen on a white background, then hands off to the game's entry activity through
 * an implicit intent.
 */
package third.sdk;

import android.content.Intent;
import android.graphics.Color;

import com.quicksdk.QuickSdkSplashActivity;

public class WelcomeActivity extends QuickSdkSplashActivity {

    /**
     * 闪屏的背景颜色。
     */
    @Override
    public int getBackgroundColor() {
        return Color.WHITE;
    }

    /**
     * 请在此处指定游戏真正的入口activity。 如果需要修改启动逻辑请自行替换本文件内容，谨慎修改。
     */
    @Override
    public void onSplashStop() {
        Intent intent = new Intent();
        // The target is resolved only by this action, so some activity must declare an intent
        // filter for "quick" or startActivity fails.
        intent.setAction("quick");
        startActivity(intent);

        // Removes the splash from the back stack, so Back from the game does not return here.
        finish();
    }

}
