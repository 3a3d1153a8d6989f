/*
 * A GSY standard video player with its own layout, a loading GIF and an error panel. init adds the
 * custom views after the base setup, and the overridden UI-state hooks show the error panel on
 * error and hide it again when preparing. The start button switches between pause and play icons.
 */
package com.beltetor.music;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.beltetor.kid.R;
import com.beltetor.library.image.FrescoUtil;

public class TTCommonVideoPlayer extends StandardGSYVideoPlayer {
    LinearLayout llError;
    public TTCommonVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public TTCommonVideoPlayer(Context context) {
        super(context);
    }

    public TTCommonVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.video_tt_common;
    }

    @Override
    protected void init(Context context) {
        // Runs after super.init so the base setup is complete before findViewById looks up the
        // custom views.
        super.init(context);
        initCustomViews();
    }

    @Override
    protected void updateStartImage() {
        ImageView imageView = (ImageView) mStartButton;
        // Only the playing state shows the pause icon; error and every other state show play.
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            imageView.setImageResource(R.mipmap.ic_pause3);
        } else if (mCurrentState == CURRENT_STATE_ERROR) {
            imageView.setImageResource(R.mipmap.ic_play3);
        } else {
            imageView.setImageResource(R.mipmap.ic_play3);
        }
    }

    private void initCustomViews() {
        FrescoUtil.displayImage((SimpleDraweeView) findViewById(R.id.sdv_gif), R.mipmap.gif_loading);
        llError = findViewById(R.id.ll_error);
    }

    @Override
    protected void changeUiToError() {
        super.changeUiToError();
        // The error panel stays visible until preparing starts again, for example on a replay,
        // when the next hook hides it with INVISIBLE, which keeps its space in the layout.
        setViewShowState(llError, VISIBLE);
    }

    @Override
    protected void changeUiToPreparingShow() {
        super.changeUiToPreparingShow();
        setViewShowState(llError, INVISIBLE);
    }
}
