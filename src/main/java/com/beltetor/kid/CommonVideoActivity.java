/*
 * Full-screen landscape player for one video whose address and cover image come in the starting
 * intent. onCreate makes the status bar transparent on API 21 and later, wires the player's back
 * button and cover, and starts playback at once. When the video ends, the orientation passed in
 * FORM_ORIENTATION is restored and the screen closes. onResume and onPause forward to the player,
 * and onDestroy releases every GSY video.
 */
package com.beltetor.kid;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.beltetor.finger_lib_common_base.FingerBaseAppCompatActivity;
import com.beltetor.library.utils.DisplayUtil;
import com.beltetor.music.TTCommonVideoPlayer;

public class CommonVideoActivity extends FingerBaseAppCompatActivity{
    public static final String VIDEO_PATH = "VIDEO_PATH";
    public static final String COVER_PATH = "COVER_PATH";
    /**
     * Orientation to restore after playback ends; when the extra is missing, landscape stays.
     */
    public static final String FORM_ORIENTATION = "FORM_ORIENTATION";
    TTCommonVideoPlayer videoPlayer;
    String videoPath;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_video);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.setStatusBarColor(Color.TRANSPARENT);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        videoPlayer = findViewById(R.id.video_player);
        // The cast needs the back button's parent to be a LinearLayout. A top margin equal to the
        // status bar height keeps the button below the status bar, which the full-screen layout
        // flag lets content draw under.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) videoPlayer.findViewById(R.id.back).getLayoutParams();
        lp.topMargin = DisplayUtil.getStatusBarHeight();
        videoPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        SimpleDraweeView imageView = new SimpleDraweeView(this);
        // The cover is loaded by Fresco from the COVER_PATH extra and set as the player's
        // thumbnail view.
        imageView.setImageURI(getIntent().getStringExtra(COVER_PATH));
        videoPlayer.setThumbImageView(imageView);
        videoPlayer.setVideoAllCallBack(new GSYSampleCallBack() {
            @Override
            public void onAutoComplete(String url, Object... objects) {
                super.onAutoComplete(url, objects);
                // Falls back to landscape when the starting intent carried no FORM_ORIENTATION.
                setRequestedOrientation(getIntent().getIntExtra(FORM_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE));
                finish();
            }
        });
        videoPath = getIntent().getStringExtra(VIDEO_PATH);
        videoPlayer.setUp(videoPath,false,"");
        videoPlayer.startPlayLogic();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoPlayer.onVideoResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoPlayer.onVideoPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GSYVideoManager.releaseAllVideos();
    }
}
