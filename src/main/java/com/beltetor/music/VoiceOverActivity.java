/*
 * Plays the video named in the launching Intent in a full-screen player. If a shared-element enter
 * transition is requested, playback waits until that transition ends. When playback completes, the
 * screen either routes to an example-video page with the course, package and section ids, or goes
 * back. The upload icon checks storage permission through VoiceOverActivityPermissionsDispatcher,
 * then opens Camera2Activity for a result; a successful upload refreshes section lists, routes to
 * an upload-success page and closes this screen.
 */
package com.beltetor.music;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.transition.Transition;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.beltetor.finger_lib_common_base.FingerBaseAppCompatActivity;
import com.beltetor.finger_lib_common_base.FingerServiceFactory;
import com.beltetor.kid.R;
import com.beltetor.kid.mainpage.event.RefreshSectionListEvent;
import com.beltetor.kid.utils.ToastUtil;
import com.beltetor.library.utils.DisplayUtil;
import com.beltetor.library.utils.EventBusUtil;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

/**
 * 配音Activity
 */
@RuntimePermissions
public class VoiceOverActivity extends FingerBaseAppCompatActivity {

    /**
     * Keys for the three ids; each is read with getLongExtra defaulting to 0 and forwarded
     * unchanged to the camera, example-video and upload-success pages, so a missing id is passed
     * on as 0.
     */
    public static final String ROUTER_PARAM_SECTION_ID = "sectionId";
    public static final String ROUTER_PARAM_COURSE_PACKAGE_ID = "coursePackageId";
    public static final String ROUTER_PARAM_COURSE_INFO_ID = "courseInfoId";


    /**
     * Request code that onActivityResult matches to recognise the result coming back from
     * Camera2Activity.
     */
    private static final int GET_VIDEO_CODE = 1;


    /**
     * Extra keys read in onCreate; IMG_TRANSITION doubles as the transition name set on the
     * player, so the launching screen must tag its shared view with the same name.
     */
    public static final String VIDEO_PATH = "VIDEO_PATH";
    public static final String COVER_PATH = "COVER_PATH";
    public static final String SHOW_RIGHT_ICON = "SHOW_RIGHT_ICON";
    public static final String TO_EXAMPLE_ACTIVITY = "TO_EXAMPLE_ACTIVITY";
    public static final String IS_TRANSITION = "IS_TRANSITION";
    public static final String IMG_TRANSITION = "IMG_TRANSITION";

    String videoPath;
    /**
     * Set from IS_TRANSITION before initTransition reads it, so that order in onCreate matters.
     */
    private boolean isTransition;

    TTCommonVideoPlayer videoPlayer;
    ImageView ivUpload;
    TextView tvUpload;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_over);

        // On API 21+ the layout extends under a transparent status bar, which is why the back
        // button's top margin is set to the status bar height just below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(Color.TRANSPARENT);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        videoPlayer = findViewById(R.id.video_player);

        // The cast requires the back view's parent to be a LinearLayout.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) videoPlayer.findViewById(org.opencv.R.id.back).getLayoutParams();
        lp.topMargin = DisplayUtil.getStatusBarHeight();

        videoPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VoiceOverActivity.this.finish();
            }
        });
        // The cover from COVER_PATH becomes the player's thumbnail image.
        SimpleDraweeView imageView=new SimpleDraweeView(this);
        imageView.setImageURI(getIntent().getStringExtra(COVER_PATH));
        videoPlayer.setThumbImageView(imageView);
        videoPlayer.setVideoAllCallBack(new GSYSampleCallBack(){
            @Override
            public void onAutoComplete(String url, Object... objects) {
                super.onAutoComplete(url, objects);
                // With TO_EXAMPLE_ACTIVITY set, the example page is opened and this screen
                // finished so it replaces this one; otherwise completion behaves like pressing
                // back.
                if (getIntent().getBooleanExtra(TO_EXAMPLE_ACTIVITY, false)) {
                    FingerServiceFactory.getInstance().getFingerRouterService().build("/main_page/exampleVideo")
                            .withLong(ROUTER_PARAM_COURSE_INFO_ID, getIntent().getLongExtra(ROUTER_PARAM_COURSE_INFO_ID, 0))
                            .withLong(ROUTER_PARAM_COURSE_PACKAGE_ID, getIntent().getLongExtra(ROUTER_PARAM_COURSE_PACKAGE_ID, 0))
                            .withLong(ROUTER_PARAM_SECTION_ID, getIntent().getLongExtra(ROUTER_PARAM_SECTION_ID, 0))
                            .navigation();
                    finish();
                }else{
                    onBackPressed();
                }
            }
        });
        videoPath = getIntent().getStringExtra(VIDEO_PATH);
        // Only prepares the source; initTransition decides when playback starts.
        videoPlayer.setUp(videoPath, false, "");

        isTransition = getIntent().getBooleanExtra(IS_TRANSITION, false);

        // Must run after videoPlayer and isTransition are assigned, since it uses both.
        initTransition();


        ivUpload = findViewById(R.id.iv_upload);
        ivUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dispatcher calls openCamera at once if the permission is held, otherwise
                // requests it and resolves the outcome in onRequestPermissionsResult.
                VoiceOverActivityPermissionsDispatcher.openCameraWithPermissionCheck(VoiceOverActivity.this);
            }
        });
        tvUpload = findViewById(R.id.tv_upload);


        // Icon and label share the SHOW_RIGHT_ICON flag; when it is absent both are hidden and the
        // upload path cannot be reached.
        ivUpload.setVisibility(getIntent().getBooleanExtra(SHOW_RIGHT_ICON, false) ? View.VISIBLE : View.GONE);
        tvUpload.setVisibility(getIntent().getBooleanExtra(SHOW_RIGHT_ICON, false) ? View.VISIBLE : View.GONE);
    }

    /**
     * Reached only through the dispatcher once storage permission is granted; forwards the three
     * ids and waits for the result under GET_VIDEO_CODE.
     */
    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void openCamera() {

        Intent cameraIntent = new Intent(VoiceOverActivity.this, Camera2Activity.class);
        cameraIntent.putExtra(ROUTER_PARAM_COURSE_INFO_ID, getIntent().getLongExtra(ROUTER_PARAM_COURSE_INFO_ID, 0));
        cameraIntent.putExtra(ROUTER_PARAM_COURSE_PACKAGE_ID, getIntent().getLongExtra(ROUTER_PARAM_COURSE_PACKAGE_ID, 0));
        cameraIntent.putExtra(ROUTER_PARAM_SECTION_ID, getIntent().getLongExtra(ROUTER_PARAM_SECTION_ID, 0));
        startActivityForResult(cameraIntent, GET_VIDEO_CODE);
    }


    /**
     * Called when the user refuses but the system may still ask again.
     */
    @OnPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void denied() {
        ToastUtil.show(VoiceOverActivity.this, "您拒绝了我们访问您的相册，该功能不可用");
    }

    /**
     * Called when the refusal comes with no rationale to show, meaning the system will no longer
     * ask and only settings can grant it.
     */
    @OnNeverAskAgain(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void neverAsk() {
        ToastUtil.show(VoiceOverActivity.this, "您拒绝了我们访问您的相册，且不再询问，请前往设置中心授权");

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without this forwarding a granted request would never reach openCamera, denied or
        // neverAsk.
        VoiceOverActivityPermissionsDispatcher.onRequestPermissionsResult(VoiceOverActivity.this, requestCode, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Player pause and resume follow the Activity lifecycle.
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
        // Releases every player held by the shared GSYVideoManager, not only this screen's.
        GSYVideoManager.releaseAllVideos();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for the camera request is handled; an absent uploadResult counts as
        // failure and leaves this screen open.
        if (resultCode == RESULT_OK && requestCode == GET_VIDEO_CODE) {
            boolean result = data.getBooleanExtra("uploadResult", false);
            if (result) {
                // The refresh event is posted before routing so section lists update behind the
                // success page.
                EventBusUtil.post(new RefreshSectionListEvent());
                FingerServiceFactory.getInstance().getFingerRouterService().build("/main_page/uploadSuccess2")
                        .withLong(ROUTER_PARAM_COURSE_INFO_ID, getIntent().getLongExtra(ROUTER_PARAM_COURSE_INFO_ID, 0))
                        .withLong(ROUTER_PARAM_COURSE_PACKAGE_ID, getIntent().getLongExtra(ROUTER_PARAM_COURSE_PACKAGE_ID, 0))
                        .withLong(ROUTER_PARAM_SECTION_ID, getIntent().getLongExtra(ROUTER_PARAM_SECTION_ID, 0))
                        .navigation();
                finish();
            }
        }
    }


    /**
     * The body is empty and super is never called, so no request through this Activity changes its
     * orientation.
     */
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // 忽略屏幕方向的修改请求
    }

    /**
     * On API 21+ with IS_TRANSITION set, postpones the enter transition, tags the player with
     * IMG_TRANSITION, attaches the playback listener, then lets the transition run; in every other
     * case playback starts immediately.
     */
    private void initTransition() {
        if (isTransition && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            postponeEnterTransition();
            ViewCompat.setTransitionName(videoPlayer, IMG_TRANSITION);
            addTransitionListener();
            startPostponedEnterTransition();
        } else {
            videoPlayer.startPlayLogic();
        }
    }

    /**
     * Returns true only when the window has a shared-element enter transition and the listener was
     * attached to it.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private boolean addTransitionListener() {
        final Transition transition = getWindow().getSharedElementEnterTransition();
        if (transition != null) {
            transition.addListener(new Transition.TransitionListener() {

                @Override
                public void onTransitionEnd(Transition transition) {
                    videoPlayer.startPlayLogic();
                    // The listener removes itself so playback is started once, at the first
                    // transition end.
                    transition.removeListener(this);
                }

                @Override
                public void onTransitionStart(Transition transition) {

                }

                @Override
                public void onTransitionCancel(Transition transition) {

                }

                @Override
                public void onTransitionPause(Transition transition) {

                }

                @Override
                public void onTransitionResume(Transition transition) {

                }
            });
            return true;
        }
        return false;
    }

}
