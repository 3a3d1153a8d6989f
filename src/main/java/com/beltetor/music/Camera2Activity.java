/*
 * Records or picks a homework video of at most five minutes, previews it, compresses it when it is
 * large and uploads it with a cover image. The shutter button toggles between startRecord and
 * stopRecord, while a main-thread Handler ticks a once-per-second timer that ends the take on its
 * own; a finished take arrives in onVideoTaken. A video picked from the gallery comes back through
 * onActivityResult, which checks its duration first. Both paths set videoPath, start the preview
 * and call compressVideo. The preview's submit button calls setResult, which uploads the
 * compressed file if it exists, or else the original, and returns RESULT_OK with the uploadResult
 * flag to the caller.
 */
package com.beltetor.music;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.scanlibrary.UriUtils;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.beltetor.finger_lib_common_base.FingerBaseAppCompatActivity;
import com.beltetor.kid.R;
import com.beltetor.kid.utils.BitmapUtil;
import com.beltetor.kid.utils.TTCourseManager;
import com.beltetor.kid.utils.ToastUtil;
import com.beltetor.kid.utils.UploadHomeworkHelper;
import com.beltetor.library.utils.FileUtils;
import com.beltetor.music.utils.FFmpegUtil;

import java.io.File;

public class Camera2Activity extends FingerBaseAppCompatActivity {
    /**
     * Request code for the gallery pick; onActivityResult only acts on results that carry this
     * code together with RESULT_OK.
     */
    private static final int GET_VIDEO_CODE = 1;

    /**
     * Extra keys that setResult reads with getLongExtra, defaulting to 0 when an extra is absent;
     * callers must use these exact names, as ExampleVideoActivity does.
     */
    public static final String PARAM_COURSE_INFO_ID = "courseInfoId";
    public static final String PARAM_COURSE_PACKAGE_ID = "coursePackageId";
    public static final String PARAM_SECTION_ID = "sectionId";

    /**
     * Boolean extra, set to true on the returned intent only after a successful upload.
     */
    public static final String RESULT_UPLOAD = "uploadResult";

    CameraView cameraView;
    ImageView ivBack;
    ImageView ivTurn;
    ImageView ivTake;
    TextView tvTake;
    ImageView ivAlbum;
    TextView tvTime;
    TTPreviewVideoPlayer previewPlayer;

    /**
     * Assigned only when a file needs compressing, so it stays null for small videos; onDestroy
     * passes it to FFmpegUtil.stopFFmpegCommand in either case.
     */
    FFmpeg mFFmpeg;

    /**
     * Current source video: the recording target at first, then replaced by the picked file's real
     * path in onActivityResult; compressVideo and setResult both read it.
     */
    String videoPath = TTCourseManager.getCacheFilePath() + "/homework.mp4";
    /**
     * FFmpeg output path; it is set equal to videoPath when no compression is needed, so the
     * existence check in setResult then uploads the source itself.
     */
    String compressVideoPath = TTCourseManager.getCacheFilePath() + "/compress_homework.mp4";
    boolean isRecording;
    /**
     * Seconds counter shown by the timer; the runnable displays the current value before
     * incrementing it, and stopRecord resets it to 0.
     */
    int recordedSeconds = 0;
    /**
     * Duration in milliseconds, read by checkVideoDuration and also used as the total when FFmpeg
     * progress messages are turned into a percentage.
     */
    long videoLength;

    /**
     * Bound to the main looper, so the runnable can update tvTime and stop the camera directly.
     */
    private Handler mRecordHandler = new Handler(Looper.getMainLooper());
    private Runnable mRecordRunnable = new Runnable() {
        @Override
        public void run() {
            tvTime.setText(secToTime(recordedSeconds++));
            // Auto-stop: the first tick, one second after the start, shows 00:00, so the tick at
            // 301 seconds shows 05:00, raises recordedSeconds to 301 and ends the recording instead of
            // rescheduling.
            if (recordedSeconds >= 301) {
                stopRecord();
                return;
            }

            // Reschedules itself every second until stopRecord removes it.
            mRecordHandler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera2);
        // This call dispatches to this class's empty setRequestedOrientation override, so it
        // leaves the orientation unchanged.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//全屏设置，隐藏窗口所有装饰

        cameraView = findViewById(R.id.camera);
        // Binding to this lifecycle lets CameraView open and close the camera along with the
        // activity.
        cameraView.setLifecycleOwner(this);
        cameraView.addCameraListener(new CameraListener() {
            @Override
            public void onVideoTaken(File video) {
                super.onVideoTaken(video);
                // A finished take is copied to the gallery, played in the preview and then
                // compressed; the preview becomes visible only when the player reports onPrepared.
                BitmapUtil.saveVideoToGallery(Camera2Activity.this, video.getAbsolutePath());

                previewPlayer.setUp(video.getAbsolutePath(), false, "");
                previewPlayer.startPlayLogic();

                compressVideo();
            }
        });

        ivTurn = findViewById(R.id.iv_turn);
        ivTurn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraView.toggleFacing();
            }
        });

        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ivTake = findViewById(R.id.iv_take);
        ivTake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same button starts and stops recording, switching on isRecording.
                if (isRecording) {
                    stopRecord();
                } else {
                    startRecord();
                }
            }
        });

        tvTake = findViewById(R.id.tv_take);
        ivAlbum = findViewById(R.id.iv_album);
        ivAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAlbum();
            }
        });

        tvTime = findViewById(R.id.tv_time);
        previewPlayer = findViewById(R.id.preview_player);
        previewPlayer.setVideoAllCallBack(new GSYSampleCallBack() {
            @Override
            public void onPrepared(String url, Object... objects) {
                super.onPrepared(url, objects);
                previewPlayer.setVisibility(View.VISIBLE);
            }
        });

        // Redo clears the timer text and hides and releases the preview, which shows the camera
        // again; submit starts the upload.
        previewPlayer.setOnPlayerClickListener(new TTPreviewVideoPlayer.OnPlayerClickListener() {
            @Override
            public void onRedo() {
                tvTime.setText("00:00");
                previewPlayer.release();
                previewPlayer.setVisibility(View.GONE);
            }

            @Override
            public void onSubmit() {
                setResult();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        previewPlayer.onVideoResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

        previewPlayer.onVideoPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases every GSY player and stops any running FFmpeg command, so neither keeps running
        // after the activity is gone.
        GSYVideoManager.releaseAllVideos();
        FFmpegUtil.stopFFmpegCommand(mFFmpeg);
        mRecordHandler.removeCallbacks(mRecordRunnable);
    }

    //忽略屏幕方向设置
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
    }

    //开始录制
    private void startRecord() {
        videoPath = TTCourseManager.getCacheFilePath() + "/homework.mp4";
        cameraView.startCapturingVideo(new File(videoPath));

        // The first tick fires after one second, which is why the timer first shows 00:00 at that
        // moment.
        mRecordHandler.postDelayed(mRecordRunnable, 1000);
        isRecording = true;
        invalidateRecordView();
    }

    private void stopRecord() {
        cameraView.stopCapturingVideo();

        // Removing the runnable stops the counter whether the stop came from the button or from
        // the five-minute limit; recordedSeconds goes back to 0 for the next take.
        mRecordHandler.removeCallbacks(mRecordRunnable);
        isRecording = false;
        // The take's length, in ms, for the compression progress (a pick sets it from its file).
        videoLength = recordedSeconds * 1000L;
        recordedSeconds = 0;
        invalidateRecordView();
    }

    /**
     * Disables the album and camera-switch buttons while recording and swaps the shutter icon and
     * caption; it has to run after every change to isRecording.
     */
    private void invalidateRecordView() {
        if (isRecording) {
            ivAlbum.setImageResource(R.mipmap.ic_camera_album_enable);
            ivAlbum.setEnabled(false);
            ivTake.setImageResource(R.mipmap.ic_camera_kuaimen_press);
            tvTake.setText("录制作业");
            ivTurn.setImageResource(R.mipmap.ic_camera_turn2_enable);
            ivTurn.setEnabled(false);
        } else {
            ivAlbum.setImageResource(R.mipmap.ic_camera_album);
            ivAlbum.setEnabled(true);
            ivTake.setImageResource(R.mipmap.ic_camera_kuaimen_normal);
            tvTake.setText("点击录制");
            ivTurn.setImageResource(R.mipmap.ic_camera_turn2);
            ivTurn.setEnabled(true);
        }
    }

    // 打开相册，选择视频
    public void openAlbum() {
        // Opens the system picker limited to videos in external media; the choice comes back to
        // onActivityResult under GET_VIDEO_CODE.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
        startActivityForResult(intent, GET_VIDEO_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && requestCode == GET_VIDEO_CODE) {
            if (!checkVideoDuration(data)) {
                return;
            }
            // The content Uri is turned into a file path because compressVideo and setResult both
            // work on file paths.
            videoPath = UriUtils.getRealPathFromUri(this, data.getData());

            // The preview plays the content Uri string, while compression works on the resolved
            // file path.
            previewPlayer.setUp(data.getDataString(), false, "");
            previewPlayer.startPlayLogic();
            compressVideo();
        }
    }

    //检测所选视频时长是否符合要求，最多5分钟
    private boolean checkVideoDuration(Intent data) {
        // Reads the duration metadata in milliseconds from the content Uri into videoLength.
        // 300000 ms is five minutes, so a clip of exactly 5:00 is already rejected and the caller
        // stops there.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever(); //创建MediaMetadataRetriever对象
        retriever.setDataSource(this, data.getData());
        String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        try {
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        videoLength = duration == null ? 0 : Long.parseLong(duration);
        if (videoLength >= 300000L) {
            ToastUtil.show(this, "视频时长不能超过5分钟！", Toast.LENGTH_LONG, Gravity.CENTER);
            return false;
        }

        return true;
    }

    /**
     * The size in bytes is divided by 1000 twice. For example, 19,500,000 bytes gives 19.5, which
     * skips compression by pointing compressVideoPath at the source, while 25,000,000 gives 25.0
     * and runs FFmpeg. The preview is told when compression begins and when it completes or fails.
     */
    private void compressVideo() {
        compressVideoPath = TTCourseManager.getCacheFilePath() + "/compress_homework.mp4";
        //视频大小小于20M不需要压缩
        if (FileUtils.getFileSizeUnitByte(videoPath) * 1.0f / 1000 / 1000 < 20) {
            compressVideoPath = videoPath;
            return;
        }

        previewPlayer.onCompressBegin();

        mFFmpeg = FFmpegUtil.initFFmpeg(this);
        String commandStr = FFmpegUtil.getCompressCommand(videoPath, compressVideoPath);
        FFmpegUtil.executeCommand(mFFmpeg, commandStr, new ExecuteBinaryResponseHandler() {
            @Override
            public void onProgress(String message) {
                // Progress is computed from each FFmpeg message against videoLength; a result of
                // zero is skipped, so such a message leaves the bar where it was.
                double process = FFmpegUtil.getFFmpegProgress(message, videoLength);
                if (process != 0) {
                    previewPlayer.setCompressProgress((int) process);
                }
            }

            @Override
            public void onSuccess(String message) {
                previewPlayer.OnCompressComplete();
            }

            @Override
            public void onFailure(String message) {
                // Deleting the partial output makes setResult fall back to the uncompressed
                // videoPath.
                FileUtils.deleteFile(compressVideoPath);
                previewPlayer.OnCompressComplete();
            }
        });
    }

    /**
     * Takes a thumbnail of the video and saves it as the cover in the cache directory. It then
     * hands the upload helper the compressed file if it exists (otherwise the source), the cover
     * path and the three course ids.
     */
    private void setResult() {
        final Bitmap thumbBitmap = BitmapUtil.getVideoThumb(videoPath);
        final String coverPath = BitmapUtil.saveImageToGallery(thumbBitmap, TTCourseManager.getCacheFilePath());

        UploadHomeworkHelper.getInstance().startGetToken(this, FileUtils.isFileExist(compressVideoPath) ? compressVideoPath : videoPath,
                coverPath, getIntent().getLongExtra(PARAM_COURSE_INFO_ID, 0),
                getIntent().getLongExtra(PARAM_COURSE_PACKAGE_ID, 0),
                getIntent().getLongExtra(PARAM_SECTION_ID, 0),
                new UploadHomeworkHelper.OnResultListener() {
                    @Override
                    public void onSuccess() {
                        ToastUtil.show(Camera2Activity.this, "作业提交成功");

                        // Returns the launching intent itself with the flag added, so the caller
                        // gets its own extras back together with uploadResult.
                        Intent data = getIntent();
                        data.putExtra(RESULT_UPLOAD, true);
                        setResult(RESULT_OK, data);
                        finish();
                    }

                    @Override
                    public void onFail(String msg) {
                        // On failure the activity stays open, so the user can submit again from
                        // the preview.
                        ToastUtil.show(Camera2Activity.this, "上传失败：网络异常，请重试！");
                    }
                });
    }

    /**
     * Formats seconds as mm:ss; the modulo drops whole hours, so 125 gives 02:05 and 3725 also
     * gives 02:05.
     */
    public static String secToTime(int time) {
        int m = (time / 60) % 60;
        int s = time % 60;

        return unitFormat(m) + ":" + unitFormat(s);
    }

    /**
     * Pads 0 to 9 with a leading zero; all other values, negatives included, are printed as they
     * are.
     */
    public static String unitFormat(int i) {
        String retStr;
        if (i >= 0 && i < 10) {
            retStr = "0" + i;
        } else {
            retStr = "" + i;
        }
        return retStr;
    }
}
