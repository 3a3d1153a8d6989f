/*
 * Adds next, screen, speed and directory controls to a video player and passes their taps to an
 * OnPlayerClickListener, along with a one-time directory tip whose state Hawk stores. Completion
 * is intercepted: isFinish is set, the controls and dialogs are hidden and the listener is told,
 * and after that, surface touches only dismiss the progress dialog. Each UI-state override calls
 * the base first and then reapplies the top, bottom and start visibility from mLockCurScreen, so a
 * locked screen stays bare. Playback speed is picked in SwitchVideoSpeedDialog, kept in speed and
 * shown on tvSpeed.
 */
package com.beltetor.kid.engine.player;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.orhanobut.hawk.Hawk;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.beltetor.kid.R;
import com.beltetor.kid.base.widget.SwitchVideoSpeedDialog;
import com.beltetor.library.image.FrescoUtil;

public class TTVideoPlayer extends StandardGSYVideoPlayer {
    /**
     * Hawk key that reads false until the directory control is tapped while a listener is set;
     * once it is true, the tip stays hidden for every later player instance.
     */
    public static final String KEY_USED_DIRECTORY = "key_used_directory";
    LinearLayout llError;
    ImageView ivNext, ivScreen, ivDirectoryTip;
    TextView tvSpeed, tvDirectory;

    private OnPlayerClickListener onPlayerClickListener;
    SwitchVideoSpeedDialog dialog;
    /**
     * Current playback rate, passed to the speed dialog as its starting choice and to
     * setSpeedPlaying; 1.0 matches the label's default text.
     */
    float speed = 1.0f;
    /**
     * Set by mockAutoCompletion; while true, surface ACTION_UP and ACTION_MOVE only dismiss the
     * progress dialog.
     */
    boolean isFinish = false;

    public TTVideoPlayer(Context context) {
        super(context);
    }

    public TTVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TTVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }


    @Override
    public int getLayoutId() {
        return R.layout.video_tt_custom;
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        initCustomViews();
    }

    @Override
    public void onAutoCompletion() {
        // The base completion handling is not called, so completion goes only through
        // mockAutoCompletion and the listener's onMockFinish.
        mockAutoCompletion();
    }

    /**
     * 模拟播放完成，UI变化
     */
    public void mockAutoCompletion() {
        // The flag is set before the UI is hidden and the listener is called, so surface touches
        // are already blocked when the listener reacts.
        isFinish = true;
        hideUI();
        if (onPlayerClickListener != null) {
            onPlayerClickListener.onMockFinish();
        }
    }

    /**
     * 播放完毕时，立即隐藏UI
     */
    public void hideUI() {
        mStartButton.setVisibility(View.INVISIBLE);
        mTopContainer.setVisibility(View.INVISIBLE);
        mBottomContainer.setVisibility(View.INVISIBLE);
        mLockScreen.setVisibility(View.INVISIBLE);
        // The speed dialog belongs to this view, but the directory dialog belongs to the listener,
        // so the listener is asked to close it.
        dismissSwitchVideoSpeedDialog();
        dismissDirectoryDialog();
    }

    /**
     * 锁住屏幕
     */
    public void lock() {
        // lockTouchLogic toggles, so two calls in a row lock and then unlock again.
        lockTouchLogic();
    }

    @Override
    protected void changeUiToNormal() {
        Log.e("player_debug", "changeUiToNormal");
        super.changeUiToNormal();
    }

    @Override
    protected void changeUiToPreparingShow() {
        Log.e("player_debug", "changeUiToPreparingShow");
        super.changeUiToPreparingShow();
        // For example, with mLockCurScreen true the top bar, bottom bar and start button become
        // GONE; unlocked, they are VISIBLE.
        setViewShowState(mTopContainer, mLockCurScreen ? View.GONE : View.VISIBLE);
        setViewShowState(mBottomContainer, mLockCurScreen ? View.GONE : View.VISIBLE);
        setViewShowState(mStartButton, mLockCurScreen ? View.GONE : View.VISIBLE);
        setViewShowState(llError, View.INVISIBLE);

    }

    @Override
    protected void changeUiToPlayingShow() {
        Log.e("player_debug", "changeUiToPlayingShow");
        super.changeUiToPlayingShow();
        setViewShowState(mTopContainer, mLockCurScreen ? View.GONE : View.VISIBLE);
        setViewShowState(mBottomContainer, mLockCurScreen ? View.GONE : View.VISIBLE);
        setViewShowState(mStartButton, mLockCurScreen ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void changeUiToPauseShow() {
        Log.e("player_debug", "changeUiToPauseShow");
        super.changeUiToPauseShow();
        setViewShowState(mTopContainer, mLockCurScreen ? View.GONE : View.VISIBLE);
        setViewShowState(mBottomContainer, mLockCurScreen ? View.GONE : View.VISIBLE);
        setViewShowState(mStartButton, mLockCurScreen ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void changeUiToError() {
        Log.e("player_debug", "changeUiToError");
        super.changeUiToError();
        // Unlike the other states, the error state ignores the lock: both bars are shown and the
        // lock button is hidden so the error and retry can be reached.
        setViewShowState(mTopContainer, View.VISIBLE);
        setViewShowState(mBottomContainer, View.VISIBLE);
        setViewShowState(llError, View.VISIBLE);
        setViewShowState(mLockScreen, View.INVISIBLE);
    }

    @Override
    protected void changeUiToCompleteShow() {
        Log.e("player_debug", "changeUiToCompleteShow");
        super.changeUiToCompleteShow();
        setViewShowState(mTopContainer, mLockCurScreen ? View.GONE : View.VISIBLE);
        setViewShowState(mBottomContainer, mLockCurScreen ? View.GONE : View.VISIBLE);
        setViewShowState(mStartButton, mLockCurScreen ? View.GONE : View.VISIBLE);

    }

    @Override
    protected void changeUiToPlayingBufferingShow() {
        Log.e("player_debug", "changeUiToPlayingBufferingShow");
        super.changeUiToPlayingBufferingShow();
        setViewShowState(mTopContainer, mLockCurScreen ? View.GONE : View.VISIBLE);
        setViewShowState(mBottomContainer, mLockCurScreen ? View.GONE : View.VISIBLE);
        setViewShowState(mStartButton, mLockCurScreen ? View.GONE : View.VISIBLE);

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The volume, brightness and progress gesture dialogs are closed when the view leaves its
        // window, so none stays open without its player.
        dismissVolumeDialog();
        dismissBrightnessDialog();
        dismissProgressDialog();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        float x = event.getX();
        float y = event.getY();

        // While locked in fullscreen, any touch on any view only toggles the controls and restarts
        // the hide timer, and it is consumed so no gesture or seek runs.
        if (mIfCurrentIsFullscreen && mLockCurScreen && mNeedLockFull) {
            onClickUiToggle();
            startDismissControlViewTimer();
            return true;
        }

        // Returning false here lets the fullscreen button's own click handling run.
        if (id == R.id.fullscreen) {
            return false;
        }

        if (id == R.id.surface_container) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchSurfaceDown(x, y);
                    break;
                case MotionEvent.ACTION_UP:
                    if (isFinish) {
                        dismissProgressDialog();
                        break;
                    }
                    startDismissControlViewTimer();
                    touchSurfaceUp();
                    Log.e("player_debug", hashCode() + "------------------------------ surface_container ACTION_UP");
                    startProgressTimer();
                    // This early return consumes the event and also skips gestureDetector for this
                    // ACTION_UP.
                    if (mHideKey && mShowVKey) {
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (isFinish) {
                        dismissProgressDialog();
                        break;
                    }
                    float deltaX = x - mDownX;
                    float deltaY = y - mDownY;
                    float absDeltaX = Math.abs(deltaX);
                    float absDeltaY = Math.abs(deltaY);
                    if ((mIfCurrentIsFullscreen && mIsTouchWigetFull)
                            || (mIsTouchWiget && !mIfCurrentIsFullscreen)) {

                        // A gesture mode is picked only while none of seek, volume or brightness
                        // is active, so the first qualifying move decides the mode for the rest of
                        // the drag.
                        if (!mChangePosition && !mChangeVolume && !mBrightness) {
                            touchSurfaceMoveFullLogic(absDeltaX, absDeltaY);
                        }
                    }
                    touchSurfaceMove(deltaX, deltaY, y);
                    break;
            }
            // The gesture detector sees every surface event except an ACTION_UP consumed above.
            gestureDetector.onTouchEvent(event);
        } else if (id == R.id.progress) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // DOWN falls through so it also stops the progress timer and blocks the
                    // parents, the same as MOVE.
                    cancelDismissControlViewTimer();
                    // fall through
                case MotionEvent.ACTION_MOVE:
                    cancelProgressTimer();
                    ViewParent vpdown = getParent();
                    // Every ancestor is told not to intercept, so a scrolling parent cannot take
                    // over a seek-bar drag; ACTION_UP lifts the block again.
                    while (vpdown != null) {
                        vpdown.requestDisallowInterceptTouchEvent(true);
                        vpdown = vpdown.getParent();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    startDismissControlViewTimer();
                    Log.e("player_debug", hashCode() + "------------------------------ progress ACTION_UP");
                    startProgressTimer();
                    ViewParent vpup = getParent();
                    while (vpup != null) {
                        vpup.requestDisallowInterceptTouchEvent(false);
                        vpup = vpup.getParent();
                    }
                    mBrightnessData = -1f;
                    break;
            }
        }
        // Returning false lets the touched view, such as the seek bar, handle the event itself.
        return false;
    }

    @Override
    protected void updateStartImage() {
        ImageView imageView = (ImageView) mStartButton;
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            imageView.setImageResource(R.mipmap.ic_pause3);
        } else if (mCurrentState == CURRENT_STATE_ERROR) {
            imageView.setImageResource(R.mipmap.ic_play3);
        } else {
            imageView.setImageResource(R.mipmap.ic_play3);
        }
    }

    @Override
    protected void lockTouchLogic() {
        // Unlocking only changes the icon and the flag; locking also hides all the widgets at
        // once.
        if (mLockCurScreen) {
            mLockScreen.setImageResource(R.mipmap.ic_player_unlock);
            mLockCurScreen = false;
        } else {
            mLockScreen.setImageResource(R.mipmap.ic_player_lock);
            mLockCurScreen = true;
            hideAllWidget();
        }
    }


    @Override
    protected void showBrightnessDialog(float percent) {
        // The dialog is built once and reused, sized to this view and placed at its on-screen
        // location.
        if (mBrightnessDialog == null) {
            View localView = LayoutInflater.from(getActivityContext()).inflate(getBrightnessLayoutId(), null);
            if (localView.findViewById(getBrightnessTextId()) instanceof TextView) {
                this.mBrightnessDialogTv = ((TextView) localView.findViewById(getBrightnessTextId()));
            }
            this.mBrightnessDialog = new Dialog(getActivityContext(), R.style.video_style_dialog_progress);
            mBrightnessDialog.setContentView(localView);
            mBrightnessDialog.getWindow().addFlags(8);
            mBrightnessDialog.getWindow().addFlags(32);
            mBrightnessDialog.getWindow().addFlags(16);
            mBrightnessDialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            mBrightnessDialog.getWindow().setLayout(-2, -2);
            WindowManager.LayoutParams localLayoutParams = this.mBrightnessDialog.getWindow().getAttributes();
            localLayoutParams.gravity = 8388661;
            localLayoutParams.width = getWidth();
            localLayoutParams.height = getHeight();
            int[] location = new int[2];
            getLocationOnScreen(location);
            localLayoutParams.x = location[0];
            localLayoutParams.y = location[1];
            this.mBrightnessDialog.getWindow().setAttributes(localLayoutParams);
        }
        if (!this.mBrightnessDialog.isShowing()) {
            this.mBrightnessDialog.show();
        }
        // The percent is truncated, so 0.379 shows as "37%".
        if (this.mBrightnessDialogTv != null)
            this.mBrightnessDialogTv.setText((int) (percent * 100) + "%");
    }

    private void initCustomViews() {
        FrescoUtil.displayImage((SimpleDraweeView) findViewById(R.id.sdv_gif), R.mipmap.gif_loading);
        llError = findViewById(R.id.ll_error);
        ivNext = findViewById(R.id.iv_next);
        ivScreen = findViewById(R.id.iv_screen);
        tvSpeed = findViewById(R.id.tv_speed);
        tvDirectory = findViewById(R.id.tv_directory);
        ivDirectoryTip = findViewById(R.id.iv_tip);

        ivNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onPlayerClickListener != null) {
                    onPlayerClickListener.onNextClick();
                }
            }
        });

        ivScreen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onPlayerClickListener != null) {
                    onPlayerClickListener.onScreenClick();
                }
            }
        });

        tvSpeed.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showSwitchDialog();
            }
        });

        tvDirectory.setOnClickListener(v -> {
            if (onPlayerClickListener != null) {
                // The tip is dismissed and the flag stored only on the first tap with a listener
                // set; taps without a listener change nothing.
                if (!Hawk.get(KEY_USED_DIRECTORY, false)) {
                    Hawk.put(KEY_USED_DIRECTORY, true);
                    ivDirectoryTip.setVisibility(View.GONE);
                }
                onPlayerClickListener.onDirectory();
            }
        });

        // The tip's starting visibility comes from the stored flag, so it appears only until the
        // directory has been used once.
        if (Hawk.get(KEY_USED_DIRECTORY, false)) {
            ivDirectoryTip.setVisibility(View.GONE);
        } else {
            ivDirectoryTip.setVisibility(View.VISIBLE);
        }
    }

    private void showSwitchDialog() {
        // Speed can be changed only once playback has started at least once; before that the tap
        // does nothing.
        if (!mHadPlay) {
            return;
        }
        dialog = new SwitchVideoSpeedDialog(getContext(), new SwitchVideoSpeedDialog.OnSwitchListener() {
            @Override
            public void onSwitch(float speedValue) {
                // The chosen rate is stored first, so setSpeedPlaying, the label and the next
                // dialog all use the same value.
                speed = speedValue;
                setSpeedPlaying(speed, false);
                updateUIBySpeed();
            }
        }, speed);
        dialog.show();
    }

    private void updateUIBySpeed() {
        // Exact float comparisons are enough because the dialog's four values are exact in binary;
        // for example 1.5f gives "1.5X" and 1.0 gives the default text. Any other value leaves the
        // label as it was.
        if (speed == 2) {
            tvSpeed.setText("2X");
        } else if (speed == 1.5f) {
            tvSpeed.setText("1.5X");
        } else if (speed == 1f) {
            tvSpeed.setText("倍速");
        } else if (speed == 0.5f) {
            tvSpeed.setText("0.5X");
        }
    }

    private void dismissSwitchVideoSpeedDialog() {
        // dialog stays null until the speed dialog has been opened once.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void dismissDirectoryDialog() {
        if (onPlayerClickListener != null) {
            onPlayerClickListener.onDismissDirectoryDialog();
        }
    }

    public void setOnPlayerClickListener(OnPlayerClickListener onPlayerClickListener) {
        this.onPlayerClickListener = onPlayerClickListener;
    }

    /**
     * Callbacks from the player's controls; onMockFinish comes from completion and
     * onDismissDirectoryDialog from hideUI, and each call is skipped when no listener is set.
     */
    public interface OnPlayerClickListener {
        void onNextClick();

        void onScreenClick();

        void onDirectory();

        void onMockFinish();

        void onDismissDirectoryDialog();
    }
}
