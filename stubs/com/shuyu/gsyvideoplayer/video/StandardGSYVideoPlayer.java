/*
 * Stand-in for GSYVideoPlayer (outside code not served here), written from the app's callers.
 * Only the members the app calls or overrides are visible; the rest is private plumbing.
 */
package com.shuyu.gsyvideoplayer.video;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

import java.util.Locale;

/**
 * A small video player: android.media.MediaPlayer drawing into a TextureView, with start, back,
 * lock, seek bar and thumb views, and UI-state hooks that subclasses override.
 *
 * <p>Views: the subclass layout from getLayoutId() is inflated into this FrameLayout and the
 * standard views are looked up in it by id name (getResources().getIdentifier, so this class never
 * needs the app's R). The layout must hold "surface_container" (a ViewGroup) and "start"; a missing
 * "back" is replaced by a hidden empty view, and other missing ids are skipped.
 *
 * <p>All calls, and all callbacks, run on the main thread.
 */
public class StandardGSYVideoPlayer extends FrameLayout implements View.OnTouchListener {

    /**
     * Each player plays its source through its own android.media.MediaPlayer drawing into a
     * TextureView, and it is listed in GSYVideoManager only while that player exists. In the
     * library, GSYVideoManager instead owns one shared player engine (IJK by default) that every
     * player view drives. setStateAndUi moves between the state values below and shows the
     * matching controls. These values match the library's, but only PLAYING and ERROR are public
     * in this stub, while the library exposes all of them.
     */
    private static final int CURRENT_STATE_NORMAL = 0;
    private static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    private static final int CURRENT_STATE_PLAYING_BUFFERING_START = 3;
    private static final int CURRENT_STATE_PAUSE = 5;
    private static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    private static final int DISMISS_CONTROL_DELAY_MS = 2500;
    private static final int PROGRESS_INTERVAL_MS = 300;

    // Standard views, used by subclasses.
    protected ViewGroup mTextureViewContainer;
    protected View mStartButton;
    protected ViewGroup mThumbImageViewLayout;
    protected ViewGroup mTopContainer;
    protected ViewGroup mBottomContainer;
    protected ProgressBar mBottomProgressBar;
    protected ImageView mLockScreen;

    protected int mCurrentState = CURRENT_STATE_NORMAL;

    /** Which drag gesture is active: seek, volume (right half) or brightness (left half). */
    protected boolean mChangePosition;
    protected boolean mChangeVolume;
    protected boolean mBrightness;
    /** Where the current surface touch went down. */
    protected float mDownX;
    protected float mDownY;
    /** Window brightness (0..1) when the brightness drag began; -1 means read it again. */
    protected float mBrightnessData = -1f;

    protected boolean mIfCurrentIsFullscreen;
    protected boolean mNeedLockFull;
    protected boolean mLockCurScreen;
    /** Whether drag gestures are allowed in full-screen and in normal mode. */
    protected boolean mIsTouchWigetFull = true;
    protected boolean mIsTouchWiget = true;
    /** Plain flags kept for subclasses (hide navigation keys / show virtual keys); unused here. */
    protected boolean mHideKey = true;
    protected boolean mShowVKey;
    /** True once playback has started at least once. */
    protected boolean mHadPlay;

    /** Set up by subclasses that show their own brightness dialog; dismissed here. */
    protected Dialog mBrightnessDialog;
    protected TextView mBrightnessDialogTv;

    /** Single tap toggles the controls, double tap calls touchDoubleUp. */
    protected GestureDetector gestureDetector;

    private View mBackButton;
    private SeekBar mProgressBar;
    private TextView mCurrentTimeTv;
    private TextView mTotalTimeTv;
    private TextView mTitleTv;
    private View mLoadingView;
    private TextView mTipTv;
    private FrameLayout mRenderFrame;
    private TextureView mTextureView;
    private Surface mSurface;

    private MediaPlayer mMediaPlayer;
    private boolean mPrepared;
    private boolean mPauseBeforePrepared;
    private boolean mPausedByLifecycle;
    private boolean mSeekTouching;
    private boolean mSpeedPending;
    private float mSpeed = 1f;
    private long mSeekOnStart;
    private int mVideoWidth;
    private int mVideoHeight;
    private String mUrl;
    private String mTitle = "";

    private long mDownPosition;
    private long mSeekTimePosition;
    private int mDownVolume;
    private int mThreshold;
    private AudioManager mAudioManager;

    private VideoAllCallBack mVideoAllCallBack;
    private LockClickListener mLockClickListener;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mProgressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            mHandler.postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };
    private final Runnable mDismissRunnable = new Runnable() {
        @Override
        public void run() {
            if (mIfCurrentIsFullscreen && mLockCurScreen && mNeedLockFull) {
                setViewShowState(mLockScreen, INVISIBLE);
            } else if (mCurrentState == CURRENT_STATE_PLAYING) {
                changeUiToClear();
            }
        }
    };

    public StandardGSYVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /** fullFlag: whether the player starts in full-screen mode (affects the lock button). */
    public StandardGSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context);
        mIfCurrentIsFullscreen = fullFlag != null && fullFlag;
        init(context);
    }

    /** The layout each subclass returns, inflated into this player. */
    public int getLayoutId() {
        // This stub returns 0, so the inflate call in init throws unless a subclass overrides this
        // method; the library's StandardGSYVideoPlayer returns its own standard layout.
        return 0;
    }

    /** Inflates the layout and wires the listeners. Subclasses call super first. */
    protected void init(Context context) {
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mThreshold = (int) (30 * getResources().getDisplayMetrics().density);
        inflate(context, getLayoutId(), this);
        findStandardViews();

        mRenderFrame = new FrameLayout(context);
        mTextureView = new TextureView(context);
        mTextureView.setSurfaceTextureListener(new SurfaceListener());
        mRenderFrame.addView(mTextureView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mTextureViewContainer.addView(mRenderFrame, 0, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mRenderFrame.addOnLayoutChangeListener(
                (v, l, t, r, b, ol, ot, or, ob) -> {
                    if (r - l != or - ol || b - t != ob - ot) {
                        post(this::fitVideo);
                    }
                });

        mTipTv = new TextView(context);
        mTipTv.setTextColor(Color.WHITE);
        mTipTv.setBackgroundColor(0x99000000);
        int pad = mThreshold / 3;
        mTipTv.setPadding(pad, pad, pad, pad);
        mTipTv.setVisibility(GONE);
        addView(mTipTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mTextureViewContainer.setClickable(true);
        mTextureViewContainer.setOnTouchListener(this);
        mStartButton.setOnClickListener(v -> clickStartIcon());
        if (mLockScreen != null) {
            mLockScreen.setOnClickListener(v -> {
                lockTouchLogic();
                if (mLockClickListener != null) {
                    mLockClickListener.onClick(v, mLockCurScreen);
                }
            });
        }
        if (mProgressBar != null) {
            mProgressBar.setOnTouchListener(this);
            mProgressBar.setOnSeekBarChangeListener(new SeekListener());
        }
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                touchDoubleUp();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (!mChangePosition && !mChangeVolume && !mBrightness) {
                    onClickUiToggle();
                }
                return true;
            }
        });
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    // ---- public API used by the app ----

    /** Stores the source (url, file path or content uri) and title; cacheWithPlay is ignored. */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        releaseMedia();
        mUrl = url;
        mTitle = title == null ? "" : title;
        if (mTitleTv != null) {
            mTitleTv.setText(mTitle);
        }
        setStateAndUi(CURRENT_STATE_NORMAL);
        return true;
    }

    /** Prepares the source set by setUp and starts it when ready. */
    public void startPlayLogic() {
        releaseMedia();
        if (mUrl == null || mUrl.isEmpty()) {
            setStateAndUi(CURRENT_STATE_ERROR);
            return;
        }
        MediaPlayer mp = new MediaPlayer();
        mMediaPlayer = mp;
        mp.setOnPreparedListener(this::onMediaPrepared);
        mp.setOnCompletionListener(p -> {
            cancelProgressTimer();
            onAutoCompletion();
        });
        mp.setOnErrorListener((p, what, extra) -> {
            releaseMedia();
            setStateAndUi(CURRENT_STATE_ERROR);
            return true;
        });
        mp.setOnInfoListener((p, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START && mCurrentState == CURRENT_STATE_PLAYING) {
                setStateAndUi(CURRENT_STATE_PLAYING_BUFFERING_START);
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END
                    && mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
                setStateAndUi(CURRENT_STATE_PLAYING);
            }
            return false;
        });
        mp.setOnBufferingUpdateListener((p, percent) -> {
            if (mProgressBar != null) {
                mProgressBar.setSecondaryProgress(percent * mProgressBar.getMax() / 100);
            }
        });
        mp.setOnVideoSizeChangedListener((p, w, h) -> {
            mVideoWidth = w;
            mVideoHeight = h;
            fitVideo();
        });
        try {
            if (mUrl.startsWith("/")) {
                mp.setDataSource(mUrl);
            } else {
                mp.setDataSource(getContext(), Uri.parse(mUrl));
            }
            if (mSurface != null) {
                mp.setSurface(mSurface);
            }
            GSYVideoManager.register(this);
            mSpeedPending = mSpeed != 1f;
            setStateAndUi(CURRENT_STATE_PREPAREING);
            mp.prepareAsync();
        } catch (Exception e) {
            releaseMedia();
            setStateAndUi(CURRENT_STATE_ERROR);
        }
    }

    /** Pauses playback (e.g. from Activity.onPause); onVideoResume undoes only this pause. */
    public void onVideoPause() {
        if (mMediaPlayer == null) {
            return;
        }
        if (!mPrepared) {
            mPauseBeforePrepared = true;
        } else if (mCurrentState == CURRENT_STATE_PLAYING
                || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            mMediaPlayer.pause();
            mPausedByLifecycle = true;
            setStateAndUi(CURRENT_STATE_PAUSE);
        }
    }

    /** Resumes playback paused by onVideoPause; a pause made by the user stays. */
    public void onVideoResume() {
        if (mMediaPlayer == null) {
            return;
        }
        if (!mPrepared) {
            mPauseBeforePrepared = false;
        } else if (mPausedByLifecycle && mCurrentState == CURRENT_STATE_PAUSE) {
            startMedia();
        }
        mPausedByLifecycle = false;
    }

    /** Releases the media player and returns to the normal (not started) state. */
    public void release() {
        releaseMedia();
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    /** Seeks to position (ms); before the source is prepared it is applied once prepared. */
    public void seekTo(long position) {
        if (mMediaPlayer != null && mPrepared) {
            mMediaPlayer.seekTo((int) position);
            updateProgress();
        } else {
            mSeekOnStart = position;
        }
    }

    public View getBackButton() {
        return mBackButton;
    }

    public View getStartButton() {
        return mStartButton;
    }

    /** Puts view (the cover image) into the thumb area, filling it. */
    public void setThumbImageView(View view) {
        if (mThumbImageViewLayout == null || view == null) {
            return;
        }
        mThumbImageViewLayout.removeAllViews();
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        mThumbImageViewLayout.addView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        mVideoAllCallBack = callBack;
    }

    public void setLockClickListener(LockClickListener listener) {
        mLockClickListener = listener;
    }

    /** Marks the player as full-screen; this only enables the lock button and gesture flags. */
    public void setIfCurrentIsFullscreen(boolean fullscreen) {
        mIfCurrentIsFullscreen = fullscreen;
    }

    /** Whether the lock button is offered in full-screen. */
    public void setNeedLockFull(boolean needLockFull) {
        mNeedLockFull = needLockFull;
    }

    /** Called when playback ends: shows the complete UI and tells the callback. */
    public void onAutoCompletion() {
        setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onAutoComplete(mUrl, mTitle);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mIfCurrentIsFullscreen && mLockCurScreen && mNeedLockFull) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                onClickUiToggle();
                startDismissControlViewTimer();
            }
            return true;
        }
        float x = event.getX();
        float y = event.getY();
        if (v == mTextureViewContainer) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchSurfaceDown(x, y);
                    break;
                case MotionEvent.ACTION_MOVE:
                    float deltaX = x - mDownX;
                    float deltaY = y - mDownY;
                    if ((mIfCurrentIsFullscreen && mIsTouchWigetFull) || (mIsTouchWiget && !mIfCurrentIsFullscreen)) {
                        if (!mChangePosition && !mChangeVolume && !mBrightness) {
                            touchSurfaceMoveFullLogic(Math.abs(deltaX), Math.abs(deltaY));
                        }
                    }
                    touchSurfaceMove(deltaX, deltaY, y);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    startDismissControlViewTimer();
                    touchSurfaceUp();
                    break;
                default:
                    break;
            }
            gestureDetector.onTouchEvent(event);
        } else if (v == mProgressBar) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    cancelDismissControlViewTimer();
                    disallowParentIntercept(true);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    startDismissControlViewTimer();
                    disallowParentIntercept(false);
                    mBrightnessData = -1f;
                    break;
                default:
                    break;
            }
        }
        return false;
    }

    // ---- hooks overridden or called by subclasses ----

    protected void setViewShowState(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    protected void updateStartImage() {
        if (mStartButton instanceof ImageView) {
            ((ImageView) mStartButton).setImageResource(mCurrentState == CURRENT_STATE_PLAYING
                    ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        }
    }

    protected void changeUiToNormal() {
        showControls(VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE);
        setViewShowState(mLockScreen, GONE);
    }

    protected void changeUiToPreparingShow() {
        showControls(VISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE);
        setViewShowState(mLockScreen, GONE);
    }

    protected void changeUiToPlayingShow() {
        showControls(VISIBLE, VISIBLE, VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
        setViewShowState(mLockScreen, lockButtonVisibility());
    }

    protected void changeUiToPauseShow() {
        showControls(VISIBLE, VISIBLE, VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
        setViewShowState(mLockScreen, lockButtonVisibility());
    }

    protected void changeUiToPlayingBufferingShow() {
        showControls(VISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE);
        setViewShowState(mLockScreen, lockButtonVisibility());
    }

    protected void changeUiToCompleteShow() {
        showControls(VISIBLE, VISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE);
        setViewShowState(mLockScreen, GONE);
    }

    protected void changeUiToError() {
        showControls(VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
        setViewShowState(mLockScreen, GONE);
    }

    /** Hides the controls during playback, leaving the thin bottom progress bar. */
    protected void changeUiToClear() {
        showControls(INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE);
        setViewShowState(mLockScreen, INVISIBLE);
    }

    /** Hides the top and bottom bars and the start button. */
    protected void hideAllWidget() {
        setViewShowState(mTopContainer, INVISIBLE);
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mStartButton, INVISIBLE);
    }

    /** Tap on the surface: shows or hides the controls; while locked it only shows the lock. */
    protected void onClickUiToggle() {
        if (mIfCurrentIsFullscreen && mLockCurScreen && mNeedLockFull) {
            setViewShowState(mLockScreen, VISIBLE);
            return;
        }
        View probe = mBottomContainer != null ? mBottomContainer : mStartButton;
        boolean shown = probe.getVisibility() == VISIBLE;
        switch (mCurrentState) {
            case CURRENT_STATE_PLAYING:
            case CURRENT_STATE_PAUSE:
            case CURRENT_STATE_PLAYING_BUFFERING_START:
            case CURRENT_STATE_AUTO_COMPLETE:
                if (shown) {
                    changeUiToClear();
                } else {
                    showUiForState();
                }
                break;
            default:
                break;
        }
    }

    /** Locks or unlocks the screen; locked hides the controls and ignores surface gestures. */
    protected void lockTouchLogic() {
        mLockCurScreen = !mLockCurScreen;
        if (mLockScreen != null) {
            mLockScreen.setSelected(mLockCurScreen);
        }
        if (mLockCurScreen) {
            hideAllWidget();
        } else {
            showUiForState();
        }
    }

    /** Double tap: pause or resume once playback has started. */
    protected void touchDoubleUp() {
        if (mHadPlay) {
            clickStartIcon();
        }
    }

    protected void touchSurfaceDown(float x, float y) {
        mDownX = x;
        mDownY = y;
        mChangePosition = false;
        mChangeVolume = false;
        mBrightness = false;
        mDownPosition = currentPosition();
        mDownVolume = mAudioManager == null ? 0 : mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /** Picks the drag gesture once the finger has moved far enough. */
    protected void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
        if (absDeltaX >= mThreshold && absDeltaX >= absDeltaY) {
            mChangePosition = mPrepared && mCurrentState != CURRENT_STATE_AUTO_COMPLETE;
            mDownPosition = currentPosition();
        } else if (absDeltaY >= mThreshold) {
            if (mDownX < getWidth() * 0.5f) {
                mBrightness = true;
            } else {
                mChangeVolume = true;
            }
        }
    }

    /** Applies the active drag gesture; deltas are from the down point. */
    protected void touchSurfaceMove(float deltaX, float deltaY, float y) {
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            return;
        }
        if (mChangePosition) {
            long duration = duration();
            long target = mDownPosition + (long) (deltaX * duration / width);
            mSeekTimePosition = Math.max(0, Math.min(duration, target));
            showTip(formatTime(mSeekTimePosition) + " / " + formatTime(duration));
        } else if (mChangeVolume && mAudioManager != null) {
            int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int volume = Math.max(0, Math.min(max, mDownVolume + Math.round(-deltaY * max / height)));
            try {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
            } catch (SecurityException ignored) {
                // e.g. Do Not Disturb forbids the change
            }
            showTip(volume * 100 / Math.max(1, max) + "%");
        } else if (mBrightness) {
            Window window = activityWindow();
            if (window == null) {
                return;
            }
            if (mBrightnessData < 0) {
                mBrightnessData = window.getAttributes().screenBrightness;
                if (mBrightnessData < 0) {
                    try {
                        mBrightnessData = Settings.System.getInt(getContext().getContentResolver(),
                                Settings.System.SCREEN_BRIGHTNESS) / 255f;
                    } catch (Settings.SettingNotFoundException e) {
                        mBrightnessData = 0.5f;
                    }
                }
            }
            float percent = Math.max(0.01f, Math.min(1f, mBrightnessData - deltaY / height));
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.screenBrightness = percent;
            window.setAttributes(lp);
            showBrightnessDialog(percent);
        }
    }

    /** Ends a drag: seeks if seeking, hides the gesture tips. */
    protected void touchSurfaceUp() {
        if (mChangePosition && mMediaPlayer != null && mPrepared) {
            mMediaPlayer.seekTo((int) mSeekTimePosition);
            updateProgress();
        }
        dismissProgressDialog();
        dismissVolumeDialog();
        dismissBrightnessDialog();
        mBrightnessData = -1f;
    }

    /** Shows the brightness percent; subclasses may show mBrightnessDialog instead. */
    protected void showBrightnessDialog(float percent) {
        showTip((int) (percent * 100) + "%");
    }

    /** Layout for a brightness dialog (a framework layout whose root is a TextView). */
    protected int getBrightnessLayoutId() {
        // The library points this and getBrightnessTextId at its own brightness layout and text
        // view; this stub uses a framework list-item layout instead.
        return android.R.layout.simple_list_item_1;
    }

    /** Id of the TextView in getBrightnessLayoutId(). */
    protected int getBrightnessTextId() {
        return android.R.id.text1;
    }

    protected void dismissBrightnessDialog() {
        if (mBrightnessDialog != null && mBrightnessDialog.isShowing()) {
            try {
                mBrightnessDialog.dismiss();
            } catch (RuntimeException ignored) {
                // the window is already gone
            }
        }
        setViewShowState(mTipTv, GONE);
    }

    protected void dismissVolumeDialog() {
        setViewShowState(mTipTv, GONE);
    }

    protected void dismissProgressDialog() {
        setViewShowState(mTipTv, GONE);
    }

    /** The Activity this view lives in, or the plain context when there is none. */
    protected Context getActivityContext() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return getContext();
    }

    /** Sets the playback speed (applied on API 23+); soundTouch is ignored. */
    protected void setSpeedPlaying(float speed, boolean soundTouch) {
        mSpeed = speed;
        mSpeedPending = true;
        applyPendingSpeed();
    }

    protected void startProgressTimer() {
        mHandler.removeCallbacks(mProgressRunnable);
        if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            mHandler.post(mProgressRunnable);
        }
    }

    protected void cancelProgressTimer() {
        mHandler.removeCallbacks(mProgressRunnable);
    }

    /** Hides the controls after a delay while playing. */
    protected void startDismissControlViewTimer() {
        mHandler.removeCallbacks(mDismissRunnable);
        mHandler.postDelayed(mDismissRunnable, DISMISS_CONTROL_DELAY_MS);
    }

    protected void cancelDismissControlViewTimer() {
        mHandler.removeCallbacks(mDismissRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelProgressTimer();
        cancelDismissControlViewTimer();
    }

    // ---- private plumbing ----

    private void setStateAndUi(int state) {
        mCurrentState = state;
        switch (state) {
            case CURRENT_STATE_NORMAL:
                cancelProgressTimer();
                cancelDismissControlViewTimer();
                changeUiToNormal();
                break;
            case CURRENT_STATE_PREPAREING:
                changeUiToPreparingShow();
                break;
            case CURRENT_STATE_PLAYING:
                changeUiToPlayingShow();
                startProgressTimer();
                startDismissControlViewTimer();
                break;
            case CURRENT_STATE_PLAYING_BUFFERING_START:
                changeUiToPlayingBufferingShow();
                break;
            case CURRENT_STATE_PAUSE:
                cancelProgressTimer();
                cancelDismissControlViewTimer();
                updateProgress();
                changeUiToPauseShow();
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                cancelProgressTimer();
                cancelDismissControlViewTimer();
                if (mBottomProgressBar != null) {
                    mBottomProgressBar.setProgress(mBottomProgressBar.getMax());
                }
                changeUiToCompleteShow();
                break;
            default:
                cancelProgressTimer();
                cancelDismissControlViewTimer();
                changeUiToError();
                break;
        }
        setKeepScreenOn(state == CURRENT_STATE_PLAYING || state == CURRENT_STATE_PLAYING_BUFFERING_START
                || state == CURRENT_STATE_PREPAREING);
        updateStartImage();
    }

    /** Shows the controls that belong to the current state. */
    private void showUiForState() {
        switch (mCurrentState) {
            case CURRENT_STATE_PLAYING:
                changeUiToPlayingShow();
                break;
            case CURRENT_STATE_PAUSE:
                changeUiToPauseShow();
                break;
            case CURRENT_STATE_PLAYING_BUFFERING_START:
                changeUiToPlayingBufferingShow();
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                changeUiToCompleteShow();
                break;
            case CURRENT_STATE_PREPAREING:
                changeUiToPreparingShow();
                break;
            case CURRENT_STATE_ERROR:
                changeUiToError();
                break;
            default:
                changeUiToNormal();
                break;
        }
    }

    private void showControls(int top, int bottom, int start, int loading, int thumb, int bottomBar) {
        setViewShowState(mTopContainer, top);
        setViewShowState(mBottomContainer, bottom);
        setViewShowState(mStartButton, start);
        setViewShowState(mLoadingView, loading);
        setViewShowState(mThumbImageViewLayout, thumb);
        setViewShowState(mBottomProgressBar, bottomBar);
    }

    private int lockButtonVisibility() {
        return mIfCurrentIsFullscreen && mNeedLockFull ? VISIBLE : GONE;
    }

    /** The start button: start, pause, resume or replay depending on the state. */
    private void clickStartIcon() {
        switch (mCurrentState) {
            case CURRENT_STATE_NORMAL:
            case CURRENT_STATE_ERROR:
                startPlayLogic();
                break;
            case CURRENT_STATE_PLAYING:
            case CURRENT_STATE_PLAYING_BUFFERING_START:
                if (mMediaPlayer != null && mPrepared) {
                    mMediaPlayer.pause();
                    mPausedByLifecycle = false;
                    setStateAndUi(CURRENT_STATE_PAUSE);
                    if (mVideoAllCallBack != null) {
                        mVideoAllCallBack.onClickStop(mUrl, mTitle);
                    }
                }
                break;
            case CURRENT_STATE_PAUSE:
            case CURRENT_STATE_AUTO_COMPLETE:
                if (mMediaPlayer != null && mPrepared) {
                    startMedia();
                } else {
                    startPlayLogic();
                }
                break;
            default:
                break;
        }
    }

    private void onMediaPrepared(MediaPlayer mp) {
        mPrepared = true;
        if (mSeekOnStart > 0) {
            mp.seekTo((int) mSeekOnStart);
            mSeekOnStart = 0;
        }
        if (mPauseBeforePrepared) {
            mPauseBeforePrepared = false;
            mPausedByLifecycle = true;
            setStateAndUi(CURRENT_STATE_PAUSE);
        } else {
            startMedia();
        }
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onPrepared(mUrl, mTitle);
        }
    }

    private void startMedia() {
        mMediaPlayer.start();
        mHadPlay = true;
        mPausedByLifecycle = false;
        applyPendingSpeed();
        setStateAndUi(CURRENT_STATE_PLAYING);
    }

    /** PlaybackParams are set only while playing: setting them on a paused player starts it. */
    private void applyPendingSpeed() {
        if (!mSpeedPending || Build.VERSION.SDK_INT < 23 || mMediaPlayer == null || !mPrepared
                || !mMediaPlayer.isPlaying()) {
            return;
        }
        try {
            mMediaPlayer.setPlaybackParams(mMediaPlayer.getPlaybackParams().setSpeed(mSpeed));
            mSpeedPending = false;
        } catch (RuntimeException ignored) {
            // the engine rejected the speed; keep playing at the old one
        }
    }

    private void releaseMedia() {
        cancelProgressTimer();
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mPrepared = false;
        mPauseBeforePrepared = false;
        mPausedByLifecycle = false;
        GSYVideoManager.unregister(this);
    }

    private long currentPosition() {
        return mMediaPlayer != null && mPrepared ? mMediaPlayer.getCurrentPosition() : 0;
    }

    private long duration() {
        return mMediaPlayer != null && mPrepared ? Math.max(0, mMediaPlayer.getDuration()) : 0;
    }

    private void updateProgress() {
        long duration = duration();
        long position = currentPosition();
        if (duration <= 0) {
            return;
        }
        if (mProgressBar != null && !mSeekTouching) {
            mProgressBar.setProgress((int) (position * mProgressBar.getMax() / duration));
        }
        if (mBottomProgressBar != null) {
            mBottomProgressBar.setProgress((int) (position * mBottomProgressBar.getMax() / duration));
        }
        if (mCurrentTimeTv != null && !mSeekTouching) {
            mCurrentTimeTv.setText(formatTime(position));
        }
        if (mTotalTimeTv != null) {
            mTotalTimeTv.setText(formatTime(duration));
        }
    }

    /** Sizes the TextureView to the video's aspect ratio inside the render frame. */
    private void fitVideo() {
        int w = mRenderFrame.getWidth();
        int h = mRenderFrame.getHeight();
        if (w == 0 || h == 0 || mVideoWidth == 0 || mVideoHeight == 0) {
            return;
        }
        float scale = Math.min((float) w / mVideoWidth, (float) h / mVideoHeight);
        LayoutParams lp = new LayoutParams(Math.round(mVideoWidth * scale), Math.round(mVideoHeight * scale),
                Gravity.CENTER);
        mTextureView.setLayoutParams(lp);
    }

    private void showTip(String text) {
        mTipTv.setText(text);
        setViewShowState(mTipTv, VISIBLE);
    }

    private Window activityWindow() {
        Context context = getActivityContext();
        return context instanceof Activity ? ((Activity) context).getWindow() : null;
    }

    private void disallowParentIntercept(boolean disallow) {
        ViewParent parent = getParent();
        while (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallow);
            parent = parent.getParent();
        }
    }

    private static String formatTime(long ms) {
        long total = ms / 1000;
        long h = total / 3600;
        long m = total / 60 % 60;
        long s = total % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s)
                : String.format(Locale.US, "%02d:%02d", m, s);
    }

    /** Looks up a standard view of a subclass layout by id name in the app's resources. */
    private View find(String name) {
        int id = getResources().getIdentifier(name, "id", getContext().getPackageName());
        return id == 0 ? null : findViewById(id);
    }

    private void findStandardViews() {
        mTextureViewContainer = (ViewGroup) find("surface_container");
        mStartButton = find("start");
        mBackButton = find("back");
        View v = find("thumb");
        mThumbImageViewLayout = v instanceof ViewGroup ? (ViewGroup) v : null;
        v = find("layout_top");
        mTopContainer = v instanceof ViewGroup ? (ViewGroup) v : null;
        v = find("layout_bottom");
        mBottomContainer = v instanceof ViewGroup ? (ViewGroup) v : null;
        v = find("progress");
        mProgressBar = v instanceof SeekBar ? (SeekBar) v : null;
        v = find("bottom_progressbar");
        mBottomProgressBar = v instanceof ProgressBar ? (ProgressBar) v : null;
        v = find("lock_screen");
        mLockScreen = v instanceof ImageView ? (ImageView) v : null;
        v = find("current");
        mCurrentTimeTv = v instanceof TextView ? (TextView) v : null;
        v = find("total");
        mTotalTimeTv = v instanceof TextView ? (TextView) v : null;
        v = find("title");
        mTitleTv = v instanceof TextView ? (TextView) v : null;
        mLoadingView = find("loading");

        // Not every layout has a back button; getBackButton() still returns a view.
        if (mBackButton == null) {
            mBackButton = new View(getContext());
            mBackButton.setVisibility(GONE);
            addView(mBackButton, new LayoutParams(0, 0));
        }
    }

    private final class SeekListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser && mCurrentTimeTv != null) {
                mCurrentTimeTv.setText(formatTime(duration() * progress / Math.max(1, seekBar.getMax())));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            mSeekTouching = true;
            cancelProgressTimer();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            mSeekTouching = false;
            if (mMediaPlayer != null && mPrepared) {
                mMediaPlayer.seekTo((int) (duration() * seekBar.getProgress() / Math.max(1, seekBar.getMax())));
            }
            startProgressTimer();
        }
    }

    private final class SurfaceListener implements TextureView.SurfaceTextureListener {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
            mSurface = new Surface(texture);
            if (mMediaPlayer != null) {
                mMediaPlayer.setSurface(mSurface);
                if (mPrepared && !mMediaPlayer.isPlaying()) {
                    // Redraw the paused frame on the new surface.
                    mMediaPlayer.seekTo(mMediaPlayer.getCurrentPosition());
                }
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
            if (mMediaPlayer != null) {
                try {
                    mMediaPlayer.setSurface(null);
                } catch (IllegalStateException ignored) {
                    // released meanwhile
                }
            }
            if (mSurface != null) {
                mSurface.release();
                mSurface = null;
            }
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture texture) {
        }
    }
}
