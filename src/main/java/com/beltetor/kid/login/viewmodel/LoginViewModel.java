/*
 * Passes profile reads and edits straight through to the shared LoginRepository instance and
 * returns its LiveData, so the screen can observe each FingerResult. It keeps no state of its own,
 * and every call goes to the repository afresh.
 */
package com.beltetor.kid.login.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModel;

import com.beltetor.finger.retrofit_data.FingerResult;
import com.beltetor.kid.login.bo.SelfUserProfileBO;
import com.beltetor.kid.login.qo.UpdateUserProfileQO;
import com.beltetor.kid.login.repository.LoginRepository;

public class LoginViewModel extends ViewModel {
    public LiveData<FingerResult<SelfUserProfileBO>> getUserProfile(Long userId) {
        LoginRepository loginRepository = LoginRepository.getInstance();
        return loginRepository.getUserProfile(userId);
    }

    public LiveData<FingerResult<SelfUserProfileBO>> editUserProfile(UpdateUserProfileQO updateUserProfileQO, Long userId) {
        LoginRepository loginRepository = LoginRepository.getInstance();
        return loginRepository.editUserProfile(updateUserProfileQO, userId);
    }
}
