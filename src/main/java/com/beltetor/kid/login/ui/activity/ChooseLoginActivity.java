/*
 * Presents the login choice screen with a WeChat path and a phone path, both gated by an agreement
 * checkbox whose state is persisted with Hawk under KEY_RED_AGREEMENT. The WeChat path runs the
 * social SDK login and sends the returned token to LoginRepository.loginByWeiXin. On success it
 * gives the access token to the kids account service, reports device info, and routes either to
 * profile completion or to the main tabs before finishing. The shared WaitingDialog field is
 * created in the SDK's onStart callback and is dismissed by the result callbacks and by onPause.
 */
package com.beltetor.kid.login.ui.activity;

import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.orhanobut.hawk.Hawk;
import com.beltetor.finger.retrofit_data.FingerResult;
import com.beltetor.finger.util.OtherAppUtil;
import com.beltetor.finger_lib_common_base.FingerBaseAppCompatActivity;
import com.beltetor.finger_lib_common_base.FingerServiceFactory;
import com.beltetor.finger_lib_common_base.account.bo.OAuth2AccessTokenBO;
import com.beltetor.kid.R;
import com.beltetor.kid.TuoApplication;
import com.beltetor.kid.base.widget.CommonTipDialog;
import com.beltetor.kid.base.widget.WaitingDialog;
import com.beltetor.kid.login.bo.AuthResultBO;
import com.beltetor.kid.login.repository.LoginRepository;
import com.beltetor.kid.mainpage.event.RefreshFindCourseEvent;
import com.beltetor.kid.utils.SocialUtil;
import com.beltetor.kid.utils.ToastUtil;
import com.beltetor.library.utils.EventBusUtil;
import com.beltetor.social.bean.LoginResponse;
import com.beltetor.social.emun.Platform;
import com.beltetor.social.listener.LoginCallback;

@Route(path = "/login/chooseLogin")
public class ChooseLoginActivity extends FingerBaseAppCompatActivity {
    /**
     * Hawk key for the persisted checkbox state; it is read once in initPrivacyText and rewritten
     * on every toggle, so the choice carries over to later visits of this screen.
     */
    public static final String KEY_RED_AGREEMENT = "KEY_RED_AGREEMENT";
    ImageView ivClose;
    LinearLayout llLoginWechat;
    LinearLayout llLoginPhone;
    CheckBox cbConfirm;
    TextView tvPrivacy;
    RelativeLayout rlClickArea;
    /**
     * Progress dialog for the WeChat login; it is assigned in the SDK's onStart callback and
     * dismissed from the success, failure, cancel and server-result paths as well as from onPause.
     */
    WaitingDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_login);
        // initView runs before initPrivacyText assigns cbConfirm, but its listeners only read
        // cbConfirm at click time, after onCreate has finished both steps.
        initView();
        initPrivacyText();
    }

    private void initView() {
        ivClose = findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChooseLoginActivity.this.finish();
            }
        });
        llLoginWechat = findViewById(R.id.ll_login_wechat);
        llLoginWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both login buttons refuse to continue until the agreement box is ticked; the
                // check reads the live checkbox, not the stored Hawk value.
                if (!cbConfirm.isChecked()) {
                    ToastUtil.show(ChooseLoginActivity.this, "请先同意页面底部的相关协议");
                    return;
                }
                // The WeChat client package must be installed before the SDK login is attempted;
                // otherwise only a toast is shown and no waiting dialog is created.
                if (!OtherAppUtil.isAppInstall(ChooseLoginActivity.this, "com.tencent.mm")) {
                    ToastUtil.show(ChooseLoginActivity.this, "未检测到微信客户端");
                    return;
                }
                SocialUtil.getInstance().getLoginAction(ChooseLoginActivity.this, new LoginCallback() {

                    @Override
                    public void onSuccess(LoginResponse loginResponse) {
                        // The token in the SDK response is passed to the server as the WeChat
                        // authorization code.
                        String code = loginResponse.getToken();
                        // Observing with this activity as lifecycle owner means the result is
                        // delivered only while the screen is started, and the observer is dropped
                        // when the screen is destroyed.
                        LoginRepository.getInstance().loginByWeiXin(code).observe(ChooseLoginActivity.this, new Observer<FingerResult<AuthResultBO>>() {
                            @Override
                            public void onChanged(@Nullable FingerResult<AuthResultBO> authResultBOFingerResult) {
                                if (authResultBOFingerResult.isSuccess()) {
                                    dialog.dismiss();
                                    OAuth2AccessTokenBO accessTokenBO = authResultBOFingerResult.getRes().getAccessToken();
                                    //调用accountService登陆保存信息
                                    FingerServiceFactory.getInstance().getFingerAccountServiceForKids().login(accessTokenBO);
                                    //上报登录信息
                                    LoginRepository.getInstance().postUserDeviceInfo();

                                    // A profile-edited flag of 0 posts a course refresh event and
                                    // opens the completion page with goWhichTab set to 1. Any
                                    // other value goes to the main tab switcher, where
                                    // FLAG_ACTIVITY_CLEAR_TOP closes activities stacked above an
                                    // existing instance.
                                    if (authResultBOFingerResult.getRes().getIsProfileEdited() == 0) {
                                        EventBusUtil.post(new RefreshFindCourseEvent());
                                        FingerServiceFactory.getInstance().getFingerRouterService().build("/login/complete_info").withInt("goWhichTab", 1).navigation();
                                    } else {
                                        FingerServiceFactory.getInstance().getFingerRouterService()
                                                .build("/main/switch_tab")
                                                .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                                .navigation(ChooseLoginActivity.this);
                                    }
                                    // This screen finishes in both branches, so back navigation
                                    // from the next page does not return here.
                                    finish();
                                } else if (authResultBOFingerResult.isFailure()) {
                                    dialog.dismiss();
                                    ToastUtil.show(ChooseLoginActivity.this, authResultBOFingerResult.getMsg());
                                    // Status 1003009 also opens a single-button tip dialog about
                                    // the device login limit, on top of the toast with the server
                                    // message.
                                    if (authResultBOFingerResult.getStatus() == 1003009) {
                                        //弹框
                                        CommonTipDialog confirmDialog = new CommonTipDialog(ChooseLoginActivity.this);
                                        confirmDialog.setTitle("您的设备已达到登录上限").setTip("暂时仅支持最多五台设备同时登录，您可以使用之前的设备，进入“我的-设置-设备管理”移除暂时不用的设备").setConfirm("确定").setOnClickListener(new CommonTipDialog.OnClickListener() {
                                            @Override
                                            public void onConfirmClick() {
                                                confirmDialog.dismiss();
                                            }
                                        });
                                        confirmDialog.show();
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onStart() {
                        // A fresh WaitingDialog is created on every login attempt and replaces
                        // whatever instance the field held before.
                        dialog = new WaitingDialog(ChooseLoginActivity.this);
                        dialog.setMsg("正在登录").show();
                    }

                    @Override
                    public void onFailure(String s) {
                        // SDK failure and cancel only close the dialog; no message is shown to the
                        // user here.
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancle() {
                        dialog.dismiss();
                    }
                }).login(Platform.Wechat);

            }
        });
        llLoginPhone = findViewById(R.id.ll_login_phone);
        llLoginPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!cbConfirm.isChecked()) {
                    ToastUtil.show(ChooseLoginActivity.this, "请先同意页面底部的相关协议");
                    return;
                }
                // Phone login is handed to the router, and this screen stays open underneath it.
                FingerServiceFactory.getInstance().getFingerRouterService().build("/login/login").navigation();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the foreground hides the waiting dialog, for example while the WeChat app is in
        // front during authorization. The later result callbacks dismiss it again.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void initPrivacyText() {
        rlClickArea = findViewById(R.id.rl_click_area);
        rlClickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the wider area around the checkbox toggles it through performClick, so
                // the change listener below still persists the new state.
                cbConfirm.performClick();
            }
        });
        cbConfirm = findViewById(R.id.cb_confirm);
        // The box defaults to unchecked when nothing has been stored yet.
        cbConfirm.setChecked(Hawk.get(KEY_RED_AGREEMENT, false));
        cbConfirm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Hawk.put(KEY_RED_AGREEMENT, isChecked);
            }
        });
        tvPrivacy = findViewById(R.id.tv_privacy);
        // Span offsets are computed from the literal pieces. The lead-in covers 0 to 8 and the
        // user agreement covers 8 to 16. The single conjunction character at 16 gets no span, and
        // the privacy policy covers 17 to 23. Changing the sentence means updating every piece
        // string below to match.
        SpannableStringBuilder spannable = new SpannableStringBuilder("我已经阅读并同意《用户服务协议》和《隐私政策》");
        // Tapping the lead-in toggles the checkbox like the click area does. Only this span turns
        // off the underline, so it does not look like a link.
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                cbConfirm.performClick();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, 0, "我已经阅读并同意".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Both agreement links open H5 pages by appending a fixed path directly to
                // TuoApplication.currentH5Server, with no separator added here.
                FingerServiceFactory.getInstance().getFingerRouterService().startRouter(TuoApplication.currentH5Server + "agreement/user", ChooseLoginActivity.this);
            }
        }, "我已经阅读并同意".length(), "我已经阅读并同意".length() + "《用户服务协议》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                FingerServiceFactory.getInstance().getFingerRouterService().startRouter(TuoApplication.currentH5Server + "agreement/privacy", ChooseLoginActivity.this);
            }
        }, "我已经阅读并同意".length() + "《用户服务协议》和".length(), "我已经阅读并同意".length() + "《用户服务协议》和".length() + "《隐私政策》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Colour spans mirror the click spans: the lead-in uses the black font colour, both
        // agreement titles use TTColorSecond, and the conjunction keeps the TextView's own colour.
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.TTColorFontBlack)), 0, "我已经阅读并同意".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.TTColorSecond)), "我已经阅读并同意".length(), "我已经阅读并同意".length() + "《用户服务协议》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.TTColorSecond)), "我已经阅读并同意".length() + "《用户服务协议》和".length(), "我已经阅读并同意".length() + "《用户服务协议》和".length() + "《隐私政策》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvPrivacy.setText(spannable);
        // LinkMovementMethod is what lets the ClickableSpans receive taps. The transparent
        // highlight colour hides the selection flash on press.
        tvPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
        tvPrivacy.setHighlightColor(getResources().getColor(android.R.color.transparent));
    }
}
