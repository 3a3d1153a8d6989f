/*
 * Shows a child's submitted homework video for one section, with its cover, submit time and
 * actions to play, open a report, share or redo. onCreate registers for sticky events, draws under
 * a transparent status bar, wires the views, then fetches submission info by the routed sectionId
 * and current user id. That result fills chapterId, reviewStatus and the video URL and cover,
 * which the click handlers read when tapped. Back navigation always returns to
 * ChapterDetailActivity, and a sticky FirstUploadHomeWorkEvent shows a course-finish dialog before
 * the sticky events are cleared.
 */
package com.beltetor.music;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.facebook.drawee.view.SimpleDraweeView;
import com.beltetor.finger.util.DateUtil;
import com.beltetor.finger_lib_common_base.FingerBaseAppCompatActivity;
import com.beltetor.finger_lib_common_base.FingerServiceFactory;
import com.beltetor.finger_lib_livedata_emptypage.EmptyPageObserver;
import com.beltetor.kid.R;
import com.beltetor.kid.TuoApplication;
import com.beltetor.kid.mainpage.bo.SubmitHomeworkInfoBO;
import com.beltetor.kid.mainpage.event.FirstUploadHomeWorkEvent;
import com.beltetor.kid.mainpage.repository.MainPageRepository;
import com.beltetor.kid.mainpage.ui.activity.ChapterDetailActivity;
import com.beltetor.kid.mainpage.ui.widget.CourseFinishDialog;
import com.beltetor.kid.mainpage.ui.widget.CustomEmptyPageWidget;
import com.beltetor.kid.utils.ShareUtil;
import com.beltetor.kid.utils.ToastUtil;
import com.beltetor.library.utils.DisplayUtil;
import com.beltetor.library.utils.EventBusUtil;

import java.util.Date;

@Route(path = "/main_page/uploadSuccess2")
public class HomeworkDetailActivity extends FingerBaseAppCompatActivity {
    ImageView ivBack;
    ImageView ivContainer;
    SimpleDraweeView ivCover;
    ImageView ivPlay;
    TextView tvCheck;
    TextView tvShare;
    TextView tvRedo;
    TextView tvSubmitTime;
    CustomEmptyPageWidget emptyPageWidget;

    /**
     * Set only in the fetch success callback; until then chapterId and the video fields are null
     * and reviewStatus is 0, and handlers use whatever is current at tap time.
     */
    Long chapterId;
    /**
     * A value of 1 makes redo show a toast instead of navigating, and 2 hides the redo button.
     */
    int reviewStatus;
    String exampleVideoUrl;
    String exampleVideoCover;

    /**
     * The generated injector reads these from the intent's long extras of the same names and keeps
     * 0L when an extra is absent.
     */
    @Autowired
    Long courseInfoId = 0L;
    @Autowired
    Long coursePackageId = 0L;
    @Autowired
    Long sectionId = 0L;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_detail);
        // Sticky registration means a FirstUploadHomeWorkEvent posted before this activity existed
        // is still delivered to onEventMainThread; onDestroy unregisters.
        EventBusUtil.registerSticky(this);

        // The status bar color API needs Lollipop; the fullscreen layout flag lets content draw
        // behind the status bar, which is why initView pushes the action bar down.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(Color.TRANSPARENT);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        // initView must run before the fetch because the success callback writes into ivCover,
        // tvRedo and tvSubmitTime, and the observer drives emptyPageWidget.
        initView();
        getDataFromServer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtil.unRegister(this);
    }

    private void initView() {
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) findViewById(R.id.rl_action_bar).getLayoutParams();
        // The window now lays out behind the status bar, so without this margin the back button
        // would sit under it.
        lp.topMargin = DisplayUtil.getStatusBarHeight(); //设置当前控件布局的上边距
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToChapterDetailActivity();
            }
        });
        ivContainer = findViewById(R.id.iv_container);
        ivCover = findViewById(R.id.iv_cover);
        ivPlay = findViewById(R.id.iv_play);
        ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToVideoActivity(HomeworkDetailActivity.this, ivContainer);
            }
        });
        tvCheck = findViewById(R.id.tv_check);
        tvCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the H5 report URL from the current H5 server and chapterId and opens it
                // through the router service.
                FingerServiceFactory.getInstance().getFingerRouterService().startRouter(String.format(TuoApplication.currentH5Server + "user/report?chapterId=%d", chapterId), HomeworkDetailActivity.this);
            }
        });
        tvShare = findViewById(R.id.tv_share);
        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtil.getHomeworkShareTips(HomeworkDetailActivity.this, chapterId);
            }
        });
        tvRedo = findViewById(R.id.tv_redo);
        tvRedo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While reviewStatus is 1, redo is refused with a toast; otherwise it routes to
                // the example-video page with the same three ids this activity received.
                if (reviewStatus == 1) {
                    ToastUtil.show(HomeworkDetailActivity.this, "导师正在点评，不能提交作业");
                } else {
                    FingerServiceFactory.getInstance().getFingerRouterService().build("/main_page/exampleVideo")
                            .withLong("courseInfoId", courseInfoId)
                            .withLong("coursePackageId", coursePackageId)
                            .withLong("sectionId", sectionId)
                            .navigation();
                }
            }
        });
        tvSubmitTime = findViewById(R.id.tv_submit_time);
        emptyPageWidget = findViewById(R.id.empty_page_widget);
        // Retry reruns the same request, so the next success overwrites all state fields.
        emptyPageWidget.setRetryListener(new CustomEmptyPageWidget.RetryListener() {
            @Override
            public void retry() {
                getDataFromServer();
            }
        });
    }

    private void getDataFromServer() {
        // Observed with this activity as lifecycle owner; EmptyPageObserver handles the empty and
        // error page on emptyPageWidget, and only onSuccess is overridden here.
        MainPageRepository.getInstance().getSubmitHomeworkInfo(sectionId, FingerServiceFactory.getInstance().getFingerAccountServiceForKids().getUserId()).observe(this, new EmptyPageObserver<SubmitHomeworkInfoBO>(emptyPageWidget) {
            @Override
            protected void onSuccess(SubmitHomeworkInfoBO submitHomeworkInfoBO) {
                chapterId = submitHomeworkInfoBO.getCourseChapterId();
                reviewStatus = submitHomeworkInfoBO.getReviewStatus();
                // Nothing here makes redo visible again, so once a status of 2 hides it, a later
                // retry with another status leaves it hidden.
                if (reviewStatus == 2) {
                    tvRedo.setVisibility(View.GONE);
                }
                // The first homework entry supplies the video path and cover that playback passes
                // on.
                exampleVideoUrl = submitHomeworkInfoBO.getHomeworkInfoList().get(0).getContentPath();
                exampleVideoCover = submitHomeworkInfoBO.getHomeworkInfoList().get(0).getContentCover();
                ivCover.setImageURI(exampleVideoCover);
                // The upload time is wrapped in a Date, so it is taken as epoch milliseconds and
                // shown after "提交于 " in the pattern "yyyy年MM月dd日 HH:mm".
                tvSubmitTime.setText("提交于 " + DateUtil.dateFormate(new Date(submitHomeworkInfoBO.getUploadTime()), "yyyy年MM月dd日 HH:mm"));
            }
        });
    }

    private void backToChapterDetailActivity() {
        Intent intent = new Intent(this, ChapterDetailActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing ChapterDetailActivity in the task and
        // finishes everything above it, including this activity, instead of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        backToChapterDetailActivity();
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // 忽略方向设置
    }

    /**
     * Opens VoiceOverActivity with the loaded video URL and cover. From Lollipop onward the given
     * view is a shared element named "IMG_TRANSITION", which the target must also use to animate;
     * older versions fall back to a fade.
     */
    public void goToVideoActivity(Activity activity, View view) {
        Intent intent;
        intent = new Intent(activity, VoiceOverActivity.class);
        intent.putExtra("IS_TRANSITION", true);
        intent.putExtra("VIDEO_PATH", exampleVideoUrl);
        intent.putExtra("COVER_PATH", exampleVideoCover);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String videoTransition = "IMG_TRANSITION";
            Pair<View, String> pair = new Pair<>(view, videoTransition);
            ActivityOptionsCompat activityOptionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, pair);
            ActivityCompat.startActivity(activity, intent, activityOptionsCompat.toBundle());
        } else {
            activity.startActivity(intent);
            activity.overridePendingTransition(com.lihang.R.anim.abc_fade_in,com.lihang.R.anim.abc_fade_out);
        }
    }

    /**
     * Shows the course-finish dialog, then removes all sticky events so the same event is not
     * delivered again on the next sticky registration.
     */
    public void onEventMainThread(FirstUploadHomeWorkEvent event) {
        CourseFinishDialog courseFinishDialog = new CourseFinishDialog(this);
        courseFinishDialog.show();
        EventBusUtil.removeAllStickyEvent(this);
    }
}
