/*
 * Shows one section's submitted homework and lets the user review, share or redo it. After the
 * submission loads, it displays the image item and submit time, and prepares the audio item for
 * playback. Redo first gets camera and storage permission through the dispatcher, then opens the
 * camera; the returned picture Uri and the three ids go on to TailorActivity. A single MediaPlayer
 * field and the isPlaying flag are shared by the prepare, start, pause and stop methods, and they
 * decide the play or pause icon. Back navigation returns to the existing ChapterDetailActivity,
 * and a sticky first-upload event opens a course-finish dialog.
 */
package com.beltetor.kid.mainpage.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.scanlibrary.ScanActivity;
import com.beltetor.finger.retrofit_data.FingerResult;
import com.beltetor.finger.util.DateUtil;
import com.beltetor.finger_lib_actionbar.FingerActionBarHelper;
import com.beltetor.finger_lib_common_base.FingerBaseAppCompatActivity;
import com.beltetor.finger_lib_common_base.FingerServiceFactory;
import com.beltetor.finger_lib_livedata_emptypage.EmptyPageObserver;
import com.beltetor.kid.CameraActivity;
import com.beltetor.kid.R;
import com.beltetor.kid.TuoApplication;
import com.beltetor.kid.base.widget.WrapContentDraweeView;
import com.beltetor.kid.login.ui.activity.TailorActivity;
import com.beltetor.kid.mainpage.bo.SubmitHomeworkInfoBO;
import com.beltetor.kid.mainpage.event.FirstUploadHomeWorkEvent;
import com.beltetor.kid.mainpage.qo.HomeworkInfo;
import com.beltetor.kid.mainpage.repository.MainPageRepository;
import com.beltetor.kid.mainpage.ui.widget.CourseFinishDialog;
import com.beltetor.kid.mainpage.ui.widget.CustomEmptyPageWidget;
import com.beltetor.kid.utils.ShareUtil;
import com.beltetor.kid.utils.ToastUtil;
import com.beltetor.library.utils.DisplayUtil;
import com.beltetor.library.utils.EventBusUtil;

import java.io.IOException;
import java.util.Date;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

@Route(path = "/main_page/uploadSuccess")
@RuntimePermissions
public class UploadSuccessActivity extends FingerBaseAppCompatActivity {
    /**
     * Request code for the camera screen; onActivityResult acts only on results that carry it.
     */
    private static final int GET_PIC_CODE = 1;
    /**
     * Set from same-named Intent extras by ARouter injection, keeping 0 if an extra is absent.
     * sectionId picks the submission to fetch, and all three ids are passed to the crop screen.
     */
    @Autowired
    Long courseInfoId = 0l;
    @Autowired
    Long coursePackageId = 0l;
    @Autowired
    Long sectionId = 0l;
    WrapContentDraweeView sdvCover;
    TextView tvSubmitTime;
    TextView tvCheck;
    TextView tvShare;
    TextView tvRedo;
    ImageView ivPlay;
    CustomEmptyPageWidget emptyPageWidget;
    /**
     * Latest loaded submission, assigned in onSuccess and read by the check, share and redo click
     * handlers.
     */
    SubmitHomeworkInfoBO dataSource;
    MediaPlayer mMediaPlayer;
    /**
     * True from start until pause, stop or completion; it selects the icon in invalidatePlayView
     * and whether startPlay pauses or starts.
     */
    boolean isPlaying;
    private Uri pictureUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_success);
        // Sticky registration means a FirstUploadHomeWorkEvent posted before this screen opened
        // still reaches onEventMainThread; onDestroy unregisters.
        EventBusUtil.registerSticky(this);
        FingerActionBarHelper.init(this, "我的画展")
                .setLeftImageClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                backToChapterDetailActivity();
                            }
                        }
                );
        // The dimension comes back in pixels and setTextSize(float) reads sp, so the value is
        // converted first.
        FingerActionBarHelper.getFingerActionBar().getCenterTextView().setTextSize(
                DisplayUtil.px2sp(getResources().getDimension(R.dimen.sp_18)));
        FingerActionBarHelper.getFingerActionBar().getCenterTextView().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // initView must run before the request, because the observer is given emptyPageWidget and
        // onSuccess writes into the views.
        initView();
        getDataFromServer();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pausing keeps the player and its position; it is released only in onDestroy.
        pausePlay();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopPlay();
        EventBusUtil.unRegister(this);
    }

    private void initView() {
        sdvCover = findViewById(R.id.sdv_cover);
        ivPlay = findViewById(R.id.iv_play);
        ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UploadSuccessActivity.this.startPlay();
            }
        });
        tvSubmitTime = findViewById(R.id.tv_submit_time);
        tvCheck = findViewById(R.id.tv_check);
        tvCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
//                点评详情
                FingerServiceFactory.getInstance().getFingerRouterService().startRouter(
                        String.format(TuoApplication.currentH5Server + "user/report?chapterId=%d", dataSource.getCourseChapterId()),
                        UploadSuccessActivity.this);
            }
        });
        tvShare = findViewById(R.id.tv_share);
        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //                我的画展分享
                ShareUtil.getHomeworkShareInfo(UploadSuccessActivity.this, dataSource.getCourseChapterId());
            }
        });
        tvRedo = findViewById(R.id.tv_redo);
        tvRedo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dataSource.getReviewStatus() == 1) {
                    ToastUtil.show(UploadSuccessActivity.this, "导师正在点评，不能提交作业");
                } else {
                    // The dispatcher calls showCamera now if both permissions are held; otherwise
                    // it calls it later from onRequestPermissionsResult once they are granted.
                    UploadSuccessActivityPermissionsDispatcher.showCameraWithPermissionCheck(UploadSuccessActivity.this);
                }
            }
        });
        emptyPageWidget = findViewById(R.id.empty_page_widget);
        emptyPageWidget.setRetryListener(new CustomEmptyPageWidget.RetryListener() {
            @Override
            public void retry() {
                getDataFromServer();
            }
        });
    }

    private void getDataFromServer() {
        // The LiveData is observed with this activity as lifecycle owner, so callbacks arrive only
        // while it is active. EmptyPageObserver uses the widget to show the loading-failure state,
        // whose retry repeats this call.
        MainPageRepository.getInstance().getSubmitHomeworkInfo(
                sectionId, FingerServiceFactory.getInstance().getFingerAccountServiceForKids().getUserId()).observe(
                this, new EmptyPageObserver<SubmitHomeworkInfoBO>(emptyPageWidget) {
                    @Override
                    protected void onSuccess(SubmitHomeworkInfoBO submitHomeworkInfoBO) {
                        dataSource = submitHomeworkInfoBO;
                        // Content type 1 is audio and type 2 is the image. A later item of the
                        // same type replaces an earlier one, and prepareAudio releases any earlier
                        // player.
                        for (HomeworkInfo homeworkInfo : dataSource.getHomeworkInfoList()) {
                            if (homeworkInfo.getContentType() == 1) {
                                prepareAudio(homeworkInfo.getContentPath());
                            } else if (homeworkInfo.getContentType() == 2) {
                                sdvCover.setImageURI(homeworkInfo.getContentPath(), UploadSuccessActivity.this);
                            }
                            // Runs once per item with the same value, so the text ends the same.
                            // getUploadTime is passed to Date, which reads it as milliseconds
                            // since the epoch.
                            tvSubmitTime.setText("提交于 " + DateUtil.dateFormate(new Date(dataSource.getUploadTime()), "yyyy年MM月dd日 HH:mm"));
                        }
                        // Status 2 hides redo completely; status 1 keeps the button, but its click
                        // handler refuses with a toast.
                        if (dataSource.getReviewStatus() == 2) {
                            tvRedo.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(FingerResult<SubmitHomeworkInfoBO> fingerResult) {
                        super.onError(fingerResult);
                        Log.e("onError", fingerResult.getMsg());
                    }
                }
        );
    }

    /**
     * prepareAsync() returns at once; the play icon is shown when the audio source is ready.
     */
    private void prepareAudio(String audioPath) {
        // Releasing first ensures only one player is held, which matters when several audio items
        // or a retry call this again.
        stopPlay();
        // Stays hidden until onPrepared, so startPlay cannot be reached through the icon before
        // the source is ready.
        ivPlay.setVisibility(View.GONE);
        mMediaPlayer = new MediaPlayer();
        try {
            mMediaPlayer.setDataSource(audioPath);
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    Log.e("playAudio", "onCompletion");
                    // Clearing the flag makes the next tap call start again, which replays from
                    // the beginning after completion.
                    isPlaying = false;
                    invalidatePlayView();
                }
            });
            // The prepared event comes through the player's handler. This listener shows the
            // play icon, which starts hidden.
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    Log.e("playAudio", "音频时长：" + mMediaPlayer.getDuration());
                    UploadSuccessActivity.this.ivPlay.setVisibility(View.VISIBLE);
                }
            });
            mMediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("playAudio", e.getMessage());
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * Toggles on each icon tap: pauses while playing, otherwise starts or resumes from the paused
     * position.
     */
    public void startPlay() {
        if (isPlaying) {
            pausePlay();
        } else {
            mMediaPlayer.start();
            isPlaying = true;
            invalidatePlayView();
            Log.e("playAudio", "start");
        }
    }

    public void pausePlay() {
        if (mMediaPlayer != null && isPlaying) {
            mMediaPlayer.pause();
            isPlaying = false;
            invalidatePlayView();
            Log.e("playAudio", "pause");
        }
    }

    public void stopPlay() {
        if (mMediaPlayer != null) {
            // stop is called only while playing, but release runs in any state and the field is
            // nulled, so a second call does nothing.
            if (isPlaying) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
            isPlaying = false;
            invalidatePlayView();
            Log.e("playAudio", "stop");
        }
    }

    private void invalidatePlayView() {
        if (isPlaying) {
            ivPlay.setImageResource(R.mipmap.ic_pause);
        } else {
            ivPlay.setImageResource(R.mipmap.ic_play);
        }
    }

    private void backToChapterDetailActivity() {
        Intent intent = new Intent(this, ChapterDetailActivity.class);
        // With CLEAR_TOP and SINGLE_TOP, an existing ChapterDetailActivity in the task has the
        // screens above it, this one included, finished, and gets the intent in onNewIntent
        // instead of being recreated.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Back takes the same route as the action bar's left icon, not a plain finish.
        backToChapterDetailActivity();
    }

    /**
     * The dispatcher reads these annotations to route permission results to showCamera, denied or
     * neverAsk.
     */
    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void showCamera() {
        Intent intent = new Intent(this, CameraActivity.class);
        startActivityForResult(intent, GET_PIC_CODE);
    }

    @OnPermissionDenied({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void denied() {
        ToastUtil.show(this, "您拒绝了相机权限，该功能不可用");
    }

    @OnNeverAskAgain({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void neverAsk() {
        ToastUtil.show(this, "您拒绝了相机权限，且不再询问，请前往设置中心授权");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets the dispatcher finish the redo flow started by
        // showCameraWithPermissionCheck.
        UploadSuccessActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled captures and results for other request codes are ignored.
        if (resultCode == RESULT_OK && requestCode == GET_PIC_CODE) {
            pictureUri = data.getData();
            Intent intent = new Intent(this, TailorActivity.class);
            intent.putExtra(ScanActivity.KEY_PICTURE_URI, pictureUri);
            // Besides the picture Uri, TailorActivity receives intentType 1 and the three ids this
            // screen was opened with.
            intent.putExtra("intentType", 1);
            intent.putExtra("courseInfoId", courseInfoId);
            intent.putExtra("coursePackageId", coursePackageId);
            intent.putExtra("sectionId", sectionId);
            startActivity(intent);
        }
    }

    /**
     * Runs on the main thread for a FirstUploadHomeWorkEvent. Removing sticky events afterwards
     * keeps the same event from opening the dialog again on a later sticky registration.
     */
    public void onEventMainThread(FirstUploadHomeWorkEvent event) {
        CourseFinishDialog dialog = new CourseFinishDialog(this);
        dialog.show();
        EventBusUtil.removeAllStickyEvent(this);
    }
}
