/*
 * Resends chapter study-duration records stored locally under the current user's id.
 * checkPostStudyDurationFail reads the list kept in Hawk under that id and hands it to
 * postChapterStudyDuration. That method posts the list through EngineRepository and deletes the
 * Hawk entry only when the result succeeded and reported true. Otherwise the entry stays for a
 * later call to resend.
 */
package com.beltetor.kid.engine;

import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;

import com.orhanobut.hawk.Hawk;
import com.beltetor.finger.retrofit_data.FingerResult;
import com.beltetor.finger_lib_common_base.FingerServiceFactory;
import com.beltetor.kid.engine.qo.DurationInfo;
import com.beltetor.kid.engine.repository.EngineRepository;
import com.beltetor.library.utils.ListUtils;

import java.util.List;

public class LearningTimeReporter {

    /**
     * volatile makes the instance written inside the synchronized block visible to threads that
     * read it in the unsynchronized first check of getInstance.
     */
    private static volatile LearningTimeReporter instance;

    private LearningTimeReporter() {
    }

    public static LearningTimeReporter getInstance() {
        if (instance == null) {
            synchronized (LearningTimeReporter.class) {
                if (instance == null) {
                    instance = new LearningTimeReporter();
                }
            }
        }
        return instance;
    }

    public void checkPostStudyDurationFail() {
        List<DurationInfo> durationInfoList = Hawk.get(String.valueOf(FingerServiceFactory.getInstance().getFingerAccountServiceForKids().getUserId()));
        if (ListUtils.isNotEmpty(durationInfoList)) {
            postChapterStudyDuration(durationInfoList);
        }
    }

    public void postChapterStudyDuration(List<DurationInfo> durationInfoList) {
        final String userKey = String.valueOf(FingerServiceFactory.getInstance().getFingerAccountServiceForKids().getUserId());
        // observeForever registers an observer not tied to any lifecycle owner, so the callback
        // runs whenever the response arrives, even with no screen active.
        EngineRepository.getInstance().postChapterStudyDuration(durationInfoList).observeForever(new Observer<FingerResult<Boolean>>() {
            @Override
            public void onChanged(@Nullable FingerResult<Boolean> booleanFingerResult) {
                if (booleanFingerResult.isSuccess() && booleanFingerResult.getRes()) {
                    // The user id was read when the request was sent, so the key removed belongs to
                    // the user whose records were posted.
                    Hawk.delete(userKey);
                }
            }
        });
    }
}
