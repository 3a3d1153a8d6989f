/*
 * Declares the course-progress endpoints for Retrofit to implement. Each method POSTs its request
 * object as the body and appends the version as a query parameter, for example ?version=v1.0. The
 * LiveData return types depend on the Retrofit instance supplying a matching call adapter.
 */
package com.beltetor.kid.engine.repository.webapi;

import android.arch.lifecycle.LiveData;

import com.beltetor.finger.retrofit_data.FingerResult;
import com.beltetor.kid.engine.bo.SectionWatchedBO;
import com.beltetor.kid.engine.qo.PostChapterStudyBranchQO;
import com.beltetor.kid.engine.qo.PostChapterStudyDurationQO;
import com.beltetor.kid.engine.qo.PostSectionWatchedQO;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface EngineApi {
    /**
     * The leading slash makes Retrofit resolve the path against the host root of the base URL.
     */
    @POST("/course/postSectionWatched")
    LiveData<FingerResult<SectionWatchedBO>> postSectionWatched(@Body PostSectionWatchedQO postSectionWatchedQO, @Query("version") String version);

    @POST("/course/postChapterStudyDuration")
    LiveData<FingerResult<Boolean>> postChapterStudyDuration(@Body PostChapterStudyDurationQO postChapterStudyDurationQO, @Query("version") String version);

    @POST("/course/postChapterStudyBranch")
    LiveData<FingerResult<Boolean>> postChapterStudyBranch(@Body PostChapterStudyBranchQO postChapterStudyBranchQO, @Query("version") String version);
}
