/*
 * Shows one course chapter: it fetches the chapter detail for the current user, lists module
 * headings and sections, then makes sure Content.json and each lesson section's resource folder
 * are on disk. checkContentJSON downloads and unzips Content.json when it is missing or stale,
 * then dealSection walks sectionInfoList by sectionIndex. afterSectionDownload advances the index
 * and calls dealSection again; sectionDownloadFail halts the walk until a retry. Refresh, retry
 * and RefreshSectionListEvent reset the index and list before refetching, since onSuccess appends
 * to the list. Row taps open a lesson, a homework step or a report page.
 */
package com.beltetor.kid.mainpage.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.dinuscxj.progressbar.CircleProgressBar;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.common.collect.Lists;
import com.hedgehog.ratingbar.RatingBar;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.SpeedCalculator;
import com.liulishuo.okdownload.core.Util;
import com.liulishuo.okdownload.core.breakpoint.BlockInfo;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed;
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend;
import com.scanlibrary.ScanActivity;
import com.shuyu.gsyvideoplayer.utils.NetworkUtils;
import com.beltetor.finger_lib_actionbar.FingerActionBarHelper;
import com.beltetor.finger_lib_common_base.FingerBaseAppCompatActivity;
import com.beltetor.finger_lib_common_base.FingerServiceFactory;
import com.beltetor.finger_lib_livedata_emptypage.EmptyPageObserver;
import com.beltetor.kid.CameraActivity;
import com.beltetor.kid.R;
import com.beltetor.kid.TuoApplication;
import com.beltetor.kid.base.widget.WaitingDialog;
import com.beltetor.kid.engine.bo.ContentJSON;
import com.beltetor.kid.login.ui.activity.TailorActivity;
import com.beltetor.kid.mainpage.bo.ChapterDetailBO;
import com.beltetor.kid.mainpage.bo.ModuleSectionInfo;
import com.beltetor.kid.mainpage.bo.SectionInfo;
import com.beltetor.kid.mainpage.event.RefreshChapterListEvent;
import com.beltetor.kid.mainpage.event.RefreshSectionListEvent;
import com.beltetor.kid.mainpage.repository.MainPageRepository;
import com.beltetor.kid.mainpage.ui.itemviewbinder.ModuleItemViewBinder;
import com.beltetor.kid.mainpage.ui.itemviewbinder.SectionItemViewBinder;
import com.beltetor.kid.mainpage.ui.vo.SectionInfoVO;
import com.beltetor.kid.mainpage.ui.widget.CustomEmptyPageWidget;
import com.beltetor.kid.mainpage.ui.widget.SectionItemDecoration;
import com.beltetor.kid.utils.TTCourseManager;
import com.beltetor.kid.utils.ToastUtil;
import com.beltetor.kid.utils.ZipUtils;
import com.beltetor.library.image.FrescoUtil;
import com.beltetor.library.utils.EventBusUtil;
import com.beltetor.library.utils.FileUtils;
import com.beltetor.music.VoiceOverActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.MultiTypeAdapter;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

@Route(path = "/chapter/detail")
@RuntimePermissions
public class ChapterDetailActivity extends FingerBaseAppCompatActivity {
    /**
     * Request code for the camera screen; onActivityResult acts only on a successful result
     * carrying this code.
     */
    private static final int GET_PIC_CODE = 1;

    /**
     * Injected from the coursePackageId extra by the generated injector, keeping 0 when the extra
     * is absent; sent with routes and with RefreshChapterListEvent.
     */
    @Autowired
    Long coursePackageId = 0L;

    /**
     * Injected the same way; used for the detail fetch and as the chapterId in the report page
     * address.
     */
    @Autowired
    Long courseChapterId = 0L;

    SwipeRefreshLayout swipeRefreshLayout;
    AppBarLayout appBarLayout;
    RecyclerView recyclerView;
    CustomEmptyPageWidget emptyPageWidget;
    WaitingDialog waitingDialog;

    //课程概述
    SimpleDraweeView sdvChapterCover;
    TextView tvChapterName;
    TextView tvExperienceCourse;
    TextView tvChapterDesc;
    RatingBar ratingBar;
    CircleProgressBar progressBar;
    ImageView ivDownLoadFail;
    TextView tvChapterStatus;

    /**
     * Set in onSuccess before anything else runs; row clicks and every download step read it, so
     * they assume one fetch has succeeded.
     */
    ChapterDetailBO chapterData;
    /**
     * Holds only the SectionInfoVO rows, in adapter order and without module headings; the same
     * objects sit in the adapter, so a flag set here shows in the row.
     */
    List<SectionInfoVO> sectionInfoList = new ArrayList<>();
    /**
     * Position of the section the walk is on; it only moves forward in afterSectionDownload, so
     * after a failure it still points at the failed section. It equals the list size once the walk
     * is done.
     */
    int sectionIndex = 0;

    //断点下载用的
    DownloadTask downloadSectionTask;
    /**
     * Content.json download, cancelled only in onDestroy; downloadSectionTask just above holds the
     * latest section download and is also cancelled on refresh and on RefreshSectionListEvent.
     */
    DownloadTask mJsonTask;

    //上传作品用的
    private Uri pictureUri;
    /**
     * courseSectionId of the homework row whose photo upload was started; read in
     * onActivityResult, since the camera result carries no row.
     */
    private Long tempSectionId = 0L;

    /**
     * Holds String module headings and SectionInfoVO rows, each type drawn by the binder
     * registered for its class in initRecyclerView.
     */
    MultiTypeAdapter multiTypeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chapter_detail);

        View actionBarView = createCustomActionBar();
        FingerActionBarHelper.init(this, actionBarView);

        // Registered so onEvent receives RefreshSectionListEvent; onDestroy unregisters it.
        EventBusUtil.register(this);

        // Must run before getDataFromServer: the observer is built over emptyPageWidget, and
        // onSuccess writes to the header views and adapter created here.
        initView();

        getDataFromServer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling ends both tasks with CANCELED, which both taskEnd handlers ignore, so neither
        // goes on to unzip or mark a failure after the screen is gone.
        if (downloadSectionTask != null) {
            downloadSectionTask.cancel();
        }
        if (mJsonTask != null) {
            mJsonTask.cancel();
        }
        EventBusUtil.unRegister(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Posted so the chapter list for this package refreshes; the toolbar back arrow posts the
        // same event before finishing.
        EventBusUtil.post(new RefreshChapterListEvent(coursePackageId));
    }

    private View createCustomActionBar() {
        ConstraintLayout clActionBar = (ConstraintLayout) LayoutInflater.from(this).inflate(R.layout.action_bar_chapter_detail, null);
        ImageView ivBack = clActionBar.findViewById(R.id.iv_left_image);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBusUtil.post(new RefreshChapterListEvent(coursePackageId));
                finish();
            }
        });
        LinearLayout llCreationWall = clActionBar.findViewById(R.id.ll_creation_wall);
        llCreationWall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FingerServiceFactory.getInstance().getFingerRouterService().build("/user/arts_wall").navigation();
            }
        });
        return clActionBar;
    }

    private void initView() {
        swipeRefreshLayout = findViewById(R.id.swiperefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Cancelling first makes the old task end with CANCELED, which its listener
                // ignores. The reset must come before the fetch because onSuccess appends to
                // sectionInfoList and the walk restarts from index 0.
                if (downloadSectionTask != null) {
                    downloadSectionTask.cancel();
                }
                sectionIndex = 0;
                sectionInfoList.clear();
                getDataFromServer();
                // The spinner is hidden at once; once the data arrives, the waiting dialog shown
                // by checkContentJSON covers the reload.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        // Pull-to-refresh starts off. The listener below turns it on only while verticalOffset is
        // 0 or more, the fully expanded app bar; an offset of -40 while collapsing disables it.
        // dealSection also enables it when the walk ends.
        swipeRefreshLayout.setEnabled(false);
        appBarLayout = findViewById(R.id.appbar_layout);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (verticalOffset >= 0) {
                    swipeRefreshLayout.setEnabled(true);
                } else {
                    swipeRefreshLayout.setEnabled(false);
                }
            }
        });

        //课程概述
        sdvChapterCover = findViewById(R.id.sdv_chapter_cover);
        tvChapterName = findViewById(R.id.tv_chapter_name);
        tvExperienceCourse = findViewById(R.id.tv_experience_course);
        tvChapterDesc = findViewById(R.id.tv_chapter_desc);
        ratingBar = findViewById(R.id.rate_bar);
        progressBar = findViewById(R.id.progress_bar);
        // No text formatter and a maximum of 100, because afterSectionDownload feeds it the
        // percentage of sections walked, not bytes.
        progressBar.setProgressFormatter(null);
        progressBar.setMax(100);
        ivDownLoadFail = findViewById(R.id.iv_fail);
        ivDownLoadFail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries the section at sectionIndex, which still points at the one that failed
                // because sectionDownloadFail does not advance it.
                SectionInfoVO sectionInfo = sectionInfoList.get(sectionIndex);
                sectionInfo.setDownLoadFail(false);
                downLoadSection(sectionInfo);
            }
        });
        tvChapterStatus = findViewById(R.id.tv_chapter_status);

        initRecyclerView();

        emptyPageWidget = findViewById(R.id.empty_page_widget);
        emptyPageWidget.setRetryListener(new CustomEmptyPageWidget.RetryListener() {
            @Override
            public void retry() {
                // Same reset as pull-to-refresh, except that no download is cancelled.
                sectionIndex = 0;
                sectionInfoList.clear();
                getDataFromServer();
            }
        });


        waitingDialog = new WaitingDialog(this);
        // checkContentJSON makes the dialog cancelable, so backing out of it closes the whole
        // screen rather than leaving it half loaded.
        waitingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                ChapterDetailActivity.this.finish();
            }
        });
        waitingDialog.setMsg("正在加载...");
    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.recycleview);

        multiTypeAdapter = new MultiTypeAdapter();
        // Binders are chosen by item class, so onSuccess may put only String headings and
        // SectionInfoVO rows into the item list.
        multiTypeAdapter.register(String.class, new ModuleItemViewBinder());
        SectionItemViewBinder sectionItemViewBinder = new SectionItemViewBinder();
        sectionItemViewBinder.setOnItemClickListener(new SectionItemViewBinder.OnItemClickListener() {
            @Override
            public void onSectionClick(SectionInfoVO sectionInfo) {
                // Row types per the branch comments: 0 lesson, 1 homework, 2 report. A lesson
                // opens the engine container with the chapter, section and branch ids; a null
                // study branch id is sent as 0.
                if (sectionInfo.getType() == 0) {
                    //课程
                    FingerServiceFactory.getInstance().getFingerRouterService().build("/engine/container")
                            .withLong("coursePackAgeId", coursePackageId)
                            .withLong("courseId", chapterData.getCourseInfoId())
                            .withLong("chapterId", chapterData.getChapterId())
                            .withLong("courseChapterId", chapterData.getCourseChapterId())
                            .withLong("sectionId", sectionInfo.getSectionId())
                            .withLong("courseSectionId", sectionInfo.getCourseSectionId())
                            .withLong("branchId", chapterData.getChapterStudyBranchId() == null ? 0 : chapterData.getChapterStudyBranchId())
                            .navigation();
                } else if (sectionInfo.getType() == 1) {
                    // An expireStatus of 1 blocks every homework row, submitted or not; lesson and
                    // report rows still open.
                    if (chapterData.getExpireStatus() == 1) {
                        ToastUtil.show(ChapterDetailActivity.this,"课程服务已过期，您无法继续提交作业，\n您可以在作品墙中查看自己之前的作业");
                        return;
                    }
                    //作业
                    if (sectionInfo.getStatus() == 0) {
                        if (sectionInfo.getHomeworkInfo().getType() == 0) {
                            //上传作业
                            ChapterDetailActivityPermissionsDispatcher.showCameraWithPermissionCheck(ChapterDetailActivity.this);
                            tempSectionId = sectionInfo.getCourseSectionId();
                        } else if (sectionInfo.getHomeworkInfo().getType() == 1) {
                            //配音作业
                            if (TextUtils.isEmpty(sectionInfo.getHomeworkInfo().getHomeworkContent().getNarratorVideo())) {
                                //无示范视频
                                FingerServiceFactory.getInstance().getFingerRouterService().build("/main_page/exampleVideo")
                                        .withLong("courseInfoId", chapterData.getCourseInfoId())
                                        .withLong("coursePackageId", coursePackageId)
                                        .withLong("sectionId", sectionInfo.getCourseSectionId())
                                        .navigation();
                            } else {
                                Intent intent = new Intent(ChapterDetailActivity.this, VoiceOverActivity.class);
                                intent.putExtra("VIDEO_PATH", sectionInfo.getHomeworkInfo().getHomeworkContent().getNarratorVideo());
                                intent.putExtra("COVER_PATH", sectionInfo.getHomeworkInfo().getHomeworkContent().getNarratorVideoCover());
                                intent.putExtra("TO_EXAMPLE_ACTIVITY", true);
                                intent.putExtra("courseInfoId", chapterData.getCourseInfoId());
                                intent.putExtra("coursePackageId", coursePackageId);
                                intent.putExtra("sectionId", sectionInfo.getCourseSectionId());
                                startActivity(intent);
                            }
                        }
                    } else if (sectionInfo.getStatus() == 1) {
                        //已提交作业
                        if (sectionInfo.getHomeworkInfo().getType() == 0) {
                            //上传作业
                            FingerServiceFactory.getInstance().getFingerRouterService().build("/main_page/uploadSuccess")
                                    .withLong("courseInfoId", chapterData.getCourseInfoId())
                                    .withLong("coursePackageId", coursePackageId)
                                    .withLong("sectionId", sectionInfo.getCourseSectionId())
                                    .navigation();
                        } else if (sectionInfo.getHomeworkInfo().getType() == 1) {
                            //配音作业
                            FingerServiceFactory.getInstance().getFingerRouterService().build("/main_page/uploadSuccess2")
                                    .withLong("courseInfoId", chapterData.getCourseInfoId())
                                    .withLong("coursePackageId", coursePackageId)
                                    .withLong("sectionId", sectionInfo.getCourseSectionId())
                                    .navigation();
                        }
                    }
                } else if (sectionInfo.getType() == 2) {
                    //报告页
                    FingerServiceFactory.getInstance().getFingerRouterService().startRouter(String.format(TuoApplication.currentH5Server + "user/report?chapterId=%d", courseChapterId), ChapterDetailActivity.this);
                }
            }

            @Override
            public void onContinueDownloadClick(SectionInfoVO sectionInfo) {
                // Restarts this row's download after a failure; sectionIndex is left as it is, and
                // the finished download calls afterSectionDownload, which moves the walk on.
                sectionInfo.setDownLoadFail(false);
                downLoadSection(sectionInfo);
            }
        });
        multiTypeAdapter.register(SectionInfoVO.class, sectionItemViewBinder);
        recyclerView.setAdapter(multiTypeAdapter);
        recyclerView.addItemDecoration(new SectionItemDecoration());
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
    }

    private void getDataFromServer() {
        // Observed with this activity as lifecycle owner; the observer is built over
        // emptyPageWidget, whose retry listener resets and refetches.
        MainPageRepository.getInstance().getChapterDetail(coursePackageId
                , courseChapterId, FingerServiceFactory.getInstance().getFingerAccountServiceForKids().getUserId())
                .observe(this, new EmptyPageObserver<ChapterDetailBO>(emptyPageWidget) {

            @Override
            protected void onSuccess(ChapterDetailBO chapterDetailBO) {
                // Stored first because checkContentJSON, the download steps and the row clicks all
                // read chapterData.
                chapterData = chapterDetailBO;
                FrescoUtil.displayImage(sdvChapterCover, chapterDetailBO.getCover());
                tvChapterName.setText(chapterDetailBO.getName());
                // The package type label is made visible and filled only when its text is
                // non-empty.
                if (!TextUtils.isEmpty(chapterDetailBO.getCoursePackageTypeDesc())) {
                    tvExperienceCourse.setVisibility(View.VISIBLE);
                    tvExperienceCourse.setText(chapterDetailBO.getCoursePackageTypeDesc());
                }
                tvChapterDesc.setText(chapterDetailBO.getIntroduce());
                ratingBar.setStar(chapterDetailBO.getProgress());
                tvChapterStatus.setText(chapterData.getOverdueTimeDesc());

                // Raw list because it mixes Strings and SectionInfoVOs. For a module A with two
                // sections and an unnamed module with one, items become [A, s1, s2, s3] and
                // sectionInfoList [s1, s2, s3], since an empty module name adds no heading.
                List items = Lists.newArrayList();
                for (ModuleSectionInfo moduleSectionInfo : chapterDetailBO.getModuleSectionInfoList()) {
                    // 节头
                    if (!TextUtils.isEmpty(moduleSectionInfo.getModuleName())) {
                        items.add(moduleSectionInfo.getModuleName());
                    }
                    //节列表
                    for (SectionInfo sectionInfo : moduleSectionInfo.getSectionInfoList()) {
                        SectionInfoVO sectionInfoVO = new SectionInfoVO(sectionInfo);
                        sectionInfoList.add(sectionInfoVO);
                        items.add(sectionInfoVO);
                    }
                }
                multiTypeAdapter.setItems(items);
                multiTypeAdapter.notifyDataSetChanged();

                //下载Content.json
                checkContentJSON();
            }
        });
    }

    /**
     * Shows a cancelable waiting dialog, then reuses Content.json only when its chapterVersion
     * equals the chapter's configVersion; a stale file is deleted and fetched again, a missing one
     * fetched. The dialog closes here on the reuse path, or in unZipJson otherwise.
     */
    private void checkContentJSON() {
        waitingDialog.show();
        waitingDialog.setCancelable(true);
        if (TTCourseManager.isContentJSONExist(chapterData.getCourseInfoId(), chapterData.getChapterId())) {
            //Content.json 存在
            Log.e("json", "Content.json存在");
            ContentJSON contentJSON = TTCourseManager.readJsonFile(chapterData.getCourseInfoId(), chapterData.getChapterId());
            if (contentJSON.getChapterVersion().equals(chapterData.getConfigVersion())) {
                waitingDialog.dismiss();
                Log.e("json", "Content.json版本正确");
                dealSection();
            } else {
                Log.e("json", "Content.json版本错误");
                // Only Content.json is removed; section folders in the same chapter directory stay
                // and are checked against their own versions in dealSection.
                String path = TTCourseManager.getContentJSONParentPath(chapterData.getCourseInfoId(), chapterData.getChapterId()) + "/" + "Content.json";
                FileUtils.deleteFile(path);
                downLoadContentJSON();
            }
        } else {
            //Content.json 不存在
            Log.e("json", "Content.json不存在");
            downLoadContentJSON();
        }
    }

    private void downLoadContentJSON() {
        // Mobile data only triggers a warning toast; the download goes ahead.
        if (!NetworkUtils.isWifiConnected(ChapterDetailActivity.this)) {
            ToastUtil.show(ChapterDetailActivity.this, "您正在使用流量下载");
        }

        String jsonURL = chapterData.getResourcePath();
        String fileName = "ContentJson.zip";
        // The archive is saved as ContentJson.zip in the chapter directory. Progress callbacks
        // come at most every 100 ms and only log; setPassIfAlreadyCompleted lets the library
        // finish at once when it considers the file already complete.
        mJsonTask = new DownloadTask.Builder(
                jsonURL,
                TTCourseManager.getContentJSONParentPath(chapterData.getCourseInfoId(), chapterData.getChapterId()),
                fileName
        ).setMinIntervalMillisCallbackProcess(100).setPassIfAlreadyCompleted(true).build();

        mJsonTask.enqueue(new DownloadListener4WithSpeed() {
            private long totalLength;
            private String readableTotalLength;

            @Override
            public void taskStart(@NonNull DownloadTask task) {
                Log.e("JsonDownloadListener:", "taskStart");
            }

            @Override
            public void infoReady(@NonNull DownloadTask task, @NonNull BreakpointInfo info, boolean fromBreakpoint,
                    @NonNull Listener4SpeedAssistExtend.Listener4SpeedModel model) {
                Log.e("JsonDownloadListener:", "infoReady");
                totalLength = info.getTotalLength();
                readableTotalLength = Util.humanReadableBytes(totalLength, true);
            }

            @Override
            public void connectStart(@NonNull DownloadTask task, int blockIndex, @NonNull Map<String, List<String>> requestHeaders) {
                Log.e("JsonDownloadListener:", "connectStart");
                String s = "Connect Start " + blockIndex + "";
            }

            @Override
            public void connectEnd(@NonNull DownloadTask task, int blockIndex, int responseCode,
                    @NonNull Map<String, List<String>> responseHeaders) {
                Log.e("JsonDownloadListener:", "connectEnd");
                String s = "Connect End " + blockIndex + "";
            }

            @Override
            public void progressBlock(@NonNull DownloadTask task, int blockIndex, long currentBlockOffset,
                    @NonNull SpeedCalculator blockSpeed) {
                Log.e("JsonDownloadListener:", "progressBlock");
            }

            @Override
            public void progress(@NonNull DownloadTask task, long currentOffset, @NonNull SpeedCalculator taskSpeed) {
                Log.e("JsonDownloadListener:", "progress");
                String readableCurrentOffset = Util.humanReadableBytes(currentOffset, true);
                String progressStatus = readableCurrentOffset + "/" + readableTotalLength;
                String speed = taskSpeed.speed();
                String progressStatusWithSpeed = progressStatus + "(" + speed + ")";
            }

            @Override
            public void blockEnd(@NonNull DownloadTask task, int blockIndex, BlockInfo info, @NonNull SpeedCalculator blockSpeed) {
                Log.e("JsonDownloadListener:", "blockEnd");
            }

            @Override
            public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause,
                    @NonNull SpeedCalculator taskSpeed) {
                Log.e("JsonDownloadListener:", "taskEnd:" + cause);
                String s = cause.toString() + " " + taskSpeed.averageSpeed();
                // Cancellation stops here. Every other end cause, including errors, goes on to
                // unzipping, which reports a failure and does not start the walk.
                if (cause == EndCause.CANCELED) {
                    return;
                }
                unZipJson();
            }
        });
    }

    //解压Json
    private void unZipJson() {
        // The archive is unpacked into the chapter directory itself, where checkContentJSON looks
        // for Content.json, and is deleted after a successful unpack.
        String zipPath = TTCourseManager.getContentJSONParentPath(chapterData.getCourseInfoId(), chapterData.getChapterId())
                + "/ContentJson.zip";
        String outPath = TTCourseManager.getContentJSONParentPath(chapterData.getCourseInfoId(), chapterData.getChapterId());
        try {
            Log.e("ZipFile", "正在解压json...");
            // 解压
            ZipUtils.unzipFile(zipPath, outPath);
            Log.e("ZipFile", "json解压完成");
            FileUtils.deleteFile(zipPath);
            // Dismissed only after unpacking; the section walk then starts from the current
            // sectionIndex.
            waitingDialog.dismiss();
            dealSection();
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("ZipFile", "json解压出错：" + e.getMessage());
            // After an unzip failure the whole chapter folder is deleted. The dialog closes
            // and dealSection is not called.
            FileUtils.deleteFile(outPath);
            waitingDialog.dismiss();
            ToastUtil.show(ChapterDetailActivity.this, "课程资源加载失败，请下拉刷新重试");
        }
    }

    /**
     * One step of the walk over sectionInfoList: it ends the walk, skips a row needing no files,
     * reuses a folder whose version matches, or starts a download. Skipped and reused rows reach
     * afterSectionDownload directly, and downloads reach it from their listener, which calls back
     * here with the next index.
     */
    private void dealSection() {
        Log.e("dealSection:", "index:" + sectionIndex);
        //已经遍历完所有section，改变界面
        if (sectionIndex > sectionInfoList.size() - 1) {
            progressBar.setVisibility(View.GONE);
            swipeRefreshLayout.setEnabled(true);
            return;
        }

        SectionInfoVO sectionInfo = sectionInfoList.get(sectionIndex);
        //作业或报告不需要下载资源包
        if (sectionInfo.getType() == 1 || sectionInfo.getType() == 2) {
            afterSectionDownload(sectionInfo);
            return;
        }
        // 已有文件检查版本
        String sectionFileName = TTCourseManager.getSectionFileName(chapterData.getCourseInfoId(), chapterData.getChapterId(),
                sectionInfo.getSectionId());
        if (!TextUtils.isEmpty(sectionFileName)) {
            //有文件
            Log.e("section", "section存在");
            // Folders made by this class are named Section_<sectionId>_<configVersion>, so
            // split("_")[2] is the version: Section_17_5 splits into Section, 17, 5 and matches a
            // configVersion of 5.
            if (sectionFileName.split("_")[2].equals(String.valueOf(sectionInfo.getConfigVersion()))) {
                Log.e("section", "section版本正确");
                afterSectionDownload(sectionInfo);
            } else {
                Log.e("section", "section版本错误");
                String path = TTCourseManager.getContentJSONParentPath(chapterData.getCourseInfoId(), chapterData.getChapterId())
                        + "/" + sectionFileName;
                // The stale folder is removed before downloading, so only one version of this
                // section remains in the chapter directory.
                FileUtils.deleteDir(path);
                downLoadSection(sectionInfo);
            }
        } else {
            //没文件下载Section资源包。
            Log.e("section", "section不存在");
            downLoadSection(sectionInfo);
        }
    }

    //下载Section。
    //这里有几种情况：SectionID都不存在；ConfigVersion不是最新版本；URL为空，不用下载，直接修改条目；下载后解压失败（文件有问题）
    private void downLoadSection(SectionInfoVO sectionInfo) {
        // With no resource path an empty folder is made under the versioned name, so the version
        // check in dealSection finds it next time and no download happens.
        if (TextUtils.isEmpty(sectionInfo.getResourcePath())) {
            createEmptyFileFolder(sectionInfo);
            return;
        }

        String zipUrl = sectionInfo.getResourcePath();
        // The name encodes section id and config version, the pattern dealSection splits; the zip
        // is saved in the cache root, not in the chapter directory.
        final String fileName = "Section_" + sectionInfo.getSectionId() + "_" + sectionInfo.getConfigVersion();
        // Progress callbacks come at most every 500 ms, so a row redraws at most twice a second.
        downloadSectionTask = new DownloadTask.Builder(
                zipUrl,
                TTCourseManager.getCacheFilePath(),
                fileName + ".zip"
        ).setMinIntervalMillisCallbackProcess(500).setPassIfAlreadyCompleted(true).build();
        //设置tag区分不同的条目
        downloadSectionTask.setTag(sectionInfo);
        downloadSectionTask.enqueue(new DownloadListener4WithSpeed() {
            // totalLength and its readable form only feed the log line in progress;
            // totalLengthFloat drives the row percentage.
            private long totalLength;
            private String readableTotalLength;
            private float totalLengthFloat;

            @Override
            public void taskStart(@NonNull DownloadTask task) {
                Log.e("sectDownloadListener:", "taskStart");
            }

            @Override
            public void infoReady(@NonNull DownloadTask task, @NonNull BreakpointInfo info, boolean fromBreakpoint,
                    @NonNull Listener4SpeedAssistExtend.Listener4SpeedModel model) {
                Log.e("sectDownloadListener:", "infoReady");
                totalLength = info.getTotalLength();
                // Kept as a float so progress divides in floating point: 2,500,000 of 10,000,000
                // bytes gives 0.25, times 100 is 25, where long division would give 0.
                totalLengthFloat = totalLength;
                readableTotalLength = Util.humanReadableBytes(totalLength, true);
            }

            @Override
            public void connectStart(@NonNull DownloadTask task, int blockIndex, @NonNull Map<String, List<String>> requestHeaders) {
                Log.e("sectDownloadListener:", "connectStart");
                String s = "Connect Start " + blockIndex + "";
            }

            @Override
            public void connectEnd(@NonNull DownloadTask task, int blockIndex, int responseCode,
                    @NonNull Map<String, List<String>> responseHeaders) {
                Log.e("sectDownloadListener:", "connectEnd");
                String s = "Connect End " + blockIndex + "";
            }

            @Override
            public void progressBlock(@NonNull DownloadTask task, int blockIndex, long currentBlockOffset,
                    @NonNull SpeedCalculator blockSpeed) {
                Log.e("sectDownloadListener:", "progressBlock");
            }

            @Override
            public void progress(@NonNull DownloadTask task, long currentOffset, @NonNull SpeedCalculator taskSpeed) {
                Log.e("sectDownloadListener:", "progress");
                String readableCurrentOffset = Util.humanReadableBytes(currentOffset, true);
                String progressStatus = readableCurrentOffset + "/" + readableTotalLength;
                String speed = taskSpeed.speed();
                String progressStatusWithSpeed = progressStatus + "(" + speed + ")";
                Log.e("sectDownloadListener:", progressStatusWithSpeed);
                // The task's own tag picks the row, not sectionIndex. The percentage is written to
                // the VO and, through getSectionPositionInAdapter, to the adapter item with the
                // same courseSectionId; the string payload asks for a partial rebind of that row.
                SectionInfoVO sectionInfo = (SectionInfoVO) task.getTag();
                sectionInfo.setDownLoadProgress((int) (currentOffset / totalLengthFloat * 100));
                multiTypeAdapter.notifyItemChanged(getSectionPositionInAdapter(sectionInfo, (int) (currentOffset / totalLengthFloat * 100)), "刷新部分控件");
                // Any progress hides an earlier failure icon and shows the header bar, which still
                // displays the share of sections walked.
                ivDownLoadFail.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void blockEnd(@NonNull DownloadTask task, int blockIndex, BlockInfo info, @NonNull SpeedCalculator blockSpeed) {
                Log.e("sectDownloadListener:", "blockEnd");
            }

            @Override
            public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause,
                    @NonNull SpeedCalculator taskSpeed) {
                Log.e("sectDownloadListener:", "taskEnd:" + cause);
                String s = cause.toString() + " " + taskSpeed.averageSpeed();
                SectionInfoVO sectionInfo = (SectionInfoVO) task.getTag();
                // Only COMPLETED and ERROR act; CANCELED and any other cause leave the row
                // untouched and the walk paused.
                if (cause == EndCause.COMPLETED) {
                    //下载完成并没有失败
                    unZipSection(fileName, sectionInfo);
                } else if (cause == EndCause.ERROR) {
                    //下载失败
                    sectionDownloadFail(sectionInfo);
                }
            }
        });
    }

    /**
     * Finds the adapter position of the row with the same courseSectionId by a linear scan and
     * updates that item on the way: -1 marks it downloaded, -2 failed, and any other value is
     * stored as its progress percent. Returns 0 when no row matches.
     */
    private int getSectionPositionInAdapter(SectionInfoVO sectionInfo, int refreshType) {
        int position = 0;
        for (int i = 0; i < multiTypeAdapter.getItems().size(); i++) {
            if (multiTypeAdapter.getItems().get(i) instanceof SectionInfoVO) {
                SectionInfoVO sectionTemp = (SectionInfoVO) multiTypeAdapter.getItems().get(i);
                if (sectionTemp.getCourseSectionId().equals(sectionInfo.getCourseSectionId())) {
                    position = i;
                    if (refreshType == -1) {
                        sectionTemp.setHasDownload(true);
                    } else if (refreshType == -2) {
                        sectionTemp.setDownLoadFail(true);
                    } else {
                        sectionTemp.setDownLoadProgress(refreshType);
                    }
                    break;
                }
            }
        }
        return position;
    }

    /**
     * Makes an empty Section_<id>_<version> folder in the cache root and moves it into the chapter
     * directory, the same place an unpacked download ends up. If the move fails the target is
     * removed and the row is marked failed.
     */
    private void createEmptyFileFolder(SectionInfoVO sectionInfo) {
        String fileName = "Section_" + sectionInfo.getSectionId() + "_" + sectionInfo.getConfigVersion();
        String createPath = TTCourseManager.getCacheFilePath() + File.separator + fileName;
        File f = new File(createPath);
        f.mkdirs();

        String targetFile = TTCourseManager.getContentJSONParentPath(chapterData.getCourseInfoId(), chapterData.getChapterId())
                + File.separator + fileName;
        try {
            ZipUtils.renameFile(createPath, targetFile);
            afterSectionDownload(sectionInfo);
        } catch (IOException e) {
            e.printStackTrace();
            FileUtils.deleteDir(targetFile);
            sectionDownloadFail(sectionInfo);
        }
    }

    /**
     * The archive is unpacked into the cache root; the move below expects a folder named like
     * fileName to exist there afterwards, and moves it into the chapter directory.
     */
    private void unZipSection(String fileName, SectionInfoVO sectionInfo) {
        //下载成功，进行解压。
        String zipPath = TTCourseManager.getCacheFilePath() + File.separator + fileName + ".zip";
        String outPath = TTCourseManager.getCacheFilePath() + File.separator;
        try {
            Log.e("ZipFile", "正在解压section...");
            ZipUtils.unzipFile(zipPath, outPath);
            Log.e("ZipFile", "section解压完成");
            FileUtils.deleteFile(zipPath);
            ZipUtils.renameFile(outPath + "/" + fileName,
                    TTCourseManager.getContentJSONParentPath(chapterData.getCourseInfoId(), chapterData.getChapterId())
                            + "/" + fileName);
            afterSectionDownload(sectionInfo);
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("ZipFile", "section解压出错：" + e.getMessage());
            // Only this section's leftovers go: the cache directory is the files root, which holds
            // every user's downloaded courses.
            FileUtils.deleteDir(outPath + fileName);
            FileUtils.deleteFile(zipPath);
            sectionDownloadFail(sectionInfo);
        }
    }

    /**
     * Marks the row failed on both the VO and its adapter item, shows the header retry icon and
     * hides the bar. sectionIndex is not advanced, so the walk stops here until the header icon or
     * the row's continue button restarts this download.
     */
    private void sectionDownloadFail(SectionInfoVO sectionInfo) {
        sectionInfo.setDownLoadFail(true);
        multiTypeAdapter.notifyItemChanged(getSectionPositionInAdapter(sectionInfo, -2), "刷新部分控件");
        ivDownLoadFail.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * dealSection runs before the progress update, so when several rows are already on disk the
     * calls nest: with three such rows the innermost call reaches index 3 and ends the walk, then
     * each unwinding call sets 3 / 3 * 100 = 100. When a download starts instead, dealSection
     * returns at once and the bar shows the rows done, so 1 of 4 gives 25.
     */
    private void afterSectionDownload(SectionInfoVO sectionInfo) {
        sectionInfo.setHasDownload(true);
        multiTypeAdapter.notifyItemChanged(getSectionPositionInAdapter(sectionInfo, -1));
        sectionIndex++;
        dealSection();
        progressBar.setProgress((int) ((float) (sectionIndex) / sectionInfoList.size() * 100));
    }

    /**
     * Posted from elsewhere; does the same cancel, reset and refetch as pull-to-refresh.
     */
    public void onEvent(RefreshSectionListEvent refreshSectionListEvent) {
        if (downloadSectionTask != null) {
            downloadSectionTask.cancel();
        }
        sectionIndex = 0;
        sectionInfoList.clear();
        getDataFromServer();
    }

    /**
     * Called by the generated dispatcher once camera and storage are granted; the picture comes
     * back in onActivityResult under GET_PIC_CODE.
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
        ToastUtil.show(this, "您拒绝了相机或存储权限，且不再询问，请前往设置中心授权");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so the generated dispatcher can call showCamera, denied or neverAsk for the
        // request it made.
        ChapterDetailActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful camera result goes on: its data URI is passed to TailorActivity with
        // intentType 1 and the section id saved when the upload row was tapped. The package id
        // here comes from chapterData rather than from the injected field.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case GET_PIC_CODE:
                    pictureUri = data.getData();
                    Intent intent = new Intent(this, TailorActivity.class);
                    intent.putExtra(ScanActivity.KEY_PICTURE_URI, pictureUri);
                    intent.putExtra("intentType", 1);
                    intent.putExtra("courseInfoId", chapterData.getCourseInfoId());
                    intent.putExtra("coursePackageId", chapterData.getCoursePackageId());
                    intent.putExtra("sectionId", tempSectionId);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    }
}
