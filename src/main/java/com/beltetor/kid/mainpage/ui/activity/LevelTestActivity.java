/*
 * Runs the level test: loads the user's exam info, shows either a start button or check and redo
 * buttons, and opens the test from a local copy of the exam files. Start and redo both go through
 * checkExamStatus, which compares the version in the cached LevelTest_<version> folder name with
 * the server's exam version. If they match, the test starts at once. Otherwise the folder is
 * deleted and downLoadExam fetches LevelTest_<version>.zip into the cache directory, unzipExam
 * extracts it to a folder of the same name, and startLevelTest opens its index.html in
 * TestWebViewActivity. The examInfo field, set by getDataFromServer, is the shared state every
 * later step reads, and refreshUI locks the start and redo buttons while a download runs.
 */
package com.beltetor.kid.mainpage.ui.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.SpeedCalculator;
import com.liulishuo.okdownload.core.Util;
import com.liulishuo.okdownload.core.breakpoint.BlockInfo;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed;
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend;
import com.shuyu.gsyvideoplayer.utils.NetworkUtils;
import com.beltetor.finger_lib_actionbar.FingerActionBarHelper;
import com.beltetor.finger_lib_common_base.FingerBaseAppCompatActivity;
import com.beltetor.finger_lib_common_base.FingerServiceFactory;
import com.beltetor.finger_lib_livedata_emptypage.EmptyPageObserver;
import com.beltetor.kid.R;
import com.beltetor.kid.TestWebViewActivity;
import com.beltetor.kid.TuoApplication;
import com.beltetor.kid.mainpage.bo.ExamInfoBO;
import com.beltetor.kid.mainpage.event.RefreshLevelTestEvent;
import com.beltetor.kid.mainpage.repository.MainPageRepository;
import com.beltetor.kid.mainpage.ui.widget.CustomEmptyPageWidget;
import com.beltetor.kid.utils.TTCourseManager;
import com.beltetor.kid.utils.ToastUtil;
import com.beltetor.kid.utils.ZipUtils;
import com.beltetor.library.utils.DisplayUtil;
import com.beltetor.library.utils.EventBusUtil;
import com.beltetor.library.utils.FileUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.List;
import java.util.Map;

/**
 * Registered with ARouter under "/quiz/welcome" so other modules can open this screen by path.
 */
@Route(path = "/quiz/welcome")
public class LevelTestActivity extends FingerBaseAppCompatActivity {

    TextView tvProgress;
    ProgressBar pbProgress;
    ImageView ivStart;
    ImageView ivCheck;
    ImageView ivRedo;
    TextView tvTip;

    CustomEmptyPageWidget emptyPageWidget;
    ExamInfoBO examInfo;

    /**
     * The download in progress, if any; each downLoadExam call replaces it, and onDestroy cancels
     * it.
     */
    DownloadTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before getDataFromServer, because the observer reports into
        // emptyPageWidget and updateUIByData touches the buttons that initView looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level_test);
        FingerActionBarHelper.init(this, getString(R.string.level_test_activity_title));
        FingerActionBarHelper.getFingerActionBar().getCenterTextView().setTextSize(DisplayUtil.px2sp(getResources().getDimension(R.dimen.sp_18)));
        FingerActionBarHelper.getFingerActionBar().getCenterTextView().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        EventBusUtil.register(this);
        initView();
        getDataFromServer();
    }

    @Override
    protected void onDestroy() {
        // Cancelling the task stops listener callbacks from touching this screen's views after it
        // is gone; unregistering matches the register call in onCreate.
        super.onDestroy();
        if (task != null) {
            task.cancel();
        }
        EventBusUtil.unRegister(this);
    }

    private void initView() {
        tvProgress = findViewById(R.id.tv_progress);
        pbProgress = findViewById(R.id.pb_progress);
        // Start and redo share this listener, so redo also reuses a cached folder whose version
        // matches instead of always downloading again.
        View.OnClickListener checkListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkExamStatus(examInfo);
            }
        };

        ivStart = findViewById(R.id.iv_start);
        ivStart.setOnClickListener(checkListener);
        ivCheck = findViewById(R.id.iv_check);
        ivCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the "topic" page on the current H5 server through the router service
                // instead of handling it locally.
                FingerServiceFactory.getInstance().getFingerRouterService().startRouter(TuoApplication.currentH5Server+"topic", LevelTestActivity.this);
            }
        });
        ivRedo = findViewById(R.id.iv_redo);
        ivRedo.setOnClickListener(checkListener);
        tvTip = findViewById(R.id.tv_error);

        emptyPageWidget = findViewById(R.id.empty_page_widget);
        // The retry button on the empty or error page repeats the same request.
        emptyPageWidget.setRetryListener(new CustomEmptyPageWidget.RetryListener() {
            @Override
            public void retry() {
                getDataFromServer();
            }
        });
    }

    /**
     * EventBus callback: any RefreshLevelTestEvent reloads the exam info and updates the buttons
     * again.
     */
    public void onEvent(RefreshLevelTestEvent event) {
        getDataFromServer();
    }

    private void getDataFromServer() {
        // The LiveData is observed with this activity's lifecycle; EmptyPageObserver drives
        // emptyPageWidget and calls onSuccess only with data, which is stored in examInfo for the
        // button listeners to read.
        MainPageRepository.getInstance().getLevelTestInfo(FingerServiceFactory.getInstance().
                getFingerAccountServiceForKids().getUserId()).observe(this, new EmptyPageObserver<ExamInfoBO>(emptyPageWidget) {
            @Override
            protected void onSuccess(ExamInfoBO examInfoBO) {
                examInfo = examInfoBO;
                updateUIByData(examInfo);
            }
        });
    }

    private void updateUIByData(ExamInfoBO examInfo) {
        // A value of 0 shows only start, and 1 shows check and redo; any other value leaves
        // visibility as it was. INVISIBLE keeps the hidden buttons' layout space.
        if (examInfo.getHasExamed() == 0) {
            ivStart.setVisibility(View.VISIBLE);
            ivCheck.setVisibility(View.INVISIBLE);
            ivRedo.setVisibility(View.INVISIBLE);
        } else if (examInfo.getHasExamed() == 1) {
            ivStart.setVisibility(View.INVISIBLE);
            ivCheck.setVisibility(View.VISIBLE);
            ivRedo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 刷新UI显示及按钮是否可点击
     */
    private void refreshUI(boolean isLoading) {
        // The check button stays enabled during a download because only start and redo can begin
        // one.
        ivStart.setEnabled(!isLoading);
        ivRedo.setEnabled(!isLoading);
        tvProgress.setVisibility(isLoading? View.VISIBLE: View.GONE);
        pbProgress.setVisibility(isLoading? View.VISIBLE: View.GONE);
    }

    /**
     * 判断测试题是否存在
     */
    private void checkExamStatus(ExamInfoBO examInfo) {
        // 如果有测试题version_...的文件夹，则进行版本号的检测，不一致则删除该文件夹并下载最新的
        String examPath = getExamPath();

        Log.e("xxh", "path:"+examPath);
        // getExamPath returns an empty string when no folder was found, which lands in the
        // download branch.
        if (FileUtils.isFileExists(examPath)) {
            Log.e("xxh", "文件夹存在");
            // The version is the text after the underscore in the folder's own name,
            // LevelTest_<version>; the rest of the path may hold underscores too.
            String version = new File(examPath).getName().split("_")[1];
            // Example: with folder LevelTest_3 and server version 3, the test starts; with server
            // version 4, LevelTest_3 is deleted and LevelTest_4.zip is downloaded.
            if (Integer.parseInt(version) == examInfo.getExamVersion()) {
                Log.e("xxh", "版本正确");
                startLevelTest();
            } else {
                Log.e("xxh", "版本错误");
                // The stale folder must go first: getExamPath takes the first matching folder, so
                // a leftover one could be picked up again on the next check.
                FileUtils.deleteDir(examPath);
                downLoadExam(examInfo);
            }
        } else {
            Log.e("xxh", "文件夹不存在");
            downLoadExam(examInfo);
        }
    }

    /**
     * 查找测试题的文件夹路径
     */
    private String getExamPath() {
        // Looks in the cache directory for directories whose name contains "LevelTest", so the
        // downloaded zip of the same name is skipped.
        String collectionPath = TTCourseManager.getCacheFilePath();
        File file = new File(collectionPath);
        File[] tempList = file.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.contains("LevelTest") && new File(dir, name).isDirectory();
            }
        });
        // An empty or unreadable directory (listFiles returning null) gives an empty string. If
        // several folders match, listFiles order decides which one is returned.
        return tempList == null || tempList.length == 0? "": tempList[0].getPath();
    }

    /**
     * 根据服务端提供的url下载测试题
     */
    private void downLoadExam(final ExamInfoBO examInfo) {

        //非WiFi连接时提示正在使用流量
        if (!NetworkUtils.isWifiConnected(this)){
            // This is only a warning; the download goes ahead on mobile data as well.
            ToastUtil.show(this, "您正在使用流量下载");
        }

        // The file name matches the zip path unzipExam reads. Progress callbacks come at most
        // every 100 ms, and setPassIfAlreadyCompleted lets an already finished file of that name
        // end as COMPLETED without fetching it again.
        task = new DownloadTask.Builder(examInfo.getExamFilePath(), TTCourseManager.getCacheFilePath(), "LevelTest_"+examInfo.getExamVersion() + ".zip")
                .setMinIntervalMillisCallbackProcess(100)
                .setPassIfAlreadyCompleted(true)
                .build();

        // enqueue runs asynchronously. The listener sets views directly, relying on OkDownload's
        // default of delivering callbacks on the main thread.
        task.enqueue(new DownloadListener4WithSpeed() {
            // These are filled in by infoReady and then read by every progress callback to format
            // the total and compute the percentage.
            private String readableTotalLength;
            private long totalLength;
            private float totalLengthFloat;

            @Override
            public void taskStart(@NonNull final DownloadTask task) {
                Log.e("sectDownloadListener:", "taskStart");
                refreshUI(true);
                tvTip.setText("请确保手机音量保持开启状态");
                tvTip.setTextColor(getResources().getColor(R.color.TTColorFontDark));
            }

            @Override
            public void infoReady(@NonNull DownloadTask task, @NonNull BreakpointInfo info, boolean fromBreakpoint, @NonNull Listener4SpeedAssistExtend.Listener4SpeedModel model) {
                Log.e("sectDownloadListener:", "infoReady");
                // The total size comes from the breakpoint info, so a resumed download still
                // reports its full length.
                totalLength = info.getTotalLength();
                totalLengthFloat = (float)totalLength;
                readableTotalLength = Util.humanReadableBytes(totalLength, true);
            }

            @Override
            public void connectStart(@NonNull DownloadTask task, int blockIndex,
                                     @NonNull Map<String, List<String>> requestHeaders) {
                Log.e("sectDownloadListener:", "connectStart");
                final String s = "Connect Start " + blockIndex;
            }

            @Override
            public void connectEnd(@NonNull DownloadTask task, int blockIndex, int responseCode,
                                   @NonNull Map<String, List<String>> responseHeaders) {
                Log.e("sectDownloadListener:", "connectEnd");
                final String s = "Connect End " + blockIndex;
            }

            @Override
            public void progressBlock(@NonNull DownloadTask task, int blockIndex,
                                      long currentBlockOffset, @NonNull SpeedCalculator blockSpeed) {
                Log.e("sectDownloadListener:", "progressBlock");
            }

            @Override
            public void progress(@NonNull DownloadTask task, long currentOffset, @NonNull SpeedCalculator taskSpeed) {
                Log.e("sectDownloadListener:", "progress");
                String readableOffset = Util.humanReadableBytes(currentOffset, true);
                String progressStatus = readableOffset + "/" + readableTotalLength;
                String speed = taskSpeed.speed();
                String progressStatusWithSpeed = progressStatus + "(" + speed + ")";
                Log.e("sectDownloadListener:", progressStatusWithSpeed);
                // The text shows downloaded and total sizes; the speed is only logged.
                tvProgress.setText("正在下载测试题 "+progressStatus);
                // Floating-point division avoids integer truncation: 2,500,000 of 10,000,000 bytes
                // gives 0.25 × 100 = 25.
                pbProgress.setProgress((int)(currentOffset/totalLengthFloat*100));
            }

            @Override
            public void blockEnd(@NonNull DownloadTask task, int blockIndex, BlockInfo info,
                                 @NonNull SpeedCalculator blockSpeed) {
                Log.e("sectDownloadListener:", "blockEnd");
            }

            @Override
            public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause,
                                @NonNull SpeedCalculator taskSpeed) {
                Log.e("sectDownloadListener:", "taskEnd:"+cause);
                String s = cause.toString() + " " + taskSpeed.averageSpeed();

                // Only COMPLETED and ERROR are handled; other causes, such as the CANCELED that
                // onDestroy triggers, leave the screen as it is.
                if (cause == EndCause.COMPLETED) {
                    unzipExam(examInfo);
                } else if (cause == EndCause.ERROR) {
                    // Re-enables start and redo so the user can try the download again, and shows
                    // the failure in red.
                    refreshUI(false);
                    tvTip.setText("下载失败，请重试");
                    tvTip.setTextColor(getResources().getColor(R.color.TTColorRed));
                    ToastUtil.show(LevelTestActivity.this, "因网络波动，下载失败！");
                }
            }
        });
    }

    /**
     * 解压测试题zip文件
     */
    private void unzipExam(ExamInfoBO examInfo) {
        // Both paths are rebuilt from the exam version so they match the name the download used
        // and the folder that checkExamStatus and startLevelTest expect.
        String zipPath = TTCourseManager.getCacheFilePath()+"/LevelTest_"+examInfo.getExamVersion()+".zip";
        String outPath = TTCourseManager.getCacheFilePath()+"/LevelTest_"+examInfo.getExamVersion()+"/";

        try {
            Log.e("ZipFile", "正在解压测试题...");
            ZipUtils.unzipStream(zipPath, outPath);
            Log.e("ZipFile", "测试题解压完成");
            // 删除zip文件
            FileUtils.deleteFile(zipPath);

            // Extraction succeeded and the zip was removed, so only the folder is kept for later
            // version checks.
            startLevelTest();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("ZipFile", "测试题解压出错：" + e.getMessage());
            //解压失败，删除目录
            FileUtils.deleteDir(outPath);
            tvTip.setText("解压失败，请重试");
            tvTip.setTextColor(getResources().getColor(R.color.TTColorRed));
        } finally {
            // Runs on both success and failure, hiding the progress views and re-enabling the
            // buttons that taskStart disabled.
            refreshUI(false);
        }
    }

    /**
     * 启动测试的WebViewActivity
     */
    private void startLevelTest() {
        Intent intent = new Intent(this, TestWebViewActivity.class);
        String resPath = TTCourseManager.getCacheFilePath()+"/LevelTest_"+examInfo.getExamVersion()+"/index.html";
        String fileUri = Uri.fromFile(new File(resPath)).toString();
        intent.putExtra("testWebView", fileUri);
        startActivity(intent);
    }

}
