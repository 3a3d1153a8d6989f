/*
 * Password login screen: the account and password fields decide whether the login button is
 * enabled, and a click shows a waiting dialog and observes the repository's password login result.
 * On success the shared observer passes the access token to the kid account service and posts
 * device info. It then routes to profile completion or to the main tab page, and finishes the host
 * activity. On failure it shows the message as a toast, plus a notice dialog for one status code.
 * The screen also builds an agreement line with two tappable links that open pages on the current
 * H5 server.
 */
package com.beltetor.kid.login.ui.fragment;

import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltetor.finger.retrofit_data.FingerResult;
import com.beltetor.finger.util.KeyboardUtil;
import com.beltetor.finger_lib_common_base.FingerServiceFactory;
import com.beltetor.finger_lib_common_base.account.bo.OAuth2AccessTokenBO;
import com.beltetor.kid.R;
import com.beltetor.kid.TuoApplication;
import com.beltetor.kid.base.widget.CommonTipDialog;
import com.beltetor.kid.base.widget.WaitingDialog;
import com.beltetor.kid.login.bo.AuthResultBO;
import com.beltetor.kid.login.repository.LoginRepository;
import com.beltetor.kid.mainpage.event.RefreshFindCourseEvent;
import com.beltetor.kid.utils.ToastUtil;
import com.beltetor.library.utils.EventBusUtil;

public class LoginByPasswordFragment extends Fragment {

    EditText etAccount;

    ImageView ivClear;

    EditText etPwd;

    TextView tvLogin;

    TextView tvForget;

    TextView tvPrivacy;

    /**
     * Created in onCreateView after initView and used only by the login click, so it is set before
     * any login can start.
     */
    Observer<FingerResult<AuthResultBO>> observer;

    /**
     * A new dialog is made on each login click, and the observer dismisses whichever one is
     * current.
     */
    WaitingDialog dialog;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_by_password, null);
        initView(view);
        // The lambda runs only for success or failure results, and any other state leaves the
        // waiting dialog showing.
        observer = authResultBOFingerResult -> {
            if (authResultBOFingerResult.isSuccess()) {
                dialog.dismiss();
                OAuth2AccessTokenBO accessTokenBO = authResultBOFingerResult.getRes().getAccessToken();
                FingerServiceFactory.getInstance().getFingerAccountServiceForKids().login(accessTokenBO);
                LoginRepository.getInstance().postUserDeviceInfo();
                // A profile flag of 0 means the profile was not edited, so the user goes to
                // profile completion with goWhichTab 1 after a find-course refresh event is
                // posted; any other value goes to the main tab page.
                if (authResultBOFingerResult.getRes().getIsProfileEdited() == 0) {
                    EventBusUtil.post(new RefreshFindCourseEvent());
                    FingerServiceFactory.getInstance().getFingerRouterService().build("/login/complete_info")
                            .withInt("goWhichTab", 1)
                            .navigation();
                } else {
                    // FLAG_ACTIVITY_CLEAR_TOP brings an existing main activity forward and clears
                    // activities above it in the task.
                    FingerServiceFactory.getInstance().getFingerRouterService().build("/main/switch_tab").withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).navigation(this.getContext());

                }
                // Both success branches finish the login host, so Back does not return to the
                // login screen.
                requireActivity().finish();
            } else if (authResultBOFingerResult.isFailure()) {
                dialog.dismiss();
                // The toast is shown for every failure, so the limit case gets the dialog as well
                // as the toast.
                ToastUtil.show(requireContext(), authResultBOFingerResult.getMsg());
                // device login limit reached
                if (authResultBOFingerResult.getStatus() == 1003009) {
                    // The dialog has only a confirm button, and it just dismisses the dialog.
                    CommonTipDialog confirmDialog = new CommonTipDialog(getContext());
                    confirmDialog.setTitle("您的设备已达到登录上限")
                            .setTip("暂时仅支持最多五台设备同时登录，您可以使用之前的设备，进入“我的-设置-设备管理”移除暂时不用的设备")
                            .setConfirm("确定")
                            .setOnClickListener(new CommonTipDialog.OnClickListener() {
                                @Override
                                public void onConfirmClick() {
                                    confirmDialog.dismiss();
                                }
                            });
                    confirmDialog.show();
                }
            }
        };
        return view;
    }

    private void initView(View parentView) {
        etAccount = parentView.findViewById(R.id.et_phone);
        // The watcher refers to ivClear, etPwd and tvLogin before they are looked up. This works
        // because it runs only on later text edits, after initView has assigned them.
        etAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ivClear.setVisibility(s.length() >= 1 ? View.VISIBLE : View.GONE);
                // Login is enabled only when the account has at least 11 characters and the
                // password at least 6. For example, 11 digits with a 5-character password stays
                // disabled. The password watcher checks the same rule, so an edit to either field
                // re-evaluates it.
                if (s.length() < 11 || etPwd.getText().toString().length() < 6) {
                    tvLogin.setEnabled(false);
                } else {
                    tvLogin.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        ivClear = parentView.findViewById(R.id.iv_clear);
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires the account watcher, which hides this icon and disables
                // login.
                etAccount.setText("");
            }
        });

        etPwd = parentView.findViewById(R.id.et_pwd);
        etPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() < 6 || etAccount.getText().toString().length() < 11) {
                    tvLogin.setEnabled(false);
                } else {
                    tvLogin.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        tvLogin = parentView.findViewById(R.id.tv_login);
        tvLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtil.hideKeyboard(requireActivity());
                dialog = new WaitingDialog(requireContext());
                dialog.setMsg("正在登录").show();
                // The raw field texts are sent as typed, and the result LiveData is observed with
                // the activity as lifecycle owner.
                LoginRepository.getInstance().loginByPassword(etAccount.getText().toString(),
                        etPwd.getText().toString()).observe(requireActivity(), observer);
            }
        });

        tvForget = parentView.findViewById(R.id.tv_forget);
        tvForget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FingerServiceFactory.getInstance().getFingerRouterService().build("/login/forget").navigation();
            }
        });

        initPrivacyText(parentView);
    }

    private void initPrivacyText(View parentView) {
        tvPrivacy = parentView.findViewById(R.id.tv_privacy);
        // The span offsets below are hard-coded positions in this text: 17 to 25 and 26 to 32, end
        // exclusive, cover the two bracketed titles. Changing the text means recomputing them.
        SpannableStringBuilder spannable = new SpannableStringBuilder("点击登录按钮，代表您已经阅读并同意《用户服务协议》和《隐私政策》");
        ClickableSpan userSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // The link target is the current H5 server base with a fixed path appended.
                FingerServiceFactory.getInstance().getFingerRouterService().startRouter(TuoApplication.currentH5Server + "agreement/user", getContext());
            }
        };
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                FingerServiceFactory.getInstance().getFingerRouterService().startRouter(TuoApplication.currentH5Server + "agreement/privacy", getContext());
            }
        };
        spannable.setSpan(userSpan, 17, 25, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(privacySpan, 26, 32, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Each clickable range also gets the secondary color, using the same offsets as its click
        // span.
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.TTColorSecond)),
                17, 25, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.TTColorSecond)),
                26, 32, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvPrivacy.setText(spannable);
        // Without LinkMovementMethod the TextView would not deliver taps to the ClickableSpans.
        tvPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight keeps a tapped link from getting a colored background.
        tvPrivacy.setHighlightColor(getResources().getColor(android.R.color.transparent));
    }
}
