/*
 * Shows a video with a cover image from a URL or resource, and a retry view in the error state
 * that starts playback again through the start button. The start button, bottom progress bar and
 * thumbnail layout stay visible across the base player's UI states. Touch seeking, volume and
 * brightness gestures and double-tap pause are turned off.
 */
package com.beltetor.kid.engine.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.beltetor.kid.R;

public class TTPracticePlayer extends StandardGSYVideoPlayer {
    LinearLayout llError;
    TextView tvRetry;
    SimpleDraweeView sdvThumb;

    public TTPracticePlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public TTPracticePlayer(Context context) {
        super(context);
    }

    public TTPracticePlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.video_tt_practice;
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        initCustomViews();
        // The video surface container is disabled after super.init, which is where the base player
        // sets up its views.
        mTextureViewContainer.setEnabled(false);
    }

    /**
     * The ids must exist in video_tt_practice; if the tv_retry or sdv_thumb lookups return null,
     * the calls that follow throw a NullPointerException while the view is being built.
     */
    private void initCustomViews() {
        llError = findViewById(R.id.ll_error);
        tvRetry = findViewById(R.id.tv_retry);
        // Retry goes through the start button's own click handling, so it follows the same start
        // or resume path as a normal play tap.
        tvRetry.setOnClickListener(v -> mStartButton.performClick());
        sdvThumb = findViewById(R.id.sdv_thumb);

        GenericDraweeHierarchy hierarchy = sdvThumb.getHierarchy();
        // FIT_CENTER scales the cover to fit inside the view without cropping.
        hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
    }

    public void loadCoverImage(String url) {
        sdvThumb.setImageURI(url);
    }

    public void setThumbImage(int resId) {
        sdvThumb.setImageResource(resId);
    }

    @Override
    protected void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
        // The base logic runs first and the three gesture flags are cleared after it, so any seek,
        // volume or brightness mode it just chose is thrown away.
        super.touchSurfaceMoveFullLogic(absDeltaX, absDeltaY);
        //不给触摸快进，如果需要，屏蔽下方代码即可
        mChangePosition = false;

        //不给触摸音量，如果需要，屏蔽下方代码即可
        mChangeVolume = false;

        //不给触摸亮度，如果需要，屏蔽下方代码即可
        mBrightness = false;
    }

    @Override
    protected void touchDoubleUp() {
        //不需要双击暂停
    }

    @Override
    protected void updateStartImage() {
        ImageView imageView = (ImageView) mStartButton;
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            imageView.setImageResource(R.mipmap.ic_pause4);
        } else if (mCurrentState == CURRENT_STATE_ERROR) {
            imageView.setImageResource(R.mipmap.ic_play5);
        } else {
            imageView.setImageResource(R.mipmap.ic_play5);
        }
    }

    @Override
    public void onAutoCompletion() {
        super.onAutoCompletion();
    }

    @Override
    protected void hideAllWidget() {
        super.hideAllWidget();
        // The base hides every control, and this puts the start button back so it is never hidden
        // by auto-hide.
        setViewShowState(mStartButton, VISIBLE);
    }

    @Override
    protected void changeUiToClear() {
        super.changeUiToClear();
        setViewShowState(mStartButton, VISIBLE);
        setViewShowState(mBottomProgressBar, VISIBLE);
    }

    @Override
    protected void changeUiToNormal() {
        super.changeUiToNormal();
        setViewShowState(mBottomProgressBar, VISIBLE);
        setViewShowState(mThumbImageViewLayout, VISIBLE);
    }

    @Override
    protected void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
        setViewShowState(mBottomProgressBar, VISIBLE);
        setViewShowState(mThumbImageViewLayout, VISIBLE);
    }

    @Override
    protected void changeUiToPauseShow() {
        super.changeUiToPauseShow();
        setViewShowState(mBottomProgressBar, VISIBLE);
        setViewShowState(mThumbImageViewLayout, VISIBLE);
    }

    @Override
    protected void changeUiToCompleteShow() {
        super.changeUiToCompleteShow();
        setViewShowState(mBottomProgressBar, VISIBLE);
    }

    @Override
    protected void changeUiToError() {
        super.changeUiToError();
        // The custom error layout holding the retry text is shown on top of the base error UI.
        setViewShowState(llError, VISIBLE);
    }

    @Override
    protected void changeUiToPreparingShow() {
        super.changeUiToPreparingShow();
        // A retry moves the player into preparing, which clears the error layout again; INVISIBLE
        // keeps its layout space.
        setViewShowState(llError, INVISIBLE);
        setViewShowState(mBottomProgressBar, VISIBLE);
        setViewShowState(mThumbImageViewLayout, VISIBLE);
        setViewShowState(mStartButton, VISIBLE);
    }

}
