/*
 * Singleton that shows a 40dp draggable icon in a system overlay window, snaps it to the nearest
 * screen edge when released, and stores its position in ACache as "x#y" so it survives restarts.
 * After each snap a Handler chain runs on timers: it fades the icon, swaps in an edge-specific
 * "sleep" image, then fades again, and any touch cancels the chain. Each touch-down launches
 * FloatActivity, and the activity passed to setDismissActivity is sent drag coordinates and
 * decides on release whether to show its dialog or finish. A short, still tap opens the user
 * center through SY277SDK. Call getInstance, then createFloat to add the view; showFloat and
 * hideFloat toggle it, and destroyFloat removes it until the next createFloat.
 */
package com.sy277.sdk.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.sy277.sdk.core.SY277SDK;
import com.sy277.sdk.model.ACache;
import com.sy277.sdk.utils.MResource;
import com.sy277.sdk.utils.ScreenUtils;
import com.sy277.sdk.utils.SizeUtils;

/**
 * Serves as both listeners for its own ImageView; onTouch returns false for handled gestures, so
 * the view's normal click handling still runs after ACTION_UP and reaches onClick.
 */
public class FloatWindowManager implements View.OnClickListener, View.OnTouchListener {
    /**
     * Key for the persisted position, stored as "x#y" in window pixels; written on first creation
     * and after every snap.
     */
    public static final String CACHE_KEY = "FLOATBUTTONCACHEKEY";

    private static final String TAG = "FLOATBUTTON";
    private static final String TAG_VALUE = "FLOATBUTTON_VALUE";
    private static FloatWindowManager instance;

    /**
     * True only between addFloat2Window and destroyFloat; it stops the view being added to the
     * window twice.
     */
    private boolean isFloat = false;

    private final Context mContext;
    private int mScreenWidth;
    private int mScreenHeight;
    private int mFloatWidth;
    private int mFloatHeight;
    /**
     * Holds one of LEFT..BOTTOM after the first freshLocate; while it is still -1, freshHalf's
     * switch leaves the icon unchanged.
     */
    private int locateSide = -1;
    /**
     * Starts at the platform status_bar_height dimension, or 0 when that resource is not found;
     * setStatusBarHeight can overwrite it.
     */
    private int statusBarHeight = 0;

    /**
     * Side codes returned by calculateSide, stored in locateSide and used by freshLocate and
     * freshHalf.
     */
    private final int LEFT = 1;

    private final int RIGHT = 2;

    private final int TOP = 3;

    private final int BOTTOM = 4;

    /**
     * Local drawable ids: one normal image plus one half-state image per edge.
     */
    private int mFloatResIdNor;
    private int mFloatResIdSleepL;
    private int mFloatResIdSleepR;
    private int mFloatResIdSleepT;
    private int mFloatResIdSleepB;
    /**
     * Image URLs; each is used instead of its local id only when non-empty and isFloatLocal is
     * false.
     */
    private String norNetIcon;
    private String sleepLeftNetIcon;
    private String sleepRightNetIcon;
    private String sleepTopNetIcon;
    private String sleepBottomNetIcon;

    /**
     * Defaults to local drawables, so network URLs are ignored until setFloatLocal(false).
     */
    private boolean isFloatLocal = true;

    private WindowManager.LayoutParams mFloatImageLayoutParams;
    private WindowManager mWindowManager;
    private ImageView mFloatImage;
    private String positionStr;
    private FloatActivity dismissActivity;

    /**
     * When false, onTouch consumes every event and returns true, so neither dragging nor clicking
     * happens; createFloatImageView resets it to true.
     */
    private boolean isCanTouch = true;

    public void setCanTouch(boolean canTouch) {
        isCanTouch = canTouch;
    }

    public void setDismissActivity(FloatActivity dismissActivity) {
        this.dismissActivity = dismissActivity;
    }

    private final ACache aCache;

    private FloatWindowManager(Context context) {
        Log.e("FLOATBUTTON", "constructor");
        mContext = context;
        aCache = ACache.get(mContext);
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resId);
        }

        initView();
    }

    /**
     * An Activity context is replaced by its application context, so the singleton holds no
     * Activity. Only the first caller's context is used; later contexts are ignored.
     */
    public static FloatWindowManager getInstance(Context context) {
        Log.e("FLOATBUTTON", "getInstance");
        if (context instanceof Activity) {
            context = context.getApplicationContext();
        }
        if (instance == null) {
            synchronized (FloatWindowManager.class) {
                if (instance == null) {
                    instance = new FloatWindowManager(context);
                }
            }
        }
        return instance;
    }

    private void initView() {
        Log.e(TAG, "initView");
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(mDisplayMetrics);
        mScreenWidth = SizeUtils.getScreenWidth(mContext);
        mScreenHeight = SizeUtils.getScreenHeight(mContext);
        // The button is a 40dp square, e.g. 120px at density 3.
        mFloatWidth = SizeUtils.dp2px(mContext, 40);
        mFloatHeight = SizeUtils.dp2px(mContext, 40);

        Log.e(TAG_VALUE, "ScreenWidth - ScreenHeight - x - y : " + mScreenWidth + " - " + mScreenHeight + " - " + mFloatWidth + " - " + mFloatHeight);
        createFloatImageView();


    }

    private void createFloatImageView() {
        isCanTouch = true;
        Log.e(TAG, "createFloatImageView");
        mFloatImage = new ImageView(mContext);
        mFloatImage.setOnTouchListener(this);
        mFloatImage.setOnClickListener(this);
        mFloatImage.setVisibility(View.VISIBLE);
        mFloatImage.setBackgroundColor(Color.TRANSPARENT);

        setFloatImageLayoutParam();
    }

    /**
     * Window type depends on API level: TYPE_APPLICATION_OVERLAY from O (which needs the overlay
     * permission), TYPE_PHONE on the one level just above N, TYPE_TOAST from KITKAT through N, and
     * TYPE_PHONE below KITKAT.
     */
    private void setFloatImageLayoutParam() {

        Log.e(TAG, "setFloatImageLayoutParam");
        mFloatImageLayoutParams = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mFloatImageLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                    mFloatImageLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                } else {
                    mFloatImageLayoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                }
            }
        } else {
            mFloatImageLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }

        mFloatImageLayoutParams.format = PixelFormat.RGBA_8888;
        mFloatImageLayoutParams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        // FLAG_WATCH_OUTSIDE_TOUCH is set and then cleared, so it is not in the final flags;
        // NOT_FOCUSABLE and NOT_TOUCH_MODAL leave keys and touches outside the button to the app
        // underneath.
        mFloatImageLayoutParams.flags &= ~(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);

        mFloatImageLayoutParams.width = mFloatWidth;
        mFloatImageLayoutParams.height = mFloatHeight;

        // LEFT|TOP gravity makes x and y absolute offsets of the button's top-left corner, which
        // calculateSide and freshLocate depend on.
        mFloatImageLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;

        positionStr = aCache.getAsString(CACHE_KEY);

        // With no saved value the button goes at the left edge, vertically centred: screen height
        // 1920 and button 120 give y = 960 - 60 = 900, saved as "10#900".
        if (positionStr != null && !positionStr.isEmpty()) {
            initHistoryPosition(positionStr);

        } else {
            positionStr = 10 + "#" + (mScreenHeight / 2 - mFloatHeight / 2);
            aCache.put(CACHE_KEY, positionStr);
            mFloatImageLayoutParams.x = 10;
            mFloatImageLayoutParams.y = mScreenHeight / 2 - mFloatHeight / 2;

        }

    }

    /**
     * Expects two integers separated by '#'; a malformed value throws NumberFormatException or
     * ArrayIndexOutOfBoundsException, which propagates out of the constructor or createFloat.
     */
    private void initHistoryPosition(String positionStr) {
        String[] split = positionStr.split("#");
        mFloatImageLayoutParams.x = Integer.parseInt(split[0]);
        mFloatImageLayoutParams.y = Integer.parseInt(split[1]);

    }

    /**
     * If destroyFloat has nulled the view, it is rebuilt here, and the layout params are re-read
     * from the cached position. Icons must be set before the view is added.
     */
    public void createFloat() {
        Log.e(TAG, "createFloat()");
        if (mFloatImage == null) {
            createFloatImageView();
        }
        setIcons(MResource.getResourceId(mContext, "drawable", "yqsdk_cy_icon_normal"),

                MResource.getResourceId(mContext, "drawable", "yqsdk_cy_icon_left"),

                MResource.getResourceId(mContext, "drawable", "yqsdk_cy_icon_right"),

                MResource.getResourceId(mContext, "drawable", "yqsdk_icon_top"),

                MResource.getResourceId(mContext, "drawable", "yqsdk_cy_icon_bottom")

        );
        addFloat2Window();
    }

    /**
     * Requires mFloatImage to exist; it shows the normal image right away and keeps the edge
     * images for freshHalf.
     */
    public void setIcons(int resIdNor, int resIdSleepLeft, int resIdSleepRight,
                         int resIdSleepTop, int resIdSleepBottom) {
        Log.e("TAG", "setIcons start");

        mFloatResIdNor = resIdNor;
        mFloatResIdSleepL = resIdSleepLeft;
        mFloatResIdSleepR = resIdSleepRight;
        mFloatResIdSleepT = resIdSleepTop;
        mFloatResIdSleepB = resIdSleepBottom;
        mFloatImage.setImageResource(resIdNor);

        Log.e("TAG", "setIcons end");

    }

    /**
     * Only the normal URL is loaded right away, and only in network mode; the edge URLs are loaded
     * later by freshHalf.
     */
    public void setNetworkIcons(String resIdNor, String resIdSleepLeft, String resIdSleepRight,
                                String resIdSleepTop, String resIdSleepBottom) {
        Log.e("TAG", "setNetworkIcons start");

        norNetIcon = resIdNor;
        sleepLeftNetIcon = resIdSleepLeft;
        sleepRightNetIcon = resIdSleepRight;
        sleepTopNetIcon = resIdSleepTop;
        sleepBottomNetIcon = resIdSleepBottom;
        if (!TextUtils.isEmpty(resIdNor) && !isFloatLocal) {
            Picasso.with(SY277SDK.getInstance().getContext()).load(resIdNor).into(mFloatImage);
        }

        Log.e("TAG", "setNetworkIcons end");

    }

    /**
     * Does nothing if there is no view or it is already in the window.
     */
    private void addFloat2Window() {
        Log.e(TAG, "addFloat2Window");
        if (mFloatImage == null || isFloat) {
            return;
        }

        mWindowManager.addView(mFloatImage, mFloatImageLayoutParams);
        isFloat = true;
    }

    /**
     * Tracks the idle progression ACTIVE, FULL_GRAY, HALF, HALF_GRAY; onClick opens the user
     * center only in ACTIVE.
     */
    enum STATE {

        ACTIVE,

        FULL_GRAY,

        HALF,

        HALF_GRAY,

        DESTROY,
        MOVE
    }

    private STATE state = STATE.ACTIVE;
    /**
     * Each message code is turned by the handler into a delayed runnable, so the chain can be
     * cancelled as messages or as callbacks.
     */
    private static final int ACTION_GRAY = 101;
    private static final int ACTION_HALF = 102;
    private static final int ACTION_HALF_GRAY = 103;


    /**
     * A tap counts when the gesture lasted at most 180ms, had fewer than 25 MOVE events, and state
     * was ACTIVE. Touch-down restores the look but not the state, so on a faded button the first
     * tap only sets ACTIVE and the second opens the user center. It then resets the counters and
     * snaps again, which restarts the fade timers.
     */
    @Override
    public void onClick(View view) {
        if (touchTime <= 180 && state == STATE.ACTIVE && movedTimes < 25) {
            SY277SDK.getInstance().goToUserCenter(mContext);
        }

        if (state != STATE.ACTIVE) {
            state = STATE.ACTIVE;
        }
        movedTimes = 0;
        touchTime = 0;
        startTime = 0L;
        freshLocate();
    }

    private Runnable grayRunnable = new Runnable() {
        @Override
        public void run() {
            freshGray();
        }
    };
    private Runnable halfRunnable = new Runnable() {
        @Override
        public void run() {
            freshHalf();
        }
    };
    private Runnable halfGrayRunnable = new Runnable() {
        @Override
        public void run() {
            freshHalfGray();
        }

    };

    /**
     * Created with no looper argument, so it is bound to the looper of the thread that builds the
     * instance.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                // Timeline after a snap: 3s to freshGray (alpha 0.3), then 2s to freshHalf (edge
                // image, alpha 1), then 2s to freshHalfGray (alpha 0.3), 7s in all.
                case ACTION_GRAY:
                    handler.postDelayed(grayRunnable, 3000);
                    break;
                case ACTION_HALF:
                    handler.postDelayed(halfRunnable, 2000);
                    break;
                case ACTION_HALF_GRAY:
                    handler.postDelayed(halfGrayRunnable, 2000);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Clears both pending messages and runnables already posted, so a touch stops the chain at any
     * stage.
     */
    private void removeAllMessage() {
        handler.removeMessages(ACTION_GRAY);
        handler.removeMessages(ACTION_HALF);
        handler.removeMessages(ACTION_HALF_GRAY);
        handler.removeCallbacks(grayRunnable);
        handler.removeCallbacks(halfRunnable);
        handler.removeCallbacks(halfGrayRunnable);
    }

    private void freshGray() {
        if (mFloatImage == null || mWindowManager == null) {
            return;
        }
        mFloatImageLayoutParams.alpha = 0.3f;
        mWindowManager.updateViewLayout(mFloatImage, mFloatImageLayoutParams);
        handler.sendEmptyMessage(ACTION_HALF);
        state = STATE.FULL_GRAY;
    }

    /**
     * Restores the normal image and full opacity but leaves state unchanged.
     */
    private void activeNormal() {

        if (mFloatImage == null || mWindowManager == null) {
            return;
        }
        if (!TextUtils.isEmpty(norNetIcon) && !isFloatLocal) {
            Picasso.with(SY277SDK.getInstance().getContext()).load(norNetIcon).into(mFloatImage);
        } else {
            mFloatImage.setImageResource(mFloatResIdNor);
        }
        mFloatImageLayoutParams.alpha = 1f;
        mWindowManager.updateViewLayout(mFloatImage, mFloatImageLayoutParams);
    }

    /**
     * Chooses the edge image from locateSide as set by the last freshLocate, then queues the last
     * fade step.
     */
    private void freshHalf() {

        switch (locateSide) {
            case LEFT:
                if (!TextUtils.isEmpty(sleepLeftNetIcon) && !isFloatLocal) {
                    Picasso.with(SY277SDK.getInstance().getContext()).load(sleepLeftNetIcon).into(mFloatImage);
                } else {
                    mFloatImage.setImageResource(mFloatResIdSleepL);
                }

                break;
            case RIGHT:

                if (!TextUtils.isEmpty(sleepRightNetIcon) && !isFloatLocal) {
                    Picasso.with(SY277SDK.getInstance().getContext()).load(sleepRightNetIcon).into(mFloatImage);
                } else {
                    mFloatImage.setImageResource(mFloatResIdSleepR);
                }

                break;
            case TOP:
                if (!TextUtils.isEmpty(sleepTopNetIcon) && !isFloatLocal) {
                    Picasso.with(SY277SDK.getInstance().getContext()).load(sleepTopNetIcon).into(mFloatImage);
                } else {
                    mFloatImage.setImageResource(mFloatResIdSleepT);
                }


                break;
            case BOTTOM:
                if (!TextUtils.isEmpty(sleepBottomNetIcon) && !isFloatLocal) {
                    Picasso.with(SY277SDK.getInstance().getContext()).load(sleepBottomNetIcon).into(mFloatImage);
                } else {
                    mFloatImage.setImageResource(mFloatResIdSleepB);
                }
                break;
            default:
                break;
        }
        if (mFloatImage == null || mWindowManager == null) {
            return;
        }
        mFloatImageLayoutParams.alpha = 1f;
        mWindowManager.updateViewLayout(mFloatImage, mFloatImageLayoutParams);
        handler.sendEmptyMessage(ACTION_HALF_GRAY);
        state = STATE.HALF;
    }

    private void freshHalfGray() {
        if (mFloatImage == null || mWindowManager == null) {
            return;
        }
        mFloatImageLayoutParams.alpha = 0.3f;
        mWindowManager.updateViewLayout(mFloatImage, mFloatImageLayoutParams);
        state = STATE.HALF_GRAY;
    }

    /**
     * lastX and lastY are raw screen coordinates of the latest event; touchTime is the last
     * gesture's duration in ms; movedTimes counts MOVE events and is reset only in onClick.
     */
    private float lastX = 0;
    private float lastY = 0;
    private long touchTime = 0;
    private long startTime = 0;
    private int movedTimes = 0;

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (!isCanTouch) {
            return true;
        }
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // FLAG_ACTIVITY_NEW_TASK is needed because mContext is an application context, not
                // an Activity.
                Intent intent = new Intent(mContext, FloatActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
                startTime = System.currentTimeMillis();

                // Stops the fade chain and shows the normal, opaque image while the finger is
                // down.
                removeAllMessage();
                activeNormal();
                lastX = motionEvent.getRawX();
                lastY = motionEvent.getRawY();

                break;
            // Centres the button on the finger: raw (500, 800) with a 120px button gives x = 440,
            // y = 740.
            case MotionEvent.ACTION_MOVE:
                if (dismissActivity != null) {
                    dismissActivity.setFloatButtonPosition(motionEvent.getRawX(), motionEvent.getRawY());
                }

                movedTimes++;

                lastX = motionEvent.getRawX();
                lastY = motionEvent.getRawY();
                freshNew(lastX, lastY);
                break;
            // The activity reports whether the release point is over its target; it then shows its
            // dialog or finishes, and the reference is dropped so later gestures do not report to
            // it.
            case MotionEvent.ACTION_UP: {
                if (dismissActivity != null) {
                    boolean overHideTarget = dismissActivity.setFloatButtonPosition(motionEvent.getRawX(), motionEvent.getRawY());
                    if (overHideTarget) {
                        dismissActivity.showDialog();
                    } else {
                        dismissActivity.finish();
                    }
                    dismissActivity = null;
                }
                long endTime = System.currentTimeMillis();
                touchTime = endTime - startTime;
                freshLocate();


                break;
            }
            // Handled the same as ACTION_UP, so an interrupted drag still snaps to an edge and
            // closes the activity.
            case MotionEvent.ACTION_CANCEL: {


                if (dismissActivity != null) {
                    boolean overHideTarget = dismissActivity.setFloatButtonPosition(motionEvent.getRawX(), motionEvent.getRawY());
                    if (overHideTarget) {
                        dismissActivity.showDialog();
                    } else {
                        dismissActivity.finish();
                    }
                    dismissActivity = null;
                }
                long cancelTime = System.currentTimeMillis();
                touchTime = cancelTime - startTime;
                freshLocate();

                break;
            }
            default:
                break;
        }

        return false;
    }

    private void finishFloatActivity() {
        if (dismissActivity != null) {
            dismissActivity.finish();
            dismissActivity = null;
        }
    }


    /**
     * Only the axis of the chosen side moves; the other coordinate keeps its value. On a 1080x1920
     * screen with a 120px button at (900, 700), RIGHT is chosen and x becomes 1080 - 120 - 10 =
     * 950, with y staying 700, saved as "950#700". The navigation bar height is only logged.
     */
    private void freshLocate() {
        removeAllMessage();

        int side = calculateSide();
        int virtualHeight = ScreenUtils.getNavigationBarHeight(mContext);
        Log.e(TAG, "virtualHeight : " + virtualHeight);
        locateSide = side;
        switch (side) {
            case LEFT:
                mFloatImageLayoutParams.x = 10;
                break;
            case RIGHT:
                mFloatImageLayoutParams.x = mScreenWidth - mFloatWidth - 10;
                break;
            case TOP:
                mFloatImageLayoutParams.y = 10;
                break;
            case BOTTOM:
                mFloatImageLayoutParams.y = mScreenHeight - mFloatHeight - 10;
                break;
            // calculateSide always returns one of the four side codes, so this branch only logs a
            // stack trace.
            default:
                try {
                    throw new Exception("calculateSide error");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }


        // Each snap restarts the fade chain and saves the position.
        if (mFloatImage != null && mWindowManager != null) {
            mWindowManager.updateViewLayout(mFloatImage, mFloatImageLayoutParams);
            handler.sendEmptyMessage(ACTION_GRAY);
            aCache.put(CACHE_KEY, mFloatImageLayoutParams.x + "#" + mFloatImageLayoutParams.y);
        }

        finishFloatActivity();
    }

    /**
     * Compares the button corner's distance to the nearest vertical edge with its distance to the
     * nearest horizontal edge, and picks the closer one; ties go to TOP or BOTTOM. It also sets
     * locateSide as a side effect.
     */
    private int calculateSide() {

        int dis_left = mFloatImageLayoutParams.x;
        int dis_top = mFloatImageLayoutParams.y;

        boolean isLeft = dis_left < mScreenWidth - dis_left;
        boolean isTop = dis_top < mScreenHeight - dis_top;

        if (isLeft) {
            if (isTop) {
                if (dis_left >= dis_top) {
                    locateSide = TOP;
                } else {
                    locateSide = LEFT;
                }

            } else {
                if (dis_left >= mScreenHeight - dis_top) {
                    locateSide = BOTTOM;
                } else {
                    locateSide = LEFT;
                }
            }
        } else {
            if (isTop) {
                if (mScreenWidth - dis_left < dis_top) {
                    locateSide = RIGHT;
                } else {
                    locateSide = TOP;
                }

            } else {
                if (mScreenWidth - dis_left < mScreenHeight - dis_top) {
                    locateSide = RIGHT;
                } else {
                    locateSide = BOTTOM;
                }
            }
        }

        return locateSide;
    }

    /**
     * Moves by relative deltas; each float sum is narrowed back to int by the compound assignment.
     */
    private void fresh(float x, float y) {
        if (mFloatImage == null || mWindowManager == null) {
            return;
        }
        mFloatImageLayoutParams.x += x;
        mFloatImageLayoutParams.y += y;
        mWindowManager.updateViewLayout(mFloatImage, mFloatImageLayoutParams);
    }

    private void freshNew(float x, float y) {
        if (mFloatImage == null || mWindowManager == null) {
            return;
        }
        mFloatImageLayoutParams.x = (int) x - mFloatWidth / 2;
        mFloatImageLayoutParams.y = (int) y - mFloatHeight / 2;
        mWindowManager.updateViewLayout(mFloatImage, mFloatImageLayoutParams);
    }

    /**
     * Acts only after the view has been added; it restores the normal look and re-snaps, which
     * starts the fade chain again.
     */
    public void showFloat() {
        Log.e(TAG, "showFloat");
        if (mFloatImage != null && isFloat) {
            mFloatImage.setVisibility(View.VISIBLE);
            activeNormal();
            freshLocate();
        }
    }

    /**
     * Only hides the view; it stays in the window and any pending fade timers keep running.
     */
    public void hideFloat() {
        Log.e(TAG, "hideFloat");
        if (mFloatImage != null) {
            mFloatImage.setVisibility(View.GONE);
        }
    }

    /**
     * Cancels timers, closes the activity and removes the view; the singleton stays, and a later
     * createFloat builds a new view from the cached position.
     */
    public void destroyFloat() {
        removeAllMessage();

        if (dismissActivity != null) {
            dismissActivity.finish();
            dismissActivity = null;
        }

        if ((mFloatImage != null) && isFloat) {
            mWindowManager.removeView(mFloatImage);
            mFloatImage = null;
            isFloat = false;
        }
    }

    public void setStatusBarHeight(int statusBarHeight) {
        this.statusBarHeight = statusBarHeight;
    }

    public boolean isFloat() {
        return isFloat;
    }

    /**
     * Takes effect the next time an image is set; the image already shown is not reloaded.
     */
    public void setFloatLocal(boolean floatLocal) {
        isFloatLocal = floatLocal;
    }
}
