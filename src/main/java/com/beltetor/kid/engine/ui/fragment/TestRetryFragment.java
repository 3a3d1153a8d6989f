/*
 * Shows the screen that follows a quiz-retry node, reports the section as watched and decides
 * where the learner goes next. onCreateView reads the ids and node data from the arguments, posts
 * the watched report and starts a three-second countdown. When the countdown ends it runs the same
 * next-step logic as the next button. That logic waits on the report: until a report succeeds it
 * only shows a waiting dialog, and the success handler closes the dialog and runs the navigation
 * again. Based on the returned section type and status, it opens the camera behind a storage
 * permission check, opens a narration or example video or an upload-success page, hands the next
 * ids to the host activity, or finishes the activity.
 */
package com.beltetor.kid.engine.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.scanlibrary.ScanActivity;
import com.beltetor.finger.retrofit_data.FingerResult;
import com.beltetor.finger_lib_common_base.FingerServiceFactory;
import com.beltetor.kid.CameraActivity;
import com.beltetor.kid.R;
import com.beltetor.kid.base.widget.WaitingDialog;
import com.beltetor.kid.engine.OnFragmentCallBack;
import com.beltetor.kid.engine.bo.CourseRetryNodeBO;
import com.beltetor.kid.engine.bo.SectionWatchedBO;
import com.beltetor.kid.engine.repository.EngineRepository;
import com.beltetor.kid.login.ui.activity.TailorActivity;
import com.beltetor.kid.mainpage.event.RefreshSectionListEvent;
import com.beltetor.kid.utils.ToastUtil;
import com.beltetor.library.utils.EventBusUtil;
import com.beltetor.music.VoiceOverActivity;
import com.beltetor.solo.widget.CountDownTextView;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

/**
 * @notes "测验重做"节点
 */
@RuntimePermissions
public class TestRetryFragment extends Fragment {

    /**
     * Bundle keys written by setRetryFragmentArguments and read back in onCreateView.
     */
    public static String KEY = "retry";
    public static String COURSE_INFO_ID = "courseInfoId";
    public static String COURSE_PACKAGE_ID = "coursePackageId";
    public static String COURSE_SECTION_ID = "courseSectionId";

    /**
     * Picture returned by CameraActivity, passed on to TailorActivity together with the next
     * section id.
     */
    private Uri pictureUri;
    /**
     * Only GET_PIC_CODE has a RESULT_OK branch in onActivityResult; an OK result for
     * GET_CLIP_PIC_CODE falls to default and does nothing.
     */
    private static final int GET_PIC_CODE = 1;
    private static final int GET_CLIP_PIC_CODE = 2;

    ImageView ivBack;
    CountDownTextView tvCountDown;
    LinearLayout llNext;
    LinearLayout llRedo;
    WaitingDialog dialog;
    /**
     * Host activity, set in onAttach by a cast, so any host that does not implement
     * OnFragmentCallBack fails with ClassCastException on attach.
     */
    OnFragmentCallBack mCallBack;

    //    数据
    CourseRetryNodeBO nodeData;
    Long courseInfoId;
    Long coursePackageId;
    Long courseSectionId;

    /**
     * hasReported becomes true only after a successful report, and onNextButtonClick reads
     * sectionWatchedBO only then. isReportFail is set on a failed report; back and redo re-post
     * while it is set, and the next button clears it before re-posting.
     */
    boolean hasReported = false;
    boolean isReportFail = false;
    SectionWatchedBO sectionWatchedBO;


    /**
     * Must run before the fragment creates its view, because onCreateView calls getArguments()
     * with no null check. The Long ids are unboxed by putLong, so a null id throws
     * NullPointerException.
     */
    public void setRetryFragmentArguments(CourseRetryNodeBO nodeData, Long courseInfoId, Long coursePackageId, Long courseSectionId) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY, nodeData);
        bundle.putLong(COURSE_INFO_ID, courseInfoId);
        bundle.putLong(COURSE_PACKAGE_ID, coursePackageId);
        bundle.putLong(COURSE_SECTION_ID, courseSectionId);
        setArguments(bundle);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Log.e("xxh", getClass().getName() + ":onAttach");
        mCallBack = (OnFragmentCallBack) context;

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        ConstraintLayout rootView = (ConstraintLayout) inflater.inflate(R.layout.fragment_retry, null);
        // getLong returns 0 for a missing key, so an absent id turns into 0 rather than null.
        courseInfoId = getArguments().getLong(COURSE_INFO_ID);
        coursePackageId = getArguments().getLong(COURSE_PACKAGE_ID);
        courseSectionId = getArguments().getLong(COURSE_SECTION_ID);
        nodeData = (CourseRetryNodeBO) getArguments().getSerializable(KEY);
        // The report is posted before initView assigns llNext and dialog. The LiveData observer
        // only delivers once the fragment is started, and by then those views exist.
        postSectionWatched();
        initView(rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the countdown so onCountEnd cannot run navigation after the view is gone.
        tvCountDown.stop();
    }

    private void initView(View parentView) {

        dialog = new WaitingDialog(requireContext());
        dialog.setMsg("正在网络请求,请稍候");

        ivBack = parentView.findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries a failed report before leaving, so the section can still be marked
                // watched.
                if (isReportFail) postSectionWatched();
                getActivity().finish();
            }
        });
        tvCountDown = parentView.findViewById(R.id.tv_count_down);
        llNext = parentView.findViewById(R.id.ll_next);
        llNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNextButtonClick();
            }
        });
        llRedo = parentView.findViewById(R.id.ll_redo);
        llRedo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isReportFail) postSectionWatched();
                mCallBack.onSectionRetry();
            }
        });

        // After three counts onCountEnd runs the same path as the next button. onCount rewrites
        // the label with the remaining count it receives.
        tvCountDown.start(3, new CountDownTextView.CountDownListener() {
            @Override
            public void onCountEnd() {
                onNextButtonClick();
            }

            @Override
            public void onCount(long l) {
                tvCountDown.setText(String.format("将在%d秒后自动进入下一节课哦", l));
            }
        });
    }

    /**
     * Each call registers a new observer on the LiveData this call returns. The state it sets
     * (sectionWatchedBO, hasReported, isReportFail) drives onNextButtonClick.
     */
    private void postSectionWatched() {
        // The observer is tied to this fragment's lifecycle: results wait while it is stopped
        // and are dropped once it is destroyed, so a replaced fragment never handles them.
        EngineRepository.getInstance().postSectionWatched(coursePackageId, courseSectionId).observe(this, new Observer<FingerResult<SectionWatchedBO>>() {
            @Override
            public void onChanged(@Nullable FingerResult<SectionWatchedBO> sectionWatchedBOFingerResult) {
                if (sectionWatchedBOFingerResult.isSuccess()) {
                    // Asks the host to clear its saved node position, since this section now
                    // counts as watched.
                    mCallBack.clearLastNodePosition();
                    sectionWatchedBO = sectionWatchedBOFingerResult.getRes();

                    // With no next section the button is hidden; onNextButtonClick would then only
                    // finish the activity.
                    if (!sectionWatchedBO.isHasNextSection()) {
                        //无下一节，隐藏下一节按钮
                        llNext.setVisibility(View.GONE);
                    }
                    hasReported = true;
                    EventBusUtil.post(new RefreshSectionListEvent());

                    if (dialog != null && dialog.isShowing()) {
                        //此段代码保证上报失败时，在按下一节时会自动进入相应的下一节页面
                        dialog.dismiss();
                        onNextButtonClick();
                    }
                } else if (sectionWatchedBOFingerResult.isFailure()) {
                    // Lets the next, back and redo actions re-post the report.
                    isReportFail = true;
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    ToastUtil.show(getContext(), "网络异常，请重试");
                }
            }
        });
    }

    /**
     * Chooses the next step from the report result. With no next section, or type 2, it finishes
     * the activity. Type 1 enters the homework flow, and any other type hands the next ids to the
     * host. Example: hasNextSection true, type 1, expireStatus 0, nextSectionStatus 0 and homework
     * type 0 lead to the camera permission check.
     */
    private void onNextButtonClick() {
        if (hasReported) {
            if (sectionWatchedBO.isHasNextSection() && sectionWatchedBO.getType() != 2) {
                if (sectionWatchedBO.getType() == 1) {
                    //跳转到下一提交作业页面
                    if (sectionWatchedBO.getExpireStatus() == 1) {
                        //服务过期
                        ToastUtil.show(getContext(), "课程服务已过期，您无法继续提交作业，\n您可以在作品墙中查看自己之前的作业", 3000, Gravity.CENTER);
                        requireActivity().finish();
                        return;
                    }
                    // Stops the countdown before leaving for the homework flow, so onCountEnd
                    // cannot start a second navigation.
                    tvCountDown.stop();
                    if (sectionWatchedBO.getNextSectionStatus() == 0) {
                        //先到示范视频页面
                        if (sectionWatchedBO.getHomeworkInfo().getType() == 0) {
                            // The activity is not finished here; onActivityResult either forwards
                            // the picture to cropping or finishes the activity on cancel.
                            TestRetryFragmentPermissionsDispatcher.openCameraWithPermissionCheck(this);
                            //视频
                        } else if (sectionWatchedBO.getHomeworkInfo().getType() == 1) {
                            // An empty narrator video skips the voice-over screen and goes
                            // straight to the example video route. Otherwise VoiceOverActivity
                            // receives the video and cover paths, and TO_EXAMPLE_ACTIVITY set to
                            // true.
                            if (TextUtils.isEmpty(sectionWatchedBO.getHomeworkInfo().getHomeworkContent().getNarratorVideo())) {
                                FingerServiceFactory.getInstance().getFingerRouterService().build("/main_page/exampleVideo")
                                        .withLong("courseInfoId", courseInfoId)
                                        .withLong("coursePackageId", coursePackageId)
                                        .withLong("sectionId", sectionWatchedBO.getNextSectionId())
                                        .navigation();
                            } else {
                                Intent intent = new Intent(getContext(), VoiceOverActivity.class);
                                intent.putExtra("VIDEO_PATH", sectionWatchedBO.getHomeworkInfo().getHomeworkContent().getNarratorVideo());
                                intent.putExtra("COVER_PATH", sectionWatchedBO.getHomeworkInfo().getHomeworkContent().getNarratorVideoCover());
                                intent.putExtra("TO_EXAMPLE_ACTIVITY", true);
                                intent.putExtra("courseInfoId", courseInfoId);
                                intent.putExtra("coursePackageId", coursePackageId);
                                intent.putExtra("sectionId", sectionWatchedBO.getNextSectionId());
                                startActivity(intent);
                            }
                            // Both video routes finish the host activity; the camera branch and
                            // the status 1 upload routes do not.
                            requireActivity().finish();
                        }

                    } else if (sectionWatchedBO.getNextSectionStatus() == 1) {
                        // Status 1 opens the upload-success page that matches the homework type, 0
                        // for pictures and 1 for video. Any other homework type does nothing here.
                        if (sectionWatchedBO.getHomeworkInfo().getType() == 0) {   //上传图片
                            FingerServiceFactory.getInstance().getFingerRouterService().build("/main_page/uploadSuccess")
                                    .withLong("courseInfoId", courseInfoId)
                                    .withLong("coursePackageId", coursePackageId)
                                    .withLong("sectionId", sectionWatchedBO.getNextSectionId())
                                    .navigation();
                        } else if (sectionWatchedBO.getHomeworkInfo().getType() == 1) {    //上传视频
                            FingerServiceFactory.getInstance().getFingerRouterService().build("/main_page/uploadSuccess2")
                                    .withLong("courseInfoId", courseInfoId)
                                    .withLong("coursePackageId", coursePackageId)
                                    .withLong("sectionId", sectionWatchedBO.getNextSectionId())
                                    .navigation();
                        }
                    }
                } else {
                    // For types other than 1 and 2, the host moves on using the next origin
                    // section info id and next section id.
                    mCallBack.onSectionFinish(sectionWatchedBO.getNextOriginSectionInfoId(), sectionWatchedBO.getNextSectionId());
                }
            } else {
                requireActivity().finish();
            }
        } else {
            // No successful report yet. After a failed report the flag is cleared and the report
            // re-posted; in both cases the dialog is shown. When a report succeeds, the observer
            // dismisses the dialog and calls this method again. A failed report dismisses it and
            // shows a toast.
            if (isReportFail) {
                isReportFail = false;
                postSectionWatched();
                dialog.show();
            } else {
                dialog.show();
            }

        }
    }

    /**
     * Runs only through the dispatcher, either at once when the permission is held or after it is
     * granted.
     */
    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void openCamera() {
        Intent intent = new Intent(getContext(), CameraActivity.class);
        startActivityForResult(intent, GET_PIC_CODE);
    }


    @OnPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void denied() {
        ToastUtil.show(getContext(), "您拒绝了我们访问您的相册，该功能不可用");
    }


    @OnNeverAskAgain(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void neverAsk() {
        ToastUtil.show(getContext(), "您拒绝了我们访问您的相册，且不再询问，请前往设置中心授权");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Lets the dispatcher route the answer to openCamera, denied or neverAsk.
        TestRetryFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result from any child activity finishes the host activity; other result
        // codes are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case GET_PIC_CODE:
                    pictureUri = data.getData();
                    Intent intent = new Intent(getContext(), TailorActivity.class);
                    intent.putExtra(ScanActivity.KEY_PICTURE_URI, pictureUri);
                    intent.putExtra("intentType", 1);
                    intent.putExtra("courseInfoId", courseInfoId);
                    intent.putExtra("coursePackageId", coursePackageId);
                    // sectionWatchedBO is set here because the camera only opens after a
                    // successful report.
                    intent.putExtra("sectionId", sectionWatchedBO.getNextSectionId());
                    startActivityForResult(intent, GET_CLIP_PIC_CODE);
                    break;

                default:
                    break;
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            //用户按返回键退出摄像机，不提示
            requireActivity().finish();
        }
    }
}
