/*
 * Shows the current user's linked third-party accounts in a RecyclerView and lets the user bind or
 * unbind each one. getDataFromServer loads the list on create, on the empty-page retry, after a
 * successful bind or unbind, and when an OnBindPhoneSuccessEvent arrives from BindPhoneActivity.
 * Item clicks reach the activity through BindAccountItemViewBinder's listener as an integer type.
 * Binding either routes to the phone-binding page or runs a social login and passes its token to
 * LoginRepository. All of these flows share the dialog field, and each one replaces it with a new
 * WaitingDialog before its request.
 */
package com.beltetor.kid.login.ui.activity;

import android.arch.lifecycle.Observer;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.common.collect.Lists;
import com.beltetor.finger.retrofit_data.FingerResult;
import com.beltetor.finger.util.OtherAppUtil;
import com.beltetor.finger_lib_actionbar.FingerActionBarHelper;
import com.beltetor.finger_lib_common_base.FingerBaseAppCompatActivity;
import com.beltetor.finger_lib_common_base.FingerServiceFactory;
import com.beltetor.finger_lib_livedata_emptypage.EmptyPageObserver;
import com.beltetor.kid.R;
import com.beltetor.kid.base.widget.CommonConfirmDialog;
import com.beltetor.kid.base.widget.WaitingDialog;
import com.beltetor.kid.login.bo.UserAccountBindBO;
import com.beltetor.kid.login.event.OnBindPhoneSuccessEvent;
import com.beltetor.kid.login.repository.LoginRepository;
import com.beltetor.kid.login.ui.itemviewbinder.BindAccountItemViewBinder;
import com.beltetor.kid.mainpage.ui.widget.CustomEmptyPageWidget;
import com.beltetor.kid.utils.SocialUtil;
import com.beltetor.kid.utils.ToastUtil;
import com.beltetor.library.utils.DisplayUtil;
import com.beltetor.library.utils.EventBusUtil;
import com.beltetor.social.bean.LoginResponse;
import com.beltetor.social.emun.Platform;
import com.beltetor.social.listener.LoginCallback;

import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 第三方账号管理
 */
@Route(path = "/login/bindAccount")
public class BindAccountActivity extends FingerBaseAppCompatActivity {


    /**
     * Holds the UserAccountBindBO rows; getDataFromServer replaces the whole item list on every
     * load.
     */
    MultiTypeAdapter multiTypeAdapter;
    RecyclerView recyclerView;
    /**
     * Each bind or unbind flow reassigns this field, so the callbacks dismiss whichever dialog was
     * created last.
     */
    WaitingDialog dialog;
    RelativeLayout rlCloseAccount;
    CustomEmptyPageWidget emptyPageWidget;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_account);
        FingerActionBarHelper.init(this, "账号管理");
        FingerActionBarHelper.getFingerActionBar().getCenterTextView().setTextSize(DisplayUtil.px2sp(getResources().getDimension(R.dimen.sp_18)));
        FingerActionBarHelper.getFingerActionBar().getCenterTextView().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        // Registered before the first load and unregistered in onDestroy, so onEvent refreshes the
        // list only during this activity's lifetime.
        EventBusUtil.register(this);

        initView();
        getDataFromServer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtil.unRegister(this);
    }

    private void initView() {
        initRecyclerView();

        rlCloseAccount = findViewById(R.id.rl_close_account);
        rlCloseAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FingerServiceFactory.getInstance().getFingerRouterService().build("/login/closeAccount").navigation();
            }
        });
        emptyPageWidget = findViewById(R.id.empty_page_widget);
        // The retry action of the empty-page widget reloads the same list. The same widget is also
        // passed to EmptyPageObserver in getDataFromServer.
        emptyPageWidget.setRetryListener(new CustomEmptyPageWidget.RetryListener() {
            @Override
            public void retry() {
                getDataFromServer();
            }
        });

    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.recycleview);
        multiTypeAdapter = new MultiTypeAdapter();
        BindAccountItemViewBinder bindAccountItemViewBinder = new BindAccountItemViewBinder();
        bindAccountItemViewBinder.setOnItemClickListener(new BindAccountItemViewBinder.OnItemClickListener() {
            @Override
            public void onBindClick(int type) {
                // type 0 opens the /login/bindPhone route, whose result comes back through
                // onEvent. type 3 runs the Platform.Wechat login, and any other type is ignored.
                if (type == 0) {
                    FingerServiceFactory.getInstance().getFingerRouterService().build("/login/bindPhone").navigation();
                } else if (type == 3) {
                    // If the given package is not installed, this stops with a toast before any
                    // login starts, so no dialog is created in that case.
                    if (!OtherAppUtil.isAppInstall(BindAccountActivity.this, "com.tencent.mm")) {
                        ToastUtil.show(BindAccountActivity.this,"未检测到微信客户端");
                        return;
                    }
                    // These callbacks rely on onStart running first, because it creates the dialog
                    // that onSuccess's observer, onFailure and onCancle all dismiss.
                    SocialUtil.getInstance().getLoginAction(BindAccountActivity.this, new LoginCallback() {
                        @Override
                        public void onSuccess(LoginResponse loginResponse) {
                            // The token from the login response is passed to the repository as the
                            // bind code.
                            String code = loginResponse.getToken();
                            // Observed with this activity as lifecycle owner, so the result is
                            // delivered only while the activity is active. A success reloads the
                            // list so the newly bound account appears.
                            LoginRepository.getInstance().bindAccountByWechat(code).observe(BindAccountActivity.this, new Observer<FingerResult<Boolean>>() {
                                @Override
                                public void onChanged(@Nullable FingerResult<Boolean> booleanFingerResult) {
                                    if (booleanFingerResult.isSuccess()) {
                                        dialog.dismiss();
                                        ToastUtil.show(BindAccountActivity.this, "绑定成功");
                                        getDataFromServer();
                                    } else if (booleanFingerResult.isFailure()) {
                                        dialog.dismiss();
                                        ToastUtil.show(BindAccountActivity.this, booleanFingerResult.getMsg());
                                    }
                                }
                            });
                        }

                        @Override
                        public void onStart() {
                            dialog = new WaitingDialog(BindAccountActivity.this);
                            dialog.setMsg("正在绑定").show();
                        }

                        @Override
                        public void onFailure(String failMsg) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onCancle() {
                            dialog.dismiss();
                        }
                    }).login(Platform.Wechat);
                }

            }

            // type is final so the confirm callback can pass the same value to unBindAccount.
            @Override
            public void onUnBindClick(final int type) {
                final CommonConfirmDialog commonConfirmDialog = new CommonConfirmDialog(BindAccountActivity.this);
                commonConfirmDialog.setTitle("确认解除绑定").setCancel("取消").setConfirm("确认解除").setOnClickListener(new CommonConfirmDialog.OnClickListener() {
                    @Override
                    public void onCancelClick() {
                        commonConfirmDialog.dismiss();
                    }

                    @Override
                    public void onConfirmClick() {
                        // The confirm dialog closes before the request starts. A cancel only
                        // closes it and sends nothing.
                        commonConfirmDialog.dismiss();
                        dialog = new WaitingDialog(BindAccountActivity.this);
                        dialog.setMsg("正在解绑").show();
                        // Unbinds the given type for the account service's current user id. On
                        // success the list reloads without a toast; on failure the server message
                        // is shown.
                        LoginRepository.getInstance().unBindAccount(type, FingerServiceFactory.getInstance().getFingerAccountServiceForKids().getUserId()).observe(BindAccountActivity.this, new Observer<FingerResult<Boolean>>() {
                            @Override
                            public void onChanged(@Nullable FingerResult<Boolean> booleanFingerResult) {
                                if (booleanFingerResult.isSuccess()) {
                                    dialog.dismiss();
                                    getDataFromServer();
                                } else if (booleanFingerResult.isFailure()) {
                                    dialog.dismiss();
                                    ToastUtil.show(BindAccountActivity.this, booleanFingerResult.getMsg());
                                }
                            }
                        });
                    }
                });
                commonConfirmDialog.show();


            }
        });
        multiTypeAdapter.register(UserAccountBindBO.class, bindAccountItemViewBinder);
        recyclerView.setAdapter(multiTypeAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
    }

    private void getDataFromServer() {
        // Loads the bind list for the current user. EmptyPageObserver receives the widget and
        // calls onSuccess with the list, so only the success path is handled here.
        LoginRepository.getInstance().getBindList(FingerServiceFactory.getInstance().getFingerAccountServiceForKids().getUserId()).observe(this, new EmptyPageObserver<List<UserAccountBindBO>>(emptyPageWidget) {
            @Override
            protected void onSuccess(List<UserAccountBindBO> userAccountBindBOS) {
                // Copies the rows into a fresh list so the adapter never holds the repository's
                // list. Every row is then redrawn, since the whole list is replaced.
                List items = Lists.newArrayList();
                items.addAll(userAccountBindBOS);
                multiTypeAdapter.setItems(items);
                multiTypeAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * BindPhoneActivity posts this event after a phone bind succeeds. Reloading here makes the new
     * binding appear when the user returns to this screen.
     */
    public void onEvent(OnBindPhoneSuccessEvent event) {
        getDataFromServer();
    }
}
