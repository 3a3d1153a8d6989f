/*
 * Binds a phone number to the current account in three steps. isPhoneRegisty checks the number,
 * sendSmsVerify runs only when the number is not yet registered, and startCountDown then locks the
 * send button for COUNT_DOWN_TIME ticks. Two text watchers on the number field are swapped during
 * the countdown so typing cannot re-enable sending early. The bind button needs at least 11
 * characters in the number field and 6 in the second field. On success it posts
 * OnBindPhoneSuccessEvent, which lets BindAccountActivity reload its list, and then finishes.
 */
package com.beltetor.kid.login.ui.activity;

import android.arch.lifecycle.Observer;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.beltetor.finger.retrofit_data.FingerResult;
import com.beltetor.finger.util.KeyboardUtil;
import com.beltetor.finger_lib_actionbar.FingerActionBarHelper;
import com.beltetor.finger_lib_common_base.FingerBaseAppCompatActivity;
import com.beltetor.finger_lib_common_base.FingerServiceFactory;
import com.beltetor.kid.R;
import com.beltetor.kid.base.widget.OnFastClickListener;
import com.beltetor.kid.base.widget.WaitingDialog;
import com.beltetor.kid.login.event.OnBindPhoneSuccessEvent;
import com.beltetor.kid.login.repository.LoginRepository;
import com.beltetor.kid.utils.ToastUtil;
import com.beltetor.library.utils.DisplayUtil;
import com.beltetor.library.utils.EventBusUtil;
import com.beltetor.solo.widget.CountDownTextView;

import java.util.Locale;

/**
 * 绑定手机号页面
 */
@Route(path = "/login/bindPhone")
public class BindPhoneActivity extends FingerBaseAppCompatActivity {

    /**
     * Passed to CountDownTextView.start. Each tick's value appears in the button label with an s
     * suffix, and the button stays disabled until onCountEnd.
     */
    private static final int COUNT_DOWN_TIME = 60;


    /**
     * Its text is the second argument to bindAccountByPhone, and the bind button needs at least 6
     * characters in it.
     */
    EditText etPwd;
    EditText etAccount;
    TextView tvLogin;
    ImageView ivClear;
    CountDownTextView tvSend;

    /**
     * Only one of the two watchers is attached to etAccount at a time: etAccountWatcher normally,
     * and etAccountWatcherTemp from startCountDown until onCountEnd.
     */
    TextWatcher etAccountWatcher;
    TextWatcher etAccountWatcherTemp;
    WaitingDialog dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        FingerActionBarHelper.init(this, "绑定手机");
        FingerActionBarHelper.getFingerActionBar().getCenterTextView().setTextSize(DisplayUtil.px2sp(getResources().getDimension(R.dimen.sp_18)));
        FingerActionBarHelper.getFingerActionBar().getCenterTextView().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        initView();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown that startCountDown began, when the screen is destroyed.
        tvSend.stop();
    }


    private void initView() {
        etAccountWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                ivClear.setVisibility(s.length() >= 1 ? View.VISIBLE : View.GONE);

                // 11 characters is the minimum for sending. Typing the 11th digit turns the send
                // button on, and deleting one turns it off again.
                tvSend.setEnabled(s.length() >= 11);
                // The bind button changes only when the other field already has 6 or more
                // characters; otherwise it keeps its current state. The second field's watcher
                // applies the same rule from the other side. For example, with 5 characters there,
                // typing the 11th digit leaves the button unchanged.
                if (etPwd.getText().toString().length() >= 6) {
                    tvLogin.setEnabled((s.length() >= 11));
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        // used while the countdown runs, so the send button is left disabled
        etAccountWatcherTemp = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ivClear.setVisibility(s.length() >= 1 ? View.VISIBLE : View.GONE);
                if (etPwd.getText().toString().length() >= 6) {
                    tvLogin.setEnabled((s.length() >= 11));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        etAccount = findViewById(R.id.et_phone);
        etAccount.addTextChangedListener(etAccountWatcher);

        ivClear = findViewById(R.id.iv_clear);
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing fires whichever watcher is attached, so the icon hides. If the second
                // field has 6 or more characters, the bind button also turns off.
                etAccount.setText("");
            }
        });

        etPwd = findViewById(R.id.et_pwd);
        etPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (etAccount.getText().toString().length() >= 11) {
                    tvLogin.setEnabled(s.length() >= 6);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        tvSend = findViewById(R.id.tv_send);
        tvSend.setOnClickListener(new OnFastClickListener() {
            @Override
            public void onNormalClick(View v) {
                // Sending starts with the registration check, and the SMS request is made only
                // from that check's callback.
                isPhoneRegisty(etAccount.getText().toString());
            }
        });

        tvLogin = findViewById(R.id.tv_login);
        tvLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The waiting dialog is shown before the request and dismissed on either outcome.
                KeyboardUtil.hideKeyboard(BindPhoneActivity.this);
                dialog = new WaitingDialog(BindPhoneActivity.this);
                dialog.setMsg("正在绑定").show();
                LoginRepository.getInstance().bindAccountByPhone(etAccount.getText().toString(), etPwd.getText().toString()).observe(BindPhoneActivity.this, new Observer<FingerResult<Boolean>>() {
                    @Override
                    public void onChanged(@Nullable FingerResult<Boolean> booleanFingerResult) {
                        if (booleanFingerResult.isSuccess()) {
                            dialog.dismiss();
                            // The event is posted before finish so a registered
                            // BindAccountActivity reloads its list. On failure the screen stays
                            // open and shows the server message.
                            EventBusUtil.post(new OnBindPhoneSuccessEvent());
                            ToastUtil.show(BindPhoneActivity.this, "绑定成功");
                            finish();
                        } else if (booleanFingerResult.isFailure()) {
                            dialog.dismiss();
                            ToastUtil.show(BindPhoneActivity.this, booleanFingerResult.getMsg());
                        }
                    }
                });
            }
        });
    }

    public void isPhoneRegisty(final String phoneNumber) {
        LoginRepository.getInstance().isPhoneRegisty(phoneNumber, FingerServiceFactory.getInstance().getFingerAccountServiceForKids().getUserId()).observe(this, new Observer<FingerResult<Boolean>>() {
            @Override
            public void onChanged(@Nullable FingerResult<Boolean> booleanFingerResult) {
                if (booleanFingerResult.isSuccess()) {
                    // getRes true means the number is taken, so no SMS is sent. false continues to
                    // sendSmsVerify with the same number.
                    if (booleanFingerResult.getRes()) {
                        ToastUtil.show(BindPhoneActivity.this, "此手机号已被绑定！");
                    } else {
                        sendSmsVerify(phoneNumber);
                    }

                } else if (booleanFingerResult.isFailure()) {
                    ToastUtil.show(BindPhoneActivity.this, booleanFingerResult.getMsg());
                }
            }
        });
    }

    public void sendSmsVerify(String phoneNumber) {
        LoginRepository.getInstance().sendSmsVerify(phoneNumber).observe(this, new Observer<FingerResult<Boolean>>() {
            @Override
            public void onChanged(@Nullable FingerResult<Boolean> booleanFingerResult) {
                if (booleanFingerResult.isSuccess()) {
                    ToastUtil.show(BindPhoneActivity.this, "验证码已发送，请注意查收");
                    // The countdown starts only after the server accepts the send. A failure
                    // leaves the button enabled for another try.
                    startCountDown();
                } else if (booleanFingerResult.isFailure()) {
                    ToastUtil.show(BindPhoneActivity.this, booleanFingerResult.getMsg());
                }
            }
        });
    }

    public void startCountDown() {
        tvSend.setEnabled(false);
        // Swapping to etAccountWatcherTemp keeps the send button disabled while counting, since
        // etAccountWatcher would re-enable it at 11 characters.
        etAccount.removeTextChangedListener(etAccountWatcher);
        etAccount.addTextChangedListener(etAccountWatcherTemp);
        tvSend.start(COUNT_DOWN_TIME, new CountDownTextView.CountDownListener() {
            @Override
            public void onCountEnd() {
                if (tvSend != null) {
                    // When the countdown ends, the button is re-enabled only if the number still
                    // has 11 or more characters. The normal watcher is then restored so later
                    // edits control the button again.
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
                    // time is formatted with the default locale, so a tick of 42 shows a label
                    // ending in (42s).
                    tvSend.setText(String.format(Locale.getDefault(), "重新获取(%ds)", time));
                }
            }
        });

        // Moves focus and the keyboard to the second field, so the user can go straight to typing
        // there.
        etPwd.requestFocus();
        KeyboardUtil.showKeyboard(this, etPwd);
    }

}
