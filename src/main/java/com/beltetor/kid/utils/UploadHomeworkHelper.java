/*
 * Drives one homework upload at a time through a shared instance. startGetToken stores the
 * context, listener, dialog, upload options and request in fields, and each later callback step
 * reads them back from those fields. Starting a second upload before the first finishes overwrites
 * the state that the first one's pending callbacks still use. The context must also be a
 * LifecycleOwner, because repository results are observed with it.
 */
package com.beltetor.kid.utils;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.support.annotation.Nullable;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.beltetor.finger.retrofit_data.FingerResult;
import com.beltetor.finger_lib_common_base.FingerServiceFactory;
import com.beltetor.kid.login.bo.UploadTokenBO;
import com.beltetor.kid.mainpage.bo.SubmitHomeworkResult;
import com.beltetor.kid.mainpage.event.FirstUploadHomeWorkEvent;
import com.beltetor.kid.mainpage.event.RefreshCoursePackageEvent;
import com.beltetor.kid.mainpage.qo.HomeworkInfo;
import com.beltetor.kid.mainpage.qo.UploadHomeworkQO;
import com.beltetor.kid.mainpage.repository.MainPageRepository;
import com.beltetor.library.utils.EventBusUtil;
import com.beltetor.library.utils.FileUtils;
import com.beltetor.music.UploadHomeworkDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UploadHomeworkHelper {

    private UploadHomeworkHelper() {
    }

    private static volatile UploadHomeworkHelper instance;

    /**
     * Cast to LifecycleOwner for both repository observers, so it must be an activity or
     * fragment-like owner.
     */
    Context context;

    OnResultListener onResultListener;

    /**
     * Besides showing progress, its visibility is the video upload's cancellation signal.
     */
    UploadHomeworkDialog dialog;

    /**
     * Used only for the video upload; the cover upload passes null options.
     */
    UploadOptions uploadOptions;

    /**
     * Holds a reference to homeworkInfoList, so entries added to that list later are part of the
     * submitted request.
     */
    UploadHomeworkQO qo;

    UploadTokenBO videoUploadToken;

    UploadTokenBO coverUploadToken;

    List<HomeworkInfo> homeworkInfoList;

    /**
     * Created in the video callback and completed with the cover key in the cover callback.
     */
    HomeworkInfo homeworkInfo;

    /**
     * 双重检查加锁机制
     */
    public static UploadHomeworkHelper getInstance() {
        if (instance == null) {
            synchronized (UploadHomeworkHelper.class) {
                if (instance == null) {
                    instance = new UploadHomeworkHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Flow: fetch two upload tokens, upload the video, then the cover, then submit the homework
     * record. Each step runs only if the one before succeeded. On a token or Qiniu failure the
     * dialog is dismissed and the listener's onFail is called; a cancelled upload calls neither.
     */
    public void startGetToken(Context context, String videoPath, String coverPath, Long courseInfoId, Long coursePackageId, Long sectionId, OnResultListener onResultListener) {
        this.context = context;
        this.onResultListener = onResultListener;
        dialog = new UploadHomeworkDialog(context);
        dialog.show();
        // The progress percent arrives in the range 0 to 1 and is scaled for the dialog; for
        // example, 0.42 becomes 42.
        uploadOptions = new UploadOptions(null, null, false, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                dialog.setProgress((int) (percent * 100));
            }
        }, new UpCancellationSignal() {
            // Dismissing the dialog, for example by the user closing it, makes the uploader cancel
            // the video upload.
            @Override
            public boolean isCancelled() {
                return !dialog.isShowing();
            }
        });
        // The empty list is attached to the request before any entry exists; the cover step fills
        // it.
        homeworkInfoList = new ArrayList<>();
        qo = new UploadHomeworkQO();
        qo.setHomeworkInfoList(homeworkInfoList);
        qo.setCourseInfoId(courseInfoId);
        qo.setCoursePackageId(coursePackageId);
        qo.setCourseSectionId(sectionId);
        qo.setUserId(FingerServiceFactory.getInstance().getFingerAccountServiceForKids().getUserId());
        String videoFileName = FileUtils.getFileNameFromFilePath(videoPath);
        String coverFileName = FileUtils.getFileNameFromFilePath(coverPath);
        // The video token is expected at index 0 and the cover token at index 1, in the same order
        // as the file names passed in. A result that is neither success nor failure does nothing.
        MainPageRepository.getInstance().getVideoAndCoverUploadTokens(videoFileName, coverFileName).observe((LifecycleOwner) context, new Observer<FingerResult<List<UploadTokenBO>>>() {
            @Override
            public void onChanged(@Nullable FingerResult<List<UploadTokenBO>> uploadTokenBOFingerResult) {
                if (uploadTokenBOFingerResult.isSuccess()) {
                    videoUploadToken = uploadTokenBOFingerResult.getRes().get(0);
                    coverUploadToken = uploadTokenBOFingerResult.getRes().get(1);
                    uploadVideoToQiniu(videoPath,coverPath);
                } else if (uploadTokenBOFingerResult.isFailure()) {
                    dialog.dismiss();
                    onResultListener.onFail(uploadTokenBOFingerResult.getMsg());
                }
            }
        });
    }

    private void uploadVideoToQiniu(String videoPath, String coverPath) {
        UploadManager uploadManager = new UploadManager();
        uploadManager.put(videoPath, videoUploadToken.getKey(), videoUploadToken.getUploadToken(),
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        // A cancelled video upload ends silently here, with no listener call; the
                        // dialog is already hidden, since hiding it triggered the cancellation.
                        if (info.isOK()) {
                            homeworkInfo = new HomeworkInfo();
                            homeworkInfo.setContentType(0);
                            // The stored path is the token's bucket key, not the key used for the
                            // put.
                            homeworkInfo.setContentPath(videoUploadToken.getBucketKey());
                            uploadCoverToQiniu(coverPath);
                        } else if (!info.isCancelled()) {
                            dialog.dismiss();
                            onResultListener.onFail(info.error);
                        }
                    }
                }, uploadOptions);
    }

    private void uploadCoverToQiniu(String coverPath) {
        UploadManager uploadManager = new UploadManager();
        // With null options the cover upload reports no progress and ignores the dialog, so every
        // non-OK result, cancelled or not, goes to onFail.
        uploadManager.put(coverPath, coverUploadToken.getKey(), coverUploadToken.getUploadToken(),
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        if (info.isOK()) {
                            homeworkInfo.setContentCover(coverUploadToken.getBucketKey());
                            // Adding to the list also updates qo, because qo holds the same list.
                            homeworkInfoList.add(homeworkInfo);
                            uploadHomework();
                        } else {
                            dialog.dismiss();
                            onResultListener.onFail(info.error);
                        }
                    }
                }, null);
    }

    private void uploadHomework() {
        MainPageRepository.getInstance().uploadHomework(qo).observe((LifecycleOwner) context, new Observer<FingerResult<SubmitHomeworkResult>>() {
            @Override
            public void onChanged(@Nullable FingerResult<SubmitHomeworkResult> submitResult) {
                // onSuccess runs before the events are posted. The first-submit event is sticky,
                // so subscribers that register later still receive it, while the refresh event
                // reaches only current subscribers.
                if (submitResult.isSuccess()) {
                    dialog.dismiss();
                    onResultListener.onSuccess();
                    //首次上传成功，发送event
                    if(submitResult.getRes().getIsFirstSubmit() == 1){
                        EventBusUtil.postSticky(new FirstUploadHomeWorkEvent());
                        EventBusUtil.post(new RefreshCoursePackageEvent());
                    }
                } else if (submitResult.isFailure()) {
                    dialog.dismiss();
                    onResultListener.onFail(submitResult.getMsg());
                }
            }
        });
    }

    /**
     * Replaces the listener that any pending callback of the current upload will call.
     */
    public void setOnResultListener(OnResultListener onResultListener) {
        this.onResultListener = onResultListener;
    }

    public interface OnResultListener {

        void onSuccess();

        void onFail(String msg);
    }
}
