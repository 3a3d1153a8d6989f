/*
 * Shows a section's example video cover, plays a spoken tip with timed pulse animations, and lets
 * the user watch the example or record homework. On create it loads the homework info for
 * sectionId from MainPageRepository. Success fills in the cover and the video URL and starts the
 * tip audio, while the empty-page widget handles failure and retry. The upload button goes through
 * the storage permission check into Camera2Activity. When a successful upload is returned, it
 * posts a list refresh event, routes to the upload success page and closes this screen. The three
 * course ids come from the route's intent extras and are passed on to every screen opened from
 * here.
 */
package com.beltetor.music;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.facebook.drawee.view.SimpleDraweeView;
import com.beltetor.finger_lib_common_base.FingerBaseAppCompatActivity;
import com.beltetor.finger_lib_common_base.FingerServiceFactory;
import com.beltetor.finger_lib_livedata_emptypage.EmptyPageObserver;
import com.beltetor.kid.R;
import com.beltetor.kid.engine.bo.HomeworkInfo;
import com.beltetor.kid.mainpage.event.RefreshSectionListEvent;
import com.beltetor.kid.mainpage.repository.MainPageRepository;
import com.beltetor.kid.mainpage.ui.widget.CustomEmptyPageWidget;
import com.beltetor.kid.utils.AnimUtils;
import com.beltetor.kid.utils.ToastUtil;
import com.beltetor.library.utils.DisplayUtil;
import com.beltetor.library.utils.EventBusUtil;

import java.util.Timer;
import java.util.TimerTask;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

@Route(path = "/main_page/exampleVideo")
@RuntimePermissions
public class ExampleVideoActivity extends FingerBaseAppCompatActivity {
    private static final int GET_VIDEO_CODE = 1;

    /**
     * Filled from intent extras of the same names by the ARouter injector; each keeps 0 when its
     * extra is missing.
     */
    @Autowired
    Long courseInfoId = 0L;
    @Autowired
    Long coursePackageId = 0L;
    @Autowired
    Long sectionId = 0L;

    ImageView ivBack;
    ImageView ivContainer;
    SimpleDraweeView ivCover;
    ImageView ivPlay;
    ImageView ivUpload;
    CustomEmptyPageWidget emptyPageWidget;

    /**
     * Created once homework info arrives and released in onStop; it is null while no tip is
     * loaded.
     */
    MediaPlayer tipMediaPlayer;
    /**
     * One timer carries both delayed pulse tasks; cancelling it in stopTipAudio drops whichever of
     * them has not fired yet.
     */
    private Timer mTimer;
    private TimerTask playPulseTask;
    private TimerTask uploadPulseTask;

    /**
     * Both come from the loaded homework info and are null until it arrives; goToVideoActivity
     * forwards them as they are.
     */
    String exampleVideoCover;
    String exampleVideoUrl;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_example_video);
        // Gives a transparent status bar with the layout drawn beneath it; initView then moves the
        // title bar down by the status bar height to make room.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // 设置状态栏颜色为透明
            window.setStatusBarColor(Color.TRANSPARENT);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        initView();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping the tip when the screen leaves the foreground also cancels the pending pulses.
        stopTipAudio();
    }

    private void initView() {
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) findViewById(R.id.rl_action_bar).getLayoutParams();//取标题栏当前的布局参数
        lp.topMargin = DisplayUtil.getStatusBarHeight();// 顶部留出状态栏高度

        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ivContainer = findViewById(R.id.iv_container);
        ivCover = findViewById(R.id.iv_cover);
        ivPlay = findViewById(R.id.iv_play);
        ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ivContainer is the shared element for the transition into the video screen.
                goToVideoActivity(ExampleVideoActivity.this, ivContainer);
            }
        });

        ivUpload = findViewById(R.id.iv_upload);
        ivUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the permission check: openCamera runs only once
                // WRITE_EXTERNAL_STORAGE is granted, and otherwise denied or neverAsk shows a
                // toast.
                ExampleVideoActivityPermissionsDispatcher.openCameraWithPermissionCheck(ExampleVideoActivity.this);
            }
        });

        emptyPageWidget = findViewById(R.id.empty_page_widget);
        // Retry reloads the same homework info.
        emptyPageWidget.setRetryListener(new CustomEmptyPageWidget.RetryListener() {
            @Override
            public void retry() {
                getDataFromServer();
            }
        });

        getDataFromServer();
    }

    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void openCamera() {
        // These keys match Camera2Activity's PARAM_ constants, which it reads back with
        // getLongExtra when it uploads.
        Intent intent = new Intent(this, Camera2Activity.class);
        intent.putExtra("courseInfoId", courseInfoId);
        intent.putExtra("coursePackageId", coursePackageId);
        intent.putExtra("sectionId", sectionId);
        startActivityForResult(intent, GET_VIDEO_CODE);
    }

    @OnPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void denied() {
        ToastUtil.show(this, "您拒绝了我们访问您的相册，该功能不可用");
    }

    @OnNeverAskAgain(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void neverAsk() {
        ToastUtil.show(this, "您拒绝了我们访问您的相册，且不再询问，请前往设置中心授权");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forwarding the result lets the dispatcher call openCamera, denied or neverAsk.
        ExampleVideoActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    private void getDataFromServer() {
        // EmptyPageObserver drives emptyPageWidget for the loading and error states; only success
        // is handled here.
        MainPageRepository.getInstance().getSubmitHomeworkInfo(sectionId).observe(this, new EmptyPageObserver<HomeworkInfo>(emptyPageWidget) {
            @Override
            protected void onSuccess(HomeworkInfo homeworkInfo) {
                exampleVideoCover = homeworkInfo.getHomeworkContent().getExplainVideoCover();
                ivCover.setImageURI(exampleVideoCover);
                exampleVideoUrl = homeworkInfo.getHomeworkContent().getExplainVideo();

                prepareTipAudio();
            }
        });
    }

    private void prepareTipAudio() {
        // The tip clip is loaded from raw resources. Once prepared it plays, and the play and
        // upload buttons each pulse to 1.2x scale, after 3080 ms and 7040 ms.
        tipMediaPlayer = MediaPlayer.create(this, R.raw.examplevideotip);
        tipMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                tipMediaPlayer.start();

                mTimer = new Timer();
                playPulseTask = new TimerTask() {
                    @Override
                    public void run() {
                        // Timer tasks run on the timer's background thread, so the animation is
                        // posted to the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AnimUtils.showScaleAnim(ivPlay, 1.2f);
                            }
                        });
                    }
                };
                uploadPulseTask = new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AnimUtils.showScaleAnim(ivUpload, 1.2f);
                            }
                        });
                    }
                };

                mTimer.schedule(playPulseTask, 3080);
                mTimer.schedule(uploadPulseTask, 7040);
            }
        });
    }

    /**
     * The player is stopped, released and set to null, so a second call skips it; the timer is
     * cancelled and the scale animation stopped.
     */
    private void stopTipAudio() {
        if (tipMediaPlayer != null) {
            tipMediaPlayer.stop();
            tipMediaPlayer.release();
            tipMediaPlayer = null;
        }

        if (mTimer != null) {
            mTimer.cancel();
            AnimUtils.stopScaleAnim();
        }
    }

    //忽略屏幕方向设置
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Moves on only when Camera2Activity flags a successful upload with RESULT_UPLOAD; a
        // cancelled camera screen or a failed upload leaves this screen open.
        if (resultCode == RESULT_OK && requestCode == GET_VIDEO_CODE) {
            boolean result = data.getBooleanExtra(Camera2Activity.RESULT_UPLOAD, false);
            if (result) {
                // Tells listening screens to reload the section list, then moves to the success
                // page with the same three ids.
                EventBusUtil.post(new RefreshSectionListEvent());

                FingerServiceFactory.getInstance().getFingerRouterService().build("/main_page/uploadSuccess2")
                        .withLong("courseInfoId", courseInfoId)
                        .withLong("coursePackageId", coursePackageId)
                        .withLong("sectionId", sectionId)
                        .navigation();

                finish();
            }
        }
    }

    /**
     * Opens VoiceOverActivity with the example video URL, its cover and the course ids. On
     * Lollipop and later, view animates into the new screen under the shared name IMG_TRANSITION;
     * older versions use a fade instead.
     */
    public void goToVideoActivity(Activity activity, View view) {
        Intent intent = new Intent(activity, VoiceOverActivity.class);
        intent.putExtra("IS_TRANSITION", true);
        intent.putExtra("VIDEO_PATH", exampleVideoUrl);
        intent.putExtra("COVER_PATH", exampleVideoCover);
        intent.putExtra("SHOW_RIGHT_ICON", true);
        intent.putExtra("courseInfoId", courseInfoId);
        intent.putExtra("coursePackageId", coursePackageId);
        intent.putExtra("sectionId", sectionId);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Pair pair = new Pair<View, String>(view, "IMG_TRANSITION");
            ActivityOptionsCompat activityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, pair);
            ActivityCompat.startActivity(activity, intent, activityOptions.toBundle());
        } else {
            activity.startActivity(intent);
            activity.overridePendingTransition(com.lihang.R.anim.abc_fade_in, com.lihang.R.anim.abc_fade_out);
        }
    }
}
