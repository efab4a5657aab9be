/*
 * Shows a hide target while the float button is being dragged, and handles confirming that the
 * float should be hidden. On creation it registers itself with FloatWindowManager and, after a 400
 * ms delay, records the target layout's bounds. setFloatButtonPosition is then given drag
 * coordinates, highlights the target and vibrates once when the point enters those bounds.
 * showDialog either asks for confirmation, with an option to remember the choice in ACache, or
 * destroys the float directly when that choice was remembered earlier.
 */
package com.sy277.sdk.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sy277.sdk.model.ACache;
import com.sy277.sdk.utils.SizeUtils;
import com.sy277.sdk.utils.MResource;

public class FloatActivity extends BaseSdkActivity {

    private RadioButton hideRadio;
    private TextView hideText;

    /**
     * Bounds of the hide target, read from the layout after a delay; until then all four are 0, so
     * only the point (0,0) counts as inside.
     */
    private int startX = 0;
    private int startY = 0;
    private int endX = 0;
    private int endY = 0;
    /**
     * True while the point is inside the target, so entering vibrates once, not on every move
     * event.
     */
    private boolean isVibrate = false;
    private ACache aCache;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getResourceId(this, "layout", "yqsdk_float_activity"));

        hideRadio = findViewById(MResource.getResourceId(this, "id", "rbHideRadio"));
        hideText = findViewById(MResource.getResourceId(this, "id", "tvHideText"));
        final RelativeLayout hideLayout = findViewById(MResource.getResourceId(this, "id", "rlHideLayout"));

        // The delay gives the layout time to be measured; reading the bounds straight away in
        // onCreate would give zeros.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startX = hideLayout.getLeft();
                endX = hideLayout.getRight();
                startY = hideLayout.getTop();
                endY = hideLayout.getBottom();
            }
        }, 400);

        FloatWindowManager.getInstance(this).setDismissActivity(this);
    }

    /**
     * Returns true when (x, y) lies within the recorded bounds, edges included; e.g. with startX
     * 100, endX 300, startY 50, endY 150, the point (300, 150) is inside.
     */
    public boolean setFloatButtonPosition(float x, float y) {
        boolean isIn = false;
        Log.e("POSITION", x + " --- " + y + " --- " + startX + " --- " + endX + " --- " + startY + " --- " + endY);

        if (x >= startX && x <= endX && y >= startY && y <= endY) {
            isIn = true;
            hideRadio.setChecked(true);
            hideText.setEnabled(false);

            if (!isVibrate) {
                isVibrate = true;
                vibrate();
            }
        } else {
            hideRadio.setChecked(false);
            hideText.setEnabled(true);

            // Clearing the flag on leaving lets the next entry vibrate again.
            if (isVibrate) {
                isVibrate = false;
            }
        }
        return isIn;
    }

    /**
     * An empty or missing "HIDE_FLOAT_DIALOG_KEY" means the user never chose to skip this dialog,
     * so it is shown; any stored value hides the float without asking.
     */
    public void showDialog() {
        aCache = ACache.get(this);
        String dialogFlag = aCache.getAsString("HIDE_FLOAT_DIALOG_KEY");

        if (TextUtils.isEmpty(dialogFlag)) {
            LayoutInflater inflater = LayoutInflater.from(this);
            View layout = inflater.inflate(MResource.getResourceId(this, "layout", "yqsdk_dialog_hide_float"), null);

            final CommonDialog dialog = new CommonDialog(this, layout, SizeUtils.dp2px(this, 320), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            final CheckBox rememberChoice = dialog.findViewById(MResource.getResourceId(this, "id", "checkbox"));

            dialog.findViewById(MResource.getResourceId(FloatActivity.this, "id", "btnCancel"))
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Undoes the setCanTouch(false) made when the dialog was shown, since
                            // the float stays on screen.
                            FloatWindowManager.getInstance(FloatActivity.this).setCanTouch(true);
                            dialog.dismiss();
                            finish();
                        }
                    });

            dialog.findViewById(MResource.getResourceId(FloatActivity.this, "id", "btnHide"))
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (rememberChoice.isChecked()) {
                                // Stored only when the box is ticked, so later calls take the else
                                // branch and hide without asking.
                                aCache.put("HIDE_FLOAT_DIALOG_KEY", "true");
                            }
                            dialog.dismiss();
                            FloatWindowManager.getInstance(FloatActivity.this).destroyFloat();
                            finish();
                        }
                    });

            // With both set, the dialog can only be closed by its two buttons, so touch on the
            // float is always restored or the float destroyed.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();

            FloatWindowManager.getInstance(this).setCanTouch(false);
        } else {
            FloatWindowManager.getInstance(this).destroyFloat();
            finish();
        }
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(300);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Turns off the transition animation when this activity leaves the screen.
        overridePendingTransition(0, 0);
    }
}
