/*
 * Declares the HTTP endpoints behind the main page, course, homework, playback, customer-service
 * and exam screens as a Retrofit interface. Every method returns LiveData wrapping FingerResult,
 * so the Retrofit instance that builds it must have a call adapter that produces LiveData, and
 * requests start through that adapter rather than through a Call. Every endpoint also sends the
 * app version as the "version" query parameter. Reads are GET with query or path parameters.
 * Writes such as upload tokens, playback watch marks and homework submission are POST with a @Body
 * object.
 */
package com.beltetor.kid.mainpage.repository.webapi;

import android.arch.lifecycle.LiveData;

import com.beltetor.finger.retrofit_data.FingerResult;
import com.beltetor.kid.engine.bo.HomeworkInfo;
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

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface MainPageApi {

    /**
     * Sends only the version; unlike the course endpoints below, no user id is part of this
     * request.
     */
    @GET("/mainPage")
    LiveData<FingerResult<MainPageBO>> getMainPageInfo(@Query("version") String versionName);

    /**
     * Splash entries come back as a list inside FingerResult, fetched with nothing but the
     * version.
     */
    @GET("/flashScreen")
    LiveData<FingerResult<List<FlashScreenBO>>> getSplashInfo(@Query("version") String versionName);

    /**
     * The package list is keyed by userId; a null userId is left out of the query string entirely.
     */
    @GET("/course/myPackageList")
    LiveData<FingerResult<CoursePackageContainerBO>> getCoursePackageList(@Query("userId") Long userId, @Query("version") String versionName);

    /**
     * Paged chapter list for one package. pageIndex and pageSize go to the server unchanged, so
     * which value counts as the first page is up to callers and the backend; this interface
     * applies no defaults.
     */
    @GET("/course/myPackageChapterList")
    LiveData<FingerResult<ChapterUserInfoContainerBO>> getChapterList(
            @Query("coursePackageId") Long coursePackageId,
            @Query("userId") Long userId,
            @Query("pageIndex") Integer pageIndex,
            @Query("pageSize") Integer pageSize,
            @Query("version") String versionName);

    //获得章节下的课程列表
    @GET("/course/mySectionList")
    LiveData<FingerResult<ChapterDetailBO>> getChapterDetail(
            @Query("coursePackageId") Long coursePackageId,
            @Query("courseChapterId") Long courseChapterId,
            @Query("userId") Long userId,
            @Query("version") String versionName);

    //获得课包下的老师信息
    @GET("/course/courseTeacher")
    LiveData<FingerResult<CourseTeacherBO>> getTeacherInfo(
            @Query("coursePackageId") Long coursePackageId,
            @Query("userId") Long userId,
            @Query("version") String versionName);

    //获取上传token
    @POST("/datastorage/upload/tokens")
    LiveData<FingerResult<List<UploadTokenBO>>> getUploadToken(@Body GetUploadTokenQO getUploadTokenQO, @Query("version") String versionName);

    //获得学员作品墙列表
    @GET("/courseHomework/wall")
    LiveData<FingerResult<List<HomeworkInfoWallBO>>> getCreationsWallList(
            @Query("userId") Long userId,
            @Query("pageIndex") Integer pageIndex,
            @Query("pageSize") Integer pageSize,
            @Query("version") String versionName);

    //获得回放课程列表
    @GET("/course/myCoursePlayback")
    LiveData<FingerResult<CoursePlaybackContainerBO>> getPlaybackCourseList(
            @Query("userId") Long userId,
            @Query("pageIndex") Integer pageIndex,
            @Query("pageSize") Integer pageSize,
            @Query("version") String versionName);

    //回放课程观看标记
    @POST("/course/watchPlayback")
    LiveData<FingerResult<Boolean>> postPlaybackCourseWatch(@Body WatchPlaybackQO watchPlaybackQO, @Query("version") String versionName);

    @GET("/customerService/customerInfo")
    LiveData<FingerResult<CustomerServiceBO>> getCustomerServiceInfo(@Query("version") String versionName);

    // 获得作业详情
    @GET("/courseHomework/homeworkContent/{courseSectionId}")
    LiveData<FingerResult<HomeworkInfo>> getSubmitHomeworkInfo(@Path("courseSectionId") Long courseSectionId,
                                                               @Query("version") String versionName);

    // 获得当前课节的作业数据
    @GET("/courseHomework/homeworkInfo")
    LiveData<FingerResult<SubmitHomeworkInfoBO>> getSubmitHomeworkInfo(
            @Query("courseSectionId") Long courseSectionId,
            @Query("userId") Long userId,
            @Query("version") String versionName
    );

    // 根据 章节id 获得当前章节的作品分享信息
    @GET("/courseHomework/homeworkShareInfo")
    LiveData<FingerResult<HomeworkShareInfoBO>> getHomeworkShareInfo(
            @Query("courseChapterId") Long courseChapterId,
            @Query("userId") Long userId,
            @Query("version") String versionName
    );

    // 获得当前章节的提示文字
    @GET("/courseHomework/homeworkShareTips")
    LiveData<FingerResult<HomeworkShareTipsBO>> getHomeworkShareTips(
            @Query("courseChapterId") Long courseChapterId,
            @Query("userId") Long userId,
            @Query("version") String versionName
    );

    // 作业上传
    @POST("/courseHomework/submit")
    LiveData<FingerResult<SubmitHomeworkResult>> uploadHomework(
            @Body UploadHomeworkQO uploadHomeworkQO,
            @Query("version") String versionName);

    // 获得导学测评信息
    @GET("/exam/{userId}/info")
    LiveData<FingerResult<ExamInfoBO>> getLevelTestInfo(@Path("userId") Long userId,
                                                        @Query("version") String versionName);
}
