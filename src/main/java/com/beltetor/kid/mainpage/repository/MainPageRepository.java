/*
 * Gives the main-page screens one shared entry point to the server: getInstance lazily builds a
 * single repository holding a MainPageApi proxy made from the shared Retrofit instance. Every
 * other method forwards its arguments to one MainPageApi call, with a fixed version string as the
 * last argument. Results come back as LiveData wrapping a FingerResult, so callers observe them
 * rather than block. Some methods take the user id from the caller, while others read the
 * logged-in user id from the kids account service at call time.
 */
package com.beltetor.kid.mainpage.repository;

import android.arch.lifecycle.LiveData;
import android.support.annotation.Nullable;

import com.beltetor.finger.retrofit_data.FingerResult;
import com.beltetor.finger.retrofit_data.FingerRetrofitProvider;
import com.beltetor.finger_lib_common_base.FingerServiceFactory;
import com.beltetor.kid.engine.bo.HomeworkInfo;
import com.beltetor.kid.login.bo.MediaFile;
import com.beltetor.kid.login.bo.UploadTokenBO;
import com.beltetor.kid.login.qo.GetUploadTokenQO;
import com.beltetor.kid.mainpage.bo.ChapterDetailBO;
import com.beltetor.kid.mainpage.bo.ChapterUserInfoContainerBO;
import com.beltetor.kid.mainpage.bo.CoursePackageContainerBO;
import com.beltetor.kid.mainpage.bo.CoursePlaybackContainerBO;
import com.beltetor.kid.mainpage.bo.CourseTeacherBO;
import com.beltetor.kid.mainpage.bo.CustomerServiceBO;
import com.beltetor.kid.mainpage.bo.ExamInfoBO;
import com.beltetor.kid.mainpage.bo.FlashScreenBO;
import com.beltetor.kid.mainpage.bo.HomeworkInfoWallBO;
import com.beltetor.kid.mainpage.bo.HomeworkShareInfoBO;
import com.beltetor.kid.mainpage.bo.HomeworkShareTipsBO;
import com.beltetor.kid.mainpage.bo.MainPageBO;
import com.beltetor.kid.mainpage.bo.SubmitHomeworkInfoBO;
import com.beltetor.kid.mainpage.bo.SubmitHomeworkResult;
import com.beltetor.kid.mainpage.qo.UploadHomeworkQO;
import com.beltetor.kid.mainpage.qo.WatchPlaybackQO;
import com.beltetor.kid.mainpage.repository.webapi.MainPageApi;

import java.util.ArrayList;
import java.util.List;

public class MainPageRepository {

    private static MainPageRepository instance;
    /**
     * Set only in getInstance; an instance made any other way keeps it null.
     */
    private MainPageApi mainPageApi;

    /**
     * Builds the instance and its API proxy on the first call only; later calls return the same
     * object, so every caller shares one mainPageApi.
     */
    public static MainPageRepository getInstance() {
        if (instance == null) {
            instance = new MainPageRepository();
            instance.mainPageApi = FingerRetrofitProvider.getInstance().getRetrofit().create(MainPageApi.class);
        }
        return instance;
    }

    public LiveData<FingerResult<MainPageBO>> getMainPageInfo() {
        return mainPageApi.getMainPageInfo("v1.0");
    }

    public LiveData<FingerResult<CoursePackageContainerBO>> getCoursePackageList(Long userId) {
        return mainPageApi.getCoursePackageList(userId, "v1.1");
    }

    /**
     * Callers pass page index and size before the user id, but the API takes the user id second,
     * so the arguments are reordered here; swapping them would send the user id as a page number.
     */
    public LiveData<FingerResult<ChapterUserInfoContainerBO>> getChapterList(Long coursePackageId, Integer pageIndex, Integer pageSize, Long userId) {
        return mainPageApi.getChapterList(coursePackageId, userId, pageIndex, pageSize, "v1.1");
    }


    public LiveData<FingerResult<ChapterDetailBO>> getChapterDetail(Long coursePackageId, Long courseChapterId, Long userId) {
        return mainPageApi.getChapterDetail(coursePackageId, courseChapterId, userId, "v1.0");
    }

    /**
     * Requests upload tokens for one picture and an optional audio file, so the list has one entry
     * when audioFileName is null and two otherwise, with the picture always first.
     */
    public LiveData<FingerResult<List<UploadTokenBO>>> getUploadToken(String picFileName, @Nullable String audioFileName) {
        GetUploadTokenQO qo = new GetUploadTokenQO();
        qo.setBizType(1);

        List<MediaFile> mediaFiles = new ArrayList<>();
        MediaFile picFile = new MediaFile();
        // File type 0 marks the picture here and in getVideoAndCoverUploadTokens, while 1 marks
        // audio and 2 marks video.
        picFile.setFileType(0);
        picFile.setFileName(picFileName);
        mediaFiles.add(picFile);
        if (audioFileName != null) {
            MediaFile audioFile = new MediaFile();
            audioFile.setFileType(1);
            audioFile.setFileName(audioFileName);
            mediaFiles.add(audioFile);
        }
        qo.setMediaFiles(mediaFiles);
        // Read from the account service rather than passed in, so the request is made for whoever
        // is logged in when this runs.
        qo.setUserId(FingerServiceFactory.getInstance().getFingerAccountServiceForKids().getUserId());

        return mainPageApi.getUploadToken(qo, "v1.0");

    }

    public LiveData<FingerResult<SubmitHomeworkResult>> uploadHomework(UploadHomeworkQO qo) {
        return mainPageApi.uploadHomework(qo, "v1.1");
    }

    /**
     * This overload sends the given user id and returns SubmitHomeworkInfoBO; the one-argument
     * form sends no user id and returns the engine package's HomeworkInfo.
     */
    public LiveData<FingerResult<SubmitHomeworkInfoBO>> getSubmitHomeworkInfo(Long sectionId, Long userId) {
        return mainPageApi.getSubmitHomeworkInfo(sectionId, userId, "v1.0");
    }


    public LiveData<FingerResult<List<HomeworkInfoWallBO>>> getCreationsWallList(Long userId, Integer pageIndex, Integer pageSize) {
        return mainPageApi.getCreationsWallList(userId, pageIndex, pageSize, "v1.0");
    }

    /**
     * Like getHomeworkShareInfo and getHomeworkShareTips, this fills in the logged-in user id
     * itself, so callers give only the course id.
     */
    public LiveData<FingerResult<CourseTeacherBO>> getTeacherInfo(Long coursePackageId) {
        return mainPageApi.getTeacherInfo(coursePackageId, FingerServiceFactory.getInstance().getFingerAccountServiceForKids().getUserId(), "v1.0");
    }

    public LiveData<FingerResult<List<FlashScreenBO>>> getSplashInfo() {
        return mainPageApi.getSplashInfo("v1.0");
    }

    public LiveData<FingerResult<HomeworkShareInfoBO>> getHomeworkShareInfo(Long courseChapterId) {
        return mainPageApi.getHomeworkShareInfo(courseChapterId, FingerServiceFactory.getInstance().getFingerAccountServiceForKids().getUserId(), "v1.0");
    }

    public LiveData<FingerResult<CustomerServiceBO>> getCustomerServiceInfo() {
        return mainPageApi.getCustomerServiceInfo("v1.0");
    }

    /**
     * Always lists exactly two files, video first and then the cover picture, and sends them to
     * the same endpoint and version as getUploadToken.
     */
    public LiveData<FingerResult<List<UploadTokenBO>>> getVideoAndCoverUploadTokens(String videoFileName, String picFileName) {
        GetUploadTokenQO qo = new GetUploadTokenQO();
        qo.setBizType(1);

        List<MediaFile> mediaFiles = new ArrayList<>();
        MediaFile videoFile = new MediaFile();
        videoFile.setFileType(2);
        videoFile.setFileName(videoFileName);
        mediaFiles.add(videoFile);

        MediaFile picFile = new MediaFile();
        picFile.setFileType(0);
        picFile.setFileName(picFileName);
        mediaFiles.add(picFile);

        qo.setMediaFiles(mediaFiles);
        qo.setUserId(FingerServiceFactory.getInstance().getFingerAccountServiceForKids().getUserId());
        return mainPageApi.getUploadToken(qo, "v1.0");
    }

    /**
     * The HomeworkInfo returned here comes from the engine package, not the qo package type used
     * in UploadHomeworkQO.
     */
    public LiveData<FingerResult<HomeworkInfo>> getSubmitHomeworkInfo(Long sectionId) {
        return mainPageApi.getSubmitHomeworkInfo(sectionId, "v1.0");
    }

    public LiveData<FingerResult<CoursePlaybackContainerBO>> getPlaybackCourseList(Long userId, Integer pageIndex, Integer pageSize) {
        return mainPageApi.getPlaybackCourseList(userId, pageIndex, pageSize, "v1.0");
    }

    /**
     * Wraps the two ids in a WatchPlaybackQO so they are sent as one request object; the reply is
     * a Boolean inside FingerResult.
     */
    public LiveData<FingerResult<Boolean>> postPlaybackCourseWatch(Long userId, Long coursePlaybackInfoId) {
        WatchPlaybackQO qo = new WatchPlaybackQO();
        qo.setUserId(userId);
        qo.setCoursePlaybackInfoId(coursePlaybackInfoId);
        return mainPageApi.postPlaybackCourseWatch(qo, "v1.0");
    }

    public LiveData<FingerResult<HomeworkShareTipsBO>> getHomeworkShareTips(Long courseChapterId) {
        return mainPageApi.getHomeworkShareTips(courseChapterId, FingerServiceFactory.getInstance().getFingerAccountServiceForKids().getUserId(), "v1.0");
    }

    public LiveData<FingerResult<ExamInfoBO>> getLevelTestInfo(Long userId) {
        return mainPageApi.getLevelTestInfo(userId, "v1.0");
    }

}
