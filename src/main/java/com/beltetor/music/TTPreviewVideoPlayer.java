/*
 * A GSY standard video player for previewing a video, with redo and submit buttons and a
 * compression progress overlay. The buttons forward to an OnPlayerClickListener set by the host.
 * Callers drive compression through onCompressBegin, setCompressProgress and OnCompressComplete,
 * and the last of these hides the overlay and restores the playing UI.
 */
package com.beltetor.music;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.beltetor.kid.R;
import com.beltetor.library.image.FrescoUtil;

public class TTPreviewVideoPlayer extends StandardGSYVideoPlayer {
    TextView tvRedo;
    TextView tvSubmit;
    ProgressBar pbCompress;
    LinearLayout llCompress;
    /**
     * Optional; while it is null, taps on redo and submit do nothing, so the host should set it
     * before the user can tap.
     */
    private OnPlayerClickListener onPlayerClickListener;

    public TTPreviewVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public TTPreviewVideoPlayer(Context context) {
        super(context);
    }

    public TTPreviewVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.video_tt_preview;
    }

    @Override
    protected void init(Context context) {
        // Runs after super.init so the base setup is complete before the custom views and click
        // listeners are attached.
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
        // The loading GIF is shown through Fresco from a mipmap resource rather than a URL.
        FrescoUtil.displayImage((SimpleDraweeView) findViewById(R.id.sdv_gif), R.mipmap.gif_loading);
        tvRedo = findViewById(R.id.tv_redo);
        tvSubmit = findViewById(R.id.tv_submit);
        tvRedo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onPlayerClickListener != null) {
                    onPlayerClickListener.onRedo();
                }
            }
        });
        tvSubmit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onPlayerClickListener != null) {
                    onPlayerClickListener.onSubmit();
                }
            }
        });

        llCompress = findViewById(R.id.ll_compress);
        pbCompress = findViewById(R.id.pb_compress);
    }

    /**
     * The value goes straight to pbCompress, so it is read against the bar's max, 100 unless
     * changed; for example, 50 fills half the bar.
     */
    public void setCompressProgress(int progress) {
        pbCompress.setProgress(progress);
    }

    /**
     * Only valid after init, because llCompress and pbCompress are looked up there.
     */
    public void onCompressBegin() {
        llCompress.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the overlay, then changeUiToPlayingShow brings back the base player's playing
     * controls.
     */
    public void OnCompressComplete() {
        llCompress.setVisibility(View.GONE);
        changeUiToPlayingShow();
    }

    /**
     * Implemented by the host to react to the redo and submit buttons inside the player.
     */
    public interface OnPlayerClickListener {
        void onRedo();

        void onSubmit();
    }

    public void setOnPlayerClickListener(OnPlayerClickListener onPlayerClickListener) {
        this.onPlayerClickListener = onPlayerClickListener;
    }
}
