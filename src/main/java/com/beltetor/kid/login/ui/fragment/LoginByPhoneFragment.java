/*
 * SMS code login screen: a phone field, a code field (etPwd), a send-code button that counts down,
 * and a login button. Sending a code starts a countdown on tvSend, and while it runs the phone
 * field's watcher is swapped for one that does not touch tvSend. The swap is undone when the
 * countdown ends. Login observes the repository's phone login result. Success passes the token to
 * the account service, posts device info, routes by profile state and finishes the activity.
 * Failure shows a toast, plus a notice dialog for one status code.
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
import com.beltetor.kid.base.widget.OnFastClickListener;
import com.beltetor.kid.base.widget.WaitingDialog;
import com.beltetor.kid.login.bo.AuthResultBO;
import com.beltetor.kid.login.repository.LoginRepository;
import com.beltetor.kid.mainpage.event.RefreshFindCourseEvent;
import com.beltetor.kid.utils.ToastUtil;
import com.beltetor.library.utils.EventBusUtil;
import com.beltetor.solo.widget.CountDownTextView;

import java.util.Locale;

public class LoginByPhoneFragment extends Fragment {

    /**
     * Count passed to tvSend.start, and each tick's value is shown in the button label.
     */
    private static final int COUNT_DOWN_TIME = 60;

    EditText etAccount;

    ImageView ivClear;

    EditText etPwd;

    CountDownTextView tvSend;

    TextView tvLogin;

    TextView tvPrivacy;

    Observer<FingerResult<AuthResultBO>> observer;

    WaitingDialog dialog;

    /**
     * Normal phone watcher: attached at start and restored when the countdown ends.
     */
    TextWatcher etAccountWatcher;

    /**
     * Attached in place of etAccountWatcher only between startCountDown and onCountEnd, so exactly
     * one of the two is active at a time.
     */
    TextWatcher etAccountWatcherTemp;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_by_phone, null);
        initView(view);
        // The same flow as password login: success routes by the profile flag and finishes the
        // activity, and failure toasts the message.
        observer = authResultBOFingerResult -> {
            if (authResultBOFingerResult.isSuccess()) {
                dialog.dismiss();
                OAuth2AccessTokenBO accessTokenBO = authResultBOFingerResult.getRes().getAccessToken();
                FingerServiceFactory.getInstance().getFingerAccountServiceForKids().login(accessTokenBO);
                LoginRepository.getInstance().postUserDeviceInfo();
                // A profile flag of 0 sends the user to profile completion with goWhichTab 1 after
                // posting a refresh event; any other value goes to the main tab page.
                if (authResultBOFingerResult.getRes().getIsProfileEdited() == 0) {
                    EventBusUtil.post(new RefreshFindCourseEvent());
                    FingerServiceFactory.getInstance().getFingerRouterService().build("/login/complete_info")
                            .withInt("goWhichTab", 1)
                            .navigation();
                } else {
                    FingerServiceFactory.getInstance().getFingerRouterService().build("/main/switch_tab").withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).navigation(this.getContext());
                }
                requireActivity().finish();
            } else if (authResultBOFingerResult.isFailure()) {
                dialog.dismiss();
                ToastUtil.show(requireContext(), authResultBOFingerResult.getMsg());
                // device login limit reached
                if (authResultBOFingerResult.getStatus() == 1003009) {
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

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops tvSend's countdown together with the view that owns it.
        tvSend.stop();
    }

    private void initView(View parentView) {
        etAccountWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ivClear.setVisibility(s.length() >= 1 ? View.VISIBLE : View.GONE);
                // The send button follows the 11-character rule only while this watcher is
                // attached, meaning no countdown is running.
                tvSend.setEnabled(s.length() >= 11);
                // Login is re-evaluated here only when the code already has 6 or more characters,
                // and otherwise the code watcher decides. For example, with a 6-digit code,
                // dropping the phone from 11 to 10 characters disables login.
                if (etPwd.getText().toString().length() >= 6) {
                    tvLogin.setEnabled(s.length() >= 11);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        // used while the countdown runs, so the send button is left untouched
        etAccountWatcherTemp = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ivClear.setVisibility(s.length() >= 1 ? View.VISIBLE : View.GONE);
                if (etPwd.getText().toString().length() >= 6) {
                    tvLogin.setEnabled(s.length() >= 11);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        etAccount = parentView.findViewById(R.id.et_phone);
        etAccount.addTextChangedListener(etAccountWatcher);
        ivClear = parentView.findViewById(R.id.iv_clear);
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                // Mirrors the phone watcher: with an 11-character phone, the code length alone
                // decides. For example, 5 characters disables login and 6 enables it.
                if (etAccount.getText().toString().length() >= 11) {
                    tvLogin.setEnabled(s.length() >= 6);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        tvSend = parentView.findViewById(R.id.tv_send);
        tvSend.setOnClickListener(new OnFastClickListener() {

            @Override
            public void onNormalClick(View v) {
                // Sends the phone text as currently typed, and the countdown starts only once the
                // request succeeds.
                sendSmsVerify(etAccount.getText().toString());
            }
        });

        tvLogin = parentView.findViewById(R.id.tv_login);
        tvLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtil.hideKeyboard(requireActivity());
                dialog = new WaitingDialog(requireContext());
                dialog.setMsg("正在登录").show();
                LoginRepository.getInstance().loginByPhone(etAccount.getText().toString(),
                        etPwd.getText().toString()).observe(requireActivity(), observer);
            }
        });
        initPrivacyText(parentView);
    }

    public void sendSmsVerify(String phoneNumber) {
        // Observed with the fragment as lifecycle owner. On failure only a toast is shown, tvSend
        // stays enabled, and the user can try again.
        LoginRepository.getInstance().sendSmsVerify(phoneNumber).observe(this, booleanFingerResult -> {
            if (booleanFingerResult.isSuccess()) {
                ToastUtil.show(requireContext(), "验证码已发送，请注意查收");
                startCountDown();
            } else if (booleanFingerResult.isFailure()) {
                ToastUtil.show(requireContext(), booleanFingerResult.getMsg());
            }
        });
    }

    public void startCountDown() {
        // The button is disabled before the watchers are swapped, so no edit during the countdown
        // can enable it again.
        tvSend.setEnabled(false);
        etAccount.removeTextChangedListener(etAccountWatcher);
        etAccount.addTextChangedListener(etAccountWatcherTemp);
        tvSend.start(COUNT_DOWN_TIME, new CountDownTextView.CountDownListener() {
            @Override
            public void onCountEnd() {
                // On end, the button is re-enabled only if the phone still has at least 11
                // characters. The label becomes the retry text either way, and the normal watcher
                // is restored.
                if (tvSend != null) {
                    if (etAccount.getText().toString().length() >= 11) {
                        tvSend.setEnabled(true);
                    }
                    tvSend.setText("重新获取");
                    etAccount.removeTextChangedListener(etAccountWatcherTemp);
                    etAccount.addTextChangedListener(etAccountWatcher);
                }
            }

            @Override
            public void onCount(long time) {
                if (tvSend != null) {
                    // For example, a tick value of 42 gives the label 重新获取(42s).
                    tvSend.setText(String.format(Locale.getDefault(), "重新获取(%ds)", time));
                }
            }
        });
        // Focus moves to the code field with the keyboard shown, ready for the code that was just
        // sent.
        etPwd.requestFocus();
        KeyboardUtil.showKeyboard(requireContext(), etPwd);
    }

    private void initPrivacyText(View parentView) {
        tvPrivacy = parentView.findViewById(R.id.tv_privacy);
        // The spans use hard-coded positions in this text: 17 to 25 and 26 to 32, end exclusive,
        // cover the two bracketed titles. Editing the text means recomputing them.
        SpannableStringBuilder spannable = new SpannableStringBuilder("点击登录按钮，代表您已经阅读并同意《用户服务协议》和《隐私政策》");
        ClickableSpan userSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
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
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.TTColorSecond)),
                17, 25, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.TTColorSecond)),
                26, 32, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvPrivacy.setText(spannable);
        // LinkMovementMethod lets the ClickableSpans receive taps, and the transparent highlight
        // below keeps a tapped link from gaining a background.
        tvPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
        tvPrivacy.setHighlightColor(getResources().getColor(android.R.color.transparent));
    }
}
