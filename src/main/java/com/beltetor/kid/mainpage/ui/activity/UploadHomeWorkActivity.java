/*
 * Lets the user attach an optional voice recording to a homework picture, play it back, and submit
 * both. Recording, playback and submission share state through the isRecording and isPlaying
 * flags, the recordPath file and the MediaRecorder and MediaPlayer fields. A finished recording
 * builds a player, and the play panel then replaces the record button. Submitting runs a fixed
 * chain: fetch upload tokens, upload the picture, upload the audio if a recording exists, then
 * post the homework query whose list the uploads have filled. On success it broadcasts refresh
 * events and routes to the success page.
 */
package com.beltetor.kid.mainpage.ui.activity;

import android.Manifest;
import android.arch.lifecycle.Observer;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.beltetor.finger.retrofit_data.FingerResult;
import com.beltetor.finger_lib_actionbar.FingerActionBarHelper;
import com.beltetor.finger_lib_common_base.FingerBaseAppCompatActivity;
import com.beltetor.finger_lib_common_base.FingerServiceFactory;
import com.beltetor.kid.R;
import com.beltetor.kid.base.widget.CommonConfirmDialog;
import com.beltetor.kid.base.widget.WaitingDialog;
import com.beltetor.kid.login.bo.UploadTokenBO;
import com.beltetor.kid.mainpage.bo.SubmitHomeworkResult;
import com.beltetor.kid.mainpage.event.FirstUploadHomeWorkEvent;
import com.beltetor.kid.mainpage.event.RefreshCoursePackageEvent;
import com.beltetor.kid.mainpage.event.RefreshSectionListEvent;
import com.beltetor.kid.mainpage.qo.HomeworkInfo;
import com.beltetor.kid.mainpage.qo.UploadHomeworkQO;
import com.beltetor.kid.mainpage.repository.MainPageRepository;
import com.beltetor.kid.utils.ToastUtil;
import com.beltetor.library.image.FrescoUtil;
import com.beltetor.library.utils.DisplayUtil;
import com.beltetor.library.utils.EventBusUtil;
import com.beltetor.library.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

/**
 * RuntimePermissions makes PermissionsDispatcher generate
 * UploadHomeWorkActivityPermissionsDispatcher, which gates startRecord behind the RECORD_AUDIO
 * permission and routes refusals to denied or neverAsk.
 */
@Route(path = "/main_page/uploadHomeWork")
@RuntimePermissions
public class UploadHomeWorkActivity extends FingerBaseAppCompatActivity {

    /**
     * The three ids keep 0L when the route carries no extra for them. They are copied into qo in
     * initView and passed on again when routing to the success page.
     */
    @Autowired(name = "courseInfoId")
    Long courseInfoId = 0L;
    @Autowired(name = "coursePackageId")
    Long coursePackageId = 0L;
    @Autowired(name = "sectionId")
    Long sectionId = 0L;
    /**
     * Local picture path. It is shown in the drawee view, its file name is sent when requesting
     * tokens, and the file itself is uploaded first.
     */
    @Autowired(name = "picturePath")
    String picPath;

    SimpleDraweeView sdvHomework;
    ImageView ivRecord;
    TextView tvRecord;
    ConstraintLayout clPlay;
    ImageView ivClear;
    TextView tvCountDown;
    ImageView ivPlay;
    TextView tvSkip;
    TextView tvRetry;

    /**
     * These flags drive invalidateRecordView and invalidatePlayView, so they must be set before
     * either one is called.
     */
    boolean isRecording;
    boolean isPlaying;
    MediaRecorder mMediaRecorder;
    MediaPlayer mMediaPlayer;

    /**
     * qo holds the same list object as homeworkInfoList, so entries the upload callbacks add later
     * are part of the submitted query.
     */
    UploadHomeworkQO qo;
    List<HomeworkInfo> homeworkInfoList = new ArrayList<>();

    UploadTokenBO picUploadToken;
    UploadTokenBO audioUploadToken;

    WaitingDialog waitingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_homework);
        FingerActionBarHelper.init(this, "我的画展");
        // getDimension returns pixels, while setTextSize(float) expects sp, so the value is
        // converted first.
        FingerActionBarHelper.getFingerActionBar().getCenterTextView().setTextSize(DisplayUtil.px2sp(this.getResources().getDimension(R.dimen.sp_18)));
        FingerActionBarHelper.getFingerActionBar().getCenterTextView().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopRecord();
        mRecordHandler.removeCallbacks(mRecordRunnable);
        if (mMediaRecorder != null) {
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
        stopPlay();
        deleteAudioFile();
    }

    /**
     * TODO：没有提交作业也要删掉吗？
     */
    private void deleteAudioFile() {
        // A null recordPath means there is no recording, and the method does nothing.
        if (recordPath == null) return;
        File file = new File(recordPath);
        if (file.exists()) {
            file.delete();
        }
        // Clearing the path makes a later submission take the picture-only branch and skip the
        // audio token.
        recordPath = null;
    }

    private void initView() {
        sdvHomework = findViewById(R.id.sdv_homework);
        GenericDraweeHierarchy hierarchy = sdvHomework.getHierarchy();
        hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        Log.e("picPath:", picPath);
        FrescoUtil.displayImage(sdvHomework, picPath);

        ivRecord = findViewById(R.id.iv_record);
        ivRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dispatcher calls startRecord only once the permission is granted.
                UploadHomeWorkActivityPermissionsDispatcher.startRecordWithPermissionCheck(UploadHomeWorkActivity.this);
            }
        });
        tvRecord = findViewById(R.id.tv_record);
        clPlay = findViewById(R.id.cl_play);
        ivClear = findViewById(R.id.iv_clear);
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final CommonConfirmDialog commonConfirmDialog = new CommonConfirmDialog(UploadHomeWorkActivity.this);
                commonConfirmDialog.setTitle("确认删除音频").setCancel("取消").setConfirm("确认删除").setOnClickListener(new CommonConfirmDialog.OnClickListener() {
                    @Override
                    public void onCancelClick() {
                        commonConfirmDialog.dismiss();
                    }

                    @Override
                    public void onConfirmClick() {
                        // The order matters: playback stops before its file is deleted. The skip
                        // button then returns to its no-recording text and style, and the record
                        // button becomes visible again.
                        commonConfirmDialog.dismiss();
                        stopPlay();
                        deleteAudioFile();
                        clPlay.setVisibility(View.GONE);
                        tvSkip.setText("暂不录制并提交作业");
                        tvSkip.setTextColor(getResources().getColor(R.color.TTColorFontBlack));
                        tvSkip.setBackground(getResources().getDrawable(R.drawable.shape_corner_f4f6f7_25dp));
                        ivRecord.setVisibility(View.VISIBLE);
                    }
                });
                commonConfirmDialog.show();

            }
        });
        tvCountDown = findViewById(R.id.tv_count_donw);
        ivPlay = findViewById(R.id.iv_play);
        ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startPlay();
            }
        });
        tvSkip = findViewById(R.id.tv_skip);
        tvSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Playback stops before submitting, and the player is released.
                stopPlay();
                startGetToken();
            }
        });
        tvRetry = findViewById(R.id.tv_retry);
        tvRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving the screen calls onDestroy, which deletes any recorded file.
                finish();
            }
        });

        //传递数据
        qo = new UploadHomeworkQO();
        qo.setHomeworkInfoList(homeworkInfoList);
        qo.setCourseInfoId(courseInfoId);
        qo.setCoursePackageId(coursePackageId);
        qo.setCourseSectionId(sectionId);
        qo.setUserId(FingerServiceFactory.getInstance().getFingerAccountServiceForKids().getUserId());

        //上传等待动画
        waitingDialog = new WaitingDialog(this);
        waitingDialog.setMsg("正在上传作业……");
    }

    /**
     * Counts the ticks of mRecordRunnable, which means seconds recorded. stopRecord also checks it
     * as a minimum length and resets it.
     */
    int startTime = 0;
    private Handler mRecordHandler = new Handler(Looper.getMainLooper());
    private Runnable mRecordRunnable = new Runnable() {
        @Override
        public void run() {
            // The label shows the value before the increment, so the first tick, posted at once,
            // reads 0 seconds.
            tvRecord.setText(String.format("录制中：%d秒", startTime++));
            mRecordHandler.postDelayed(this, 1000);
            // At the 301st tick the label reads 300 and startTime becomes 301, so recording stops.
            // stopRecord removes the callback that was just posted.
            if (startTime >= 300 + 1) {
                stopRecord();
            }
        }
    };

    private void invalidateRecordView() {
        if (isRecording) {
            ivRecord.setImageResource(R.mipmap.ic_recording);
            tvRecord.setVisibility(View.VISIBLE);
            // Posting with no delay starts the seconds label at once. Later ticks schedule
            // themselves every 1000 ms.
            mRecordHandler.post(mRecordRunnable);
        } else {
            ivRecord.setImageResource(R.mipmap.ic_record);
            tvRecord.setVisibility(View.GONE);
            mRecordHandler.removeCallbacks(mRecordRunnable);
        }
    }

    /**
     * MediaRecorder needs its source set before the output format, and the encoder after the
     * format. All of this must happen before prepare in startRecord.
     */
    private void initMediaRecorder() {
        mMediaRecorder = new MediaRecorder();
        //设置音频录入源
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        //设置音频输出格式
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        //设置音频编码方式
        mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

        // 44.1 kHz stereo AAC at 192 kbps in an MPEG-4 container, which matches the .m4a file
        // name.
        mMediaRecorder.setAudioSamplingRate(44100);
        //设置音频声道
        mMediaRecorder.setAudioChannels(2);
        //设置音频编码的比特率
        mMediaRecorder.setAudioEncodingBitRate(192000);
    }

    String recordPath;

    @NeedsPermission(Manifest.permission.RECORD_AUDIO)
    public void startRecord() {
        // stopRecord releases the recorder and sets it to null, so every recording starts with a
        // new, configured instance.
        if (mMediaRecorder == null) {
            initMediaRecorder();
        }

        // The record button toggles: a tap while recording goes through stopRecord's guard.
        if (isRecording) {
            stopRecord();
        } else {
            try {
                File recordAudio;
                long currentTime = System.currentTimeMillis();
                // The file sits in the app's external music directory and is named after the
                // current millisecond time.
                recordPath = getExternalFilesDir(Environment.DIRECTORY_MUSIC).getAbsolutePath() + File.separator + currentTime + ".m4a";
                Log.e("recordAudio", recordPath);

                recordAudio = new File(recordPath);
                //创建一个临时文件,用来存放录音
                recordAudio.createNewFile();
                //指定音频输出文件
                mMediaRecorder.setOutputFile(recordPath);

                //调用prepare代表MediaRecorder保持就绪
                mMediaRecorder.prepare();

                //开始录制
                mMediaRecorder.start();

                isRecording = true;
                invalidateRecordView();
                // Submitting is blocked while the recorder is running.
                tvSkip.setEnabled(false);
                Log.e("recordAudio", "start");
            } catch (IOException e) {
                e.printStackTrace();
                // Start failures release the recorder, remove the empty file, and leave the state
                // as not recording, the timer stopped and submit enabled.
                mMediaRecorder.release();
                mMediaRecorder = null;
                deleteAudioFile();
                isRecording = false;
                invalidateRecordView();
                tvSkip.setEnabled(true);
                Log.e("recordAudio", "call startAmr(File mRecAudioFile) failed!" + e.getMessage());
            }
        }
    }

    public void stopRecord() {
        //判断是否开始录音
        if (mMediaRecorder != null && isRecording && startTime >= 2) {
            mMediaRecorder.stop();
            mMediaRecorder.release();
            mMediaRecorder = null;
            isRecording = false;
            startTime = 0;

            invalidateRecordView();
            tvSkip.setEnabled(true);

            // A player is built from the file just closed, so it can only be prepared after stop.
            prepareAudio();
            Log.e("recordAudio", "stop");
        }
    }

    @OnPermissionDenied(Manifest.permission.RECORD_AUDIO)
    public void denied() {
        ToastUtil.show(this, "您拒绝了我们访问您的麦克风，该功能不可用");
    }

    @OnNeverAskAgain(Manifest.permission.RECORD_AUDIO)
    public void neverAsk() {
        ToastUtil.show(this, "您拒绝了我们访问您的麦克风，且不再询问，请前往设置中心授权");
    }

    private Timer mTimer;
    private TimerTask mTimerTask;

    private void invalidatePlayView() {
        if (isPlaying) {
            ivPlay.setImageResource(R.mipmap.ic_pause2);
            // A new Timer is made on every play start and cancelled on pause or stop.
            mTimer = new Timer();
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the Timer's own thread, so the label is updated through
                    // runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Remaining time is rounded down. For example, a duration of 5400 ms
                            // at position 2100 ms gives 3300 / 1000 = 3 seconds.
                            if (mMediaPlayer == null) return;
                            tvCountDown.setText(String.format("%d秒", (mMediaPlayer.getDuration() - mMediaPlayer.getCurrentPosition()) / 1000));
                        }
                    });
                }
            };
            mTimer.schedule(mTimerTask, 0, 1000);
        } else {
            ivPlay.setImageResource(R.mipmap.ic_play2);
            if (mTimer != null) {
                mTimer.cancel();
            }
        }
    }

    /**
     * 音频准备播放
     */
    private void prepareAudio() {

        mMediaPlayer = new MediaPlayer();

        try {
            // prepare is synchronous here, so duration is available as soon as it returns.
            mMediaPlayer.setDataSource(recordPath);
            mMediaPlayer.prepare();

            // On completion the play icon comes back and the label resets to the full length in
            // whole seconds.
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    Log.e("playAudio", "onCompletion");
                    isPlaying = false;
                    invalidatePlayView();
                    tvCountDown.setText(String.format("%d秒", mMediaPlayer.getDuration() / 1000));

                }
            });

            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    Log.e("playAudio", "音频时长：" + mMediaPlayer.getDuration());
                    ivRecord.setVisibility(View.INVISIBLE);
                    clPlay.setVisibility(View.VISIBLE);
                    tvSkip.setText("完成并提交作业");
                    tvSkip.setTextColor(getResources().getColor(R.color.TTColorFontDark));
                    tvSkip.setBackground(getResources().getDrawable(R.drawable.shape_corner_ffda71_25dp));
                    tvCountDown.setText(String.format("%d秒", mMediaPlayer.getDuration() / 1000));
                }
            });

        } catch (IOException e) {
            e.printStackTrace();
            Log.e("playAudio", e.getMessage());
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    public void startPlay() {
        //判断是否已经在播放状态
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
        // Pause keeps the player and its position, so the next start resumes from there.
        if (mMediaPlayer != null && isPlaying) {
            mMediaPlayer.pause();
            isPlaying = false;

            invalidatePlayView();
            Log.e("playAudio", "pause");
        }
    }

    public void stopPlay() {
        // The player is released and set to null, so later calls, such as from onDestroy, do
        // nothing.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
            isPlaying = false;

            invalidatePlayView();
            Log.e("playAudio", "stop");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result is forwarded so the generated dispatcher can call startRecord, denied or
        // neverAsk.
        UploadHomeWorkActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    //第一步：获取token
    private void startGetToken() {
        // The waiting dialog stays visible through the whole token, upload and submit chain.
        waitingDialog.show();

        String picFileName = FileUtils.getFileNameFromFilePath(picPath);
        String audioFileNam = FileUtils.getFileNameFromFilePath(recordPath);
        Log.e("startGetToken", picFileName + "|" + audioFileNam);
        // The token request sends both file names. When there is no recording, the result holds
        // only the picture token.
        MainPageRepository.getInstance().getUploadToken(picFileName, audioFileNam).observe(this, new Observer<FingerResult<List<UploadTokenBO>>>() {
            @Override
            public void onChanged(@Nullable FingerResult<List<UploadTokenBO>> uploadTokenBOFingerResult) {
                // A failure result closes the waiting dialog and shows its message, and the chain
                // does not go on.
                if (uploadTokenBOFingerResult.isSuccess()) {
                    // The list is cleared so a repeated submit does not send older entries a
                    // second time.
                    homeworkInfoList.clear();
                    // Index 0 is the picture token. Index 1 is read only when a recording exists.
                    picUploadToken = uploadTokenBOFingerResult.getRes().get(0);
                    if (recordPath != null) {
                        audioUploadToken = uploadTokenBOFingerResult.getRes().get(1);
                    }
                    uploadPicToQiniu(picUploadToken); // 之后会直接调用提交作业
                } else if (uploadTokenBOFingerResult.isFailure()) {
                    waitingDialog.dismiss();
                    ToastUtil.show(UploadHomeWorkActivity.this, "上传失败：" + uploadTokenBOFingerResult.getMsg());
                }
            }
        });
    }

    private void uploadPicToQiniu(final UploadTokenBO uploadTokenBO) {
        UploadManager uploadManager = new UploadManager();
        uploadManager.put(picPath, uploadTokenBO.getKey(), uploadTokenBO.getUploadToken(), new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                // The picture entry uses content type 2 and the bucket key from its token. A
                // failed upload is logged and reported, and the chain stops there.
                if (info.isOK()) {
                    HomeworkInfo homeworkInfo = new HomeworkInfo();
                    homeworkInfo.setContentType(2);
                    homeworkInfo.setContentPath(uploadTokenBO.getBucketKey());
                    homeworkInfoList.add(homeworkInfo);

                    // isEmpty covers both a null path and an empty one, in which case the audio
                    // step is skipped.
                    if (!TextUtils.isEmpty(recordPath)) {
                        uploadAudioToQiniu(audioUploadToken);
                    } else {
                        uploadHomework();
                    }
                } else {
                    Log.e("homeworkUpload", "qiniu:" + info.error);
                    waitingDialog.dismiss();
                    ToastUtil.show(UploadHomeWorkActivity.this, "上传失败：" + info.error);
                }
            }
        }, null);
    }

    private void uploadAudioToQiniu(final UploadTokenBO uploadTokenBO) {
        UploadManager uploadManager = new UploadManager();
        uploadManager.put(recordPath, uploadTokenBO.getKey(), uploadTokenBO.getUploadToken(), new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                if (info.isOK()) {
                    HomeworkInfo homeworkInfo = new HomeworkInfo();
                    // The audio entry uses content type 1. Submission begins only after both
                    // uploads have succeeded.
                    homeworkInfo.setContentType(1);
                    homeworkInfo.setContentPath(uploadTokenBO.getBucketKey());
                    homeworkInfoList.add(homeworkInfo);
                    uploadHomework();
                } else {
                    Log.e("homeworkUpload", "qiniu:" + info.error);
                    waitingDialog.dismiss();
                    ToastUtil.show(UploadHomeWorkActivity.this, "上传失败：" + info.error);
                }
            }
        }, null);
    }

    //第二步：提交作业
    public void uploadHomework() {
        // qo already holds the entries the uploads added, because it shares homeworkInfoList.
        MainPageRepository.getInstance().uploadHomework(qo).observe(UploadHomeWorkActivity.this, new Observer<FingerResult<SubmitHomeworkResult>>() {
            @Override
            public void onChanged(@Nullable FingerResult<SubmitHomeworkResult> submitResult) {
                if (submitResult.isSuccess()) {
                    waitingDialog.dismiss();
                    ToastUtil.show(UploadHomeWorkActivity.this, "作业提交成功");
                    EventBusUtil.post(new RefreshSectionListEvent());

                    // The extra events are sent only when the server reports this as the first
                    // submission. The first-upload event is sticky, so a subscriber that registers
                    // later still receives it.
                    if (submitResult.getRes().getIsFirstSubmit() == 1) {
                        //首次提交作业
                        EventBusUtil.postSticky(new FirstUploadHomeWorkEvent());
                        EventBusUtil.post(new RefreshCoursePackageEvent());
                    }
                    //跳转
                    FingerServiceFactory.getInstance().getFingerRouterService().build("/main_page/uploadSuccess").withLong("courseInfoId", courseInfoId).withLong("coursePackageId", coursePackageId).withLong("sectionId", sectionId).navigation();
                } else if (submitResult.isFailure()) {
                    waitingDialog.dismiss();
                    ToastUtil.show(UploadHomeWorkActivity.this, "上传失败：" + submitResult.getMsg());
                }
            }
        });
    }
}
