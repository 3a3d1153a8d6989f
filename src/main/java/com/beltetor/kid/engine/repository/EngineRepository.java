/*
 * Single shared entry point that turns course-progress events into the request objects in the qo
 * package and posts them through the Retrofit-generated EngineApi. Each post method builds a fresh
 * request and stamps it with the current user id, read from the kids account service at call time.
 * Every post passes version "v1.0". Results come back as LiveData wrapping a FingerResult, so
 * callers observe the outcome instead of waiting for it.
 */
package com.beltetor.kid.engine.repository;

import android.arch.lifecycle.LiveData;

import com.beltetor.finger.retrofit_data.FingerResult;
import com.beltetor.finger.retrofit_data.FingerRetrofitProvider;
import com.beltetor.finger_lib_common_base.FingerServiceFactory;
import com.beltetor.kid.engine.bo.SectionWatchedBO;
import com.beltetor.kid.engine.qo.DurationInfo;
import com.beltetor.kid.engine.qo.PostChapterStudyBranchQO;
import com.beltetor.kid.engine.qo.PostChapterStudyDurationQO;
import com.beltetor.kid.engine.qo.PostSectionWatchedQO;
import com.beltetor.kid.engine.repository.webapi.EngineApi;

import java.util.List;

public class EngineRepository {
    private static EngineRepository instance;

    private EngineApi engineApi;

    /**
     * Creates the instance lazily on the first call and builds the EngineApi proxy from the shared
     * Retrofit provider; later calls reuse both objects.
     */
    public static EngineRepository getInstance() {
        if (instance == null) {
            instance = new EngineRepository();
            instance.engineApi = FingerRetrofitProvider.getInstance().getRetrofit().create(EngineApi.class);
        }
        return instance;
    }

    public LiveData<FingerResult<SectionWatchedBO>> postSectionWatched(Long coursePackageId, Long sectionId) {
        PostSectionWatchedQO qo = new PostSectionWatchedQO();
        qo.setCoursePackageId(coursePackageId);
        qo.setCourseSectionId(sectionId);
        qo.setUserId(FingerServiceFactory.getInstance().getFingerAccountServiceForKids().getUserId());
        return engineApi.postSectionWatched(qo, "v1.0");
    }

    /**
     * The caller's list is not copied; that same list object becomes the request body.
     */
    public LiveData<FingerResult<Boolean>> postChapterStudyDuration(List<DurationInfo> durationInfoList) {
        PostChapterStudyDurationQO qo = new PostChapterStudyDurationQO();
        qo.setDurationInfoList(durationInfoList);
        qo.setUserId(FingerServiceFactory.getInstance().getFingerAccountServiceForKids().getUserId());
        return engineApi.postChapterStudyDuration(qo, "v1.0");
    }

    public LiveData<FingerResult<Boolean>> postChapterStudyBranch(Long branchId, Long chapterId) {
        PostChapterStudyBranchQO qo = new PostChapterStudyBranchQO();
        qo.setBranchId(branchId);
        qo.setCourseChapterId(chapterId);
        qo.setUserId(FingerServiceFactory.getInstance().getFingerAccountServiceForKids().getUserId());
        return engineApi.postChapterStudyBranch(qo, "v1.0");
    }
}
