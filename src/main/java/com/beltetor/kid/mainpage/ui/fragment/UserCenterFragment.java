/*
 * Shows the signed-in user's profile header and a list of account entries, each of which routes to
 * another screen. onCreateView binds the views and starts a profile load when the user is logged
 * in. getUserInfo observes the repository's LiveData and fills the header from each successful
 * result. Event-bus events keep the header and child-lock label current: refresh requests reload
 * both, login reloads the profile, and logout restores the signed-out header. userProfileData and
 * userProfileObserver hold the one active subscription so it can be detached before the next load
 * and when the view is destroyed.
 */
package com.beltetor.kid.mainpage.ui.fragment;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.orhanobut.hawk.Hawk;
import com.beltetor.finger.retrofit_data.FingerResult;
import com.beltetor.finger_lib_common_base.FingerServiceFactory;
import com.beltetor.finger_lib_common_base.account.event.FingerAccountEvent;
import com.beltetor.kid.R;
import com.beltetor.kid.TuoApplication;
import com.beltetor.kid.login.bo.BusinessNewMessage;
import com.beltetor.kid.login.bo.SelfUserProfileBO;
import com.beltetor.kid.login.repository.LoginRepository;
import com.beltetor.kid.mainpage.event.RefreshUserCenterEvent;
import com.beltetor.kid.mainpage.ui.activity.ChildLockActivity;
import com.beltetor.library.image.FrescoUtil;
import com.beltetor.library.utils.EventBusUtil;

public class UserCenterFragment extends Fragment implements View.OnClickListener {
    SwipeRefreshLayout swipeRefreshLayout;
    ConstraintLayout clUserInfo;
    SimpleDraweeView sdvAvatar;
    TextView tvNickName;

    TextView tvUserAge;
    ImageView ivGender;
    TextView tvUserId;

    ImageView ivEnter;


    RelativeLayout rlOrder;
    RelativeLayout rlSetting;
    RelativeLayout rlCoupons;
    RelativeLayout rlChangePwd;
    RelativeLayout rlExchangeCourse;
    RelativeLayout rlChildLock;
    TextView tvChildLock;
    RelativeLayout rlAddress;
    RelativeLayout rlCreations;
    TextView tvRedCreations;
    RelativeLayout rlLevelTest;
    RelativeLayout rlGamble;

    /**
     * Current profile LiveData and the observer attached to it, kept as a pair so
     * removeUserInfoObserver can detach exactly that observer; both stay null until the first
     * getUserInfo call.
     */
    private LiveData<FingerResult<SelfUserProfileBO>> userProfileData;
    private Observer<FingerResult<SelfUserProfileBO>> userProfileObserver;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The same inflated view supplies every findViewById below, so all view fields belong to
        // this one view instance.
        View itemView = inflater.inflate(R.layout.fragment_user_center, null);
        // Registered here and unregistered in onDestroyView, so event handlers only run while the
        // bound views exist.
        EventBusUtil.register(this);

        swipeRefreshLayout = itemView.findViewById(R.id.swiperefresh);
        // A pull-to-refresh starts a new profile load and clears the spinner at once, without
        // waiting for the result to arrive.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getUserInfo();
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        clUserInfo = itemView.findViewById(R.id.cl_user_info);
        clUserInfo.setOnClickListener(this);
        sdvAvatar = itemView.findViewById(R.id.sdv_avatar);
        // Default avatar is shown until a successful profile with a non-empty avatar URL replaces
        // it.
        sdvAvatar.setImageResource(R.mipmap.ic_default_avatar);
        tvNickName = itemView.findViewById(R.id.tv_nick_name);
        tvUserAge = itemView.findViewById(R.id.tv_user_age);
        ivGender = itemView.findViewById(R.id.iv_gender);
        tvUserId = itemView.findViewById(R.id.tv_user_id);
        ivEnter = itemView.findViewById(R.id.iv_enter);

        rlOrder = itemView.findViewById(R.id.rl_order);
        rlOrder.setOnClickListener(this);
        rlSetting = itemView.findViewById(R.id.rl_setting);
        rlSetting.setOnClickListener(this);
        rlChangePwd = itemView.findViewById(R.id.rl_change_pwd);
        rlChangePwd.setOnClickListener(this);
        rlExchangeCourse = itemView.findViewById(R.id.rl_exchange_course);
        rlExchangeCourse.setOnClickListener(this);
        rlChildLock = itemView.findViewById(R.id.rl_child_lock);
        rlChildLock.setOnClickListener(this);
        tvChildLock = itemView.findViewById(R.id.tv_child_lock);
        // Child-lock state is read from Hawk with false as the default, so an unset key shows the
        // "off" label; onEvent re-reads it the same way.
        tvChildLock.setText(Hawk.get(ChildLockActivity.KEY_CHILD_LOCK_STATUS, false) ? "儿童锁：开" : "儿童锁：关");
        rlAddress = itemView.findViewById(R.id.rl_address);
        rlAddress.setOnClickListener(this);
        rlCreations = itemView.findViewById(R.id.rl_creations);
        rlCreations.setOnClickListener(this);
        tvRedCreations = itemView.findViewById(R.id.tv_red_creations);
        rlCoupons = itemView.findViewById(R.id.rl_coupons);
        rlCoupons.setOnClickListener(this);
        rlLevelTest = itemView.findViewById(R.id.rl_level_test);
        rlLevelTest.setOnClickListener(this);
        rlGamble = itemView.findViewById(R.id.rl_gamble);
        rlGamble.setOnClickListener(this);

        // Logged-out users get no load, so the header keeps the layout's own texts and the default
        // avatar.
        if (isUserLogin()) {
            getUserInfo();
        }
        return itemView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusUtil.unRegister(this);
        removeUserInfoObserver();
    }

    /**
     * Both null checks make this a no-op before the first getUserInfo call.
     */
    private void removeUserInfoObserver() {
        if (userProfileData != null && userProfileObserver != null) {
            userProfileData.removeObserver(userProfileObserver);
        }
    }

    private boolean isUserLogin() {
        // Login state is asked of the account service on each call rather than cached, so every
        // click checks the current state.
        return FingerServiceFactory.getInstance().getFingerAccountServiceForKids().isUserLogin();
    }

    private void getUserInfo() {
        // The observer is bound to the activity lifecycle; the previous observer is removed before
        // a new one is added, and the current one is removed when the fragment's view is destroyed.
        removeUserInfoObserver();
        (userProfileData = LoginRepository.getInstance().getUserProfile(FingerServiceFactory.getInstance().getFingerAccountServiceForKids().getUserId())).observe(requireActivity(), userProfileObserver = new Observer<FingerResult<SelfUserProfileBO>>() {
            @Override
            public void onChanged(@Nullable FingerResult<SelfUserProfileBO> selfUserProfileBOFingerResult) {
                // Only successful results update the header; a failed result leaves whatever was
                // shown before.
                if (selfUserProfileBOFingerResult.isSuccess()) {
                    SelfUserProfileBO selfUserProfileBO = selfUserProfileBOFingerResult.getRes();
                    // An empty or null avatar URL keeps the current image instead of clearing it.
                    if (!TextUtils.isEmpty(selfUserProfileBO.getAvatar())) {
                        FrescoUtil.displayImage(sdvAvatar, selfUserProfileBO.getAvatar());
                    }
                    tvNickName.setText(selfUserProfileBO.getNickName());
                    tvUserAge.setVisibility(View.VISIBLE);
                    // A null age shows the unknown-age text; an age of 7 is formatted as "7岁".
                    tvUserAge.setText(selfUserProfileBO.getAge() == null ? "年龄未知" : String.format("%d岁", selfUserProfileBO.getAge()));
                    // Gender null or 2 hides the icon; 0 shows ic_female and any other value shows
                    // ic_male.
                    if (selfUserProfileBO.getGender() == null || selfUserProfileBO.getGender() == 2) {
                        ivGender.setVisibility(View.GONE);
                    } else {
                        ivGender.setVisibility(View.VISIBLE);
                        ivGender.setImageResource(selfUserProfileBO.getGender() == 0 ? R.mipmap.ic_female : R.mipmap.ic_male);
                    }
                    tvUserId.setText("ID " + selfUserProfileBO.getDisplayId());
                    ivEnter.setVisibility(View.VISIBLE);
                    // Only type 0 entries affect the creations red dot: status 0 hides it and any
                    // other status shows it. If several type 0 entries occur, the last one wins.
                    for (BusinessNewMessage businessNewMessage : selfUserProfileBO.getBusinessNewMessageList()) {
                        if (businessNewMessage.getType() == 0) {
                            tvRedCreations.setVisibility(businessNewMessage.getStatus() == 0 ? View.GONE : View.VISIBLE);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view == rlOrder) {
            if (isUserLogin()) {
                FingerServiceFactory.getInstance().getFingerRouterService().build("/my/order/list").navigation();
            } else {
                FingerServiceFactory.getInstance().getFingerRouterService().build("/login/chooseLogin").navigation();
            }
        } else if (view == rlSetting) {
            FingerServiceFactory.getInstance().getFingerRouterService().build("/main_page/setting").navigation();
        } else if (view == rlChangePwd) {
            if (isUserLogin()) {
                FingerServiceFactory.getInstance().getFingerRouterService().build("/login/reset").navigation();
            } else {
                FingerServiceFactory.getInstance().getFingerRouterService().build("/login/chooseLogin").navigation();
            }
        } else if (view == rlExchangeCourse) {
            if (FingerServiceFactory.getInstance().getFingerAccountServiceForKids().isUserLogin()) {
                // This entry opens a web page built from TuoApplication.currentH5Server plus
                // "user/exchange" through startRouter with the fragment's context, rather than a
                // route path.
                FingerServiceFactory.getInstance().getFingerRouterService().startRouter(TuoApplication.currentH5Server + "user/exchange", getContext());
            } else {
                FingerServiceFactory.getInstance().getFingerRouterService().build("/login/chooseLogin").navigation();
            }
        } else if (view == rlChildLock) {
            FingerServiceFactory.getInstance().getFingerRouterService().build("/main_page/child_lock").navigation();
        } else if (view == rlAddress) {

        } else if (view == rlCreations) {
            if (isUserLogin()) {
                FingerServiceFactory.getInstance().getFingerRouterService().build("/user/arts_wall").navigation();
            } else {
                FingerServiceFactory.getInstance().getFingerRouterService().build("/login/chooseLogin").navigation();
            }
        } else if (view == clUserInfo) {
            if (isUserLogin()) {
                // Profile editing is opened with the int extra goWhichTab set to 3.
                FingerServiceFactory.getInstance().getFingerRouterService().build("/login/complete_info").withInt("goWhichTab", 3).navigation();
            } else {
                FingerServiceFactory.getInstance().getFingerRouterService().build("/login/chooseLogin").navigation();
            }
        } else if (view == rlCoupons) {
            if (isUserLogin()) {
                FingerServiceFactory.getInstance().getFingerRouterService().build("/my/coupon").navigation();
            } else {
                FingerServiceFactory.getInstance().getFingerRouterService().build("/login/chooseLogin").navigation();
            }
        } else if (view == rlLevelTest) {
            if (isUserLogin()) {
                FingerServiceFactory.getInstance().getFingerRouterService().build("/quiz/welcome").navigation();
            } else {
                FingerServiceFactory.getInstance().getFingerRouterService().build("/login/chooseLogin").navigation();
            }
        } else if (view == rlGamble) {
            if (isUserLogin()) {
                FingerServiceFactory.getInstance().getFingerRouterService().build("/order/gamble").navigation();
            } else {
                FingerServiceFactory.getInstance().getFingerRouterService().build("/login/chooseLogin").navigation();
            }
        }
    }

    /**
     * Reloads the profile and re-reads the child-lock flag. The label is otherwise only set in
     * onCreateView, so a change made elsewhere shows up only after this event.
     */
    public void onEvent(RefreshUserCenterEvent refreshUserCenterEvent) {
        getUserInfo();
        tvChildLock.setText(Hawk.get(ChildLockActivity.KEY_CHILD_LOCK_STATUS, false) ? "儿童锁：开" : "儿童锁：关");
    }

    /**
     * On logout the header goes back to the signed-out texts and default avatar. Age, gender and
     * the red dot are hidden.
     */
    public void onEventMainThread(FingerAccountEvent fingerAccountEvent) {
        // The logout branch sets these views directly, while the profile observer stays attached,
        // so a later LiveData emission could fill the header again.
        if (fingerAccountEvent.getState() == FingerAccountEvent.State.LOGOUT_SUCCCESS) {
            sdvAvatar.setImageResource(R.mipmap.ic_default_avatar);
            tvNickName.setText("注册/登录");
            tvUserId.setText("登录账号，开始学习");
            ivEnter.setVisibility(View.GONE);
            tvUserAge.setVisibility(View.GONE);
            ivGender.setVisibility(View.GONE);
            tvRedCreations.setVisibility(View.GONE);
        } else if (fingerAccountEvent.getState() == FingerAccountEvent.State.LOGIN_SUCCESS) {
            getUserInfo();
        }
    }
}
