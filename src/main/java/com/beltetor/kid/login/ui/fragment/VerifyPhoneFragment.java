/*
 * Handles phone login: the user enters a phone number, asks for an SMS, types the second field and
 * submits both through LoginRepository. Text watchers gate the buttons: Send needs 11 phone
 * characters, and Next needs 11 phone characters plus 6 in etPwd. After an SMS goes out, a
 * 60-second countdown locks Send and swaps the phone watcher for one that leaves Send alone, then
 * restores it when the countdown ends. A successful login stores the access token, posts device
 * info and navigates to SetPassWordFragment with the userId and isProfileEdited values.
 */
package com.beltetor.kid.login.ui.fragment;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.beltetor.finger.retrofit_data.FingerResult;
import com.beltetor.finger.util.KeyboardUtil;
import com.beltetor.finger_lib_common_base.FingerServiceFactory;
import com.beltetor.kid.R;
import com.beltetor.kid.base.widget.CommonTipDialog;
import com.beltetor.kid.base.widget.OnFastClickListener;
import com.beltetor.kid.base.widget.WaitingDialog;
import com.beltetor.kid.login.bo.AuthResultBO;
import com.beltetor.kid.login.repository.LoginRepository;
import com.beltetor.kid.utils.ToastUtil;
import com.beltetor.solo.widget.CountDownTextView;

import java.util.Locale;

public class VerifyPhoneFragment extends Fragment{
    ImageView ivClose;
    EditText etPhone;
    EditText etPwd;
    ImageView ivClear;
    CountDownTextView tvSend;
    TextView tvNext;
    /**
     * Normal phone watcher, which also drives the enabled state of Send; it is attached whenever
     * no countdown is running.
     */
    TextWatcher etAccountWatcher;
    /**
     * Phone watcher used during the countdown; it omits the Send update so that typing cannot
     * re-enable Send early.
     */
    TextWatcher etAccountWatcherTemp;

    WaitingDialog dialog;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_verify_phone, null);
        ivClose = view.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requireActivity().finish();
            }
        });

        // The watchers use ivClear, tvSend and tvNext, which are assigned further down this
        // method, before any typing can fire a callback.
        etAccountWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ivClear.setVisibility(s.length()>=1 ? View.VISIBLE : View.GONE);
                tvSend.setEnabled(s.length() >= 11);
                // Next changes here only when etPwd already has six characters; otherwise it keeps
                // its current state.
                if (etPwd.getText().toString().length() >= 6)
                    tvNext.setEnabled(s.length() >= 11);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        etAccountWatcherTemp = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ivClear.setVisibility(s.length()>=1 ? View.VISIBLE : View.GONE);
                // Same as the normal watcher minus the Send toggle.
                if (etPwd.getText().toString().length() >= 6)
                    tvNext.setEnabled(s.length() >= 11);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        etPhone = view.findViewById(R.id.et_phone);
        etPhone.addTextChangedListener(etAccountWatcher);

        etPwd = view.findViewById(R.id.et_pwd);
        etPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Symmetric to the phone watchers: a phone of 11 characters lets the etPwd length
                // alone decide Next.
                if (etPhone.getText().toString().length() >= 11)
                    tvNext.setEnabled(s.length() >= 6);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ivClear = view.findViewById(R.id.iv_clear);
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the field fires the active phone watcher, which hides this clear icon
                // and disables the buttons that depend on length.
                etPhone.setText("");
            }
        });

        tvSend = view.findViewById(R.id.tv_send);
        tvSend.setOnClickListener(new OnFastClickListener() {
            @Override
            public void onNormalClick(View view) {
                //1.获取手机号
                //2.获取验证码
                sendSmsVerify(etPhone.getText().toString());
            }
        });

        tvNext = view.findViewById(R.id.tv_next);
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog = new WaitingDialog(requireContext());
                dialog.setMsg("正在请求").show();
                // Both fields are sent as entered, with no trimming or format check in this
                // fragment.
                LoginRepository.getInstance()
                        .loginByPhone(etPhone.getText().toString(), etPwd.getText().toString())
                        .observe(requireActivity(), new Observer<FingerResult<AuthResultBO>>() {
                            @Override
                            public void onChanged(@Nullable FingerResult<AuthResultBO> authResultBOFingerResult) {
                                if (authResultBOFingerResult.isSuccess()) {
                                    dialog.dismiss();
                                    // The token is handed to the account service before device
                                    // info is posted and before navigation.
                                    FingerServiceFactory.getInstance().getFingerAccountServiceForKids()
                                            .login(authResultBOFingerResult.getRes().getAccessToken());

                                    LoginRepository.getInstance().postUserDeviceInfo();

                                    NavController navController = Navigation.findNavController(requireActivity(), R.id.nav_host_fragment);
                                    Bundle bundle = new Bundle();
                                    // These keys are the ones SetPassWordFragment reads through
                                    // getLong.
                                    bundle.putLong("userId", authResultBOFingerResult.getRes().getUserId());
                                    bundle.putLong("isProfileEdited", authResultBOFingerResult.getRes().getIsProfileEdited());
                                    navController.navigate(R.id.to_setPassWordFragment, bundle);

                                } else if (authResultBOFingerResult.isFailure()){
                                    dialog.dismiss();
                                    ToastUtil.show(requireContext(), authResultBOFingerResult.getMsg());
                                    // 设备登录数已达上限
                                    if (authResultBOFingerResult.getStatus() == 1003009){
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
                            }
                        });
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the countdown so that its tick and end callbacks no longer touch views of a
        // destroyed layout.
        tvSend.stop();
    }

    public void sendSmsVerify(String phoneNumber){
        LoginRepository.getInstance()
                .sendSmsVerify(phoneNumber)
                .observe(this, new Observer<FingerResult<Boolean>>() {
                    @Override
                    public void onChanged(@Nullable FingerResult<Boolean> booleanFingerResult) {
                        if (booleanFingerResult.isSuccess()){
                            ToastUtil.show(requireContext(), "验证码已发送，请注意查收");
                            // The countdown starts only after the server confirms the send, so a
                            // failed request leaves Send usable.
                            startCountDown();
                        }else if (booleanFingerResult.isFailure()){
                            ToastUtil.show(requireContext(), booleanFingerResult.getMsg());
                        }
                    }
                });
    }

    public void startCountDown(){
        tvSend.setEnabled(false);
        // The watchers are swapped rather than stacked, so exactly one phone watcher is active at
        // any time.
        etPhone.removeTextChangedListener(etAccountWatcher);
        etPhone.addTextChangedListener(etAccountWatcherTemp);
        // The countdown runs 60 seconds, with a tick callback and an end callback.
        tvSend.start(60, new CountDownTextView.CountDownListener() {
            @Override
            public void onCountEnd() {
                if (tvSend != null){
                    // Send is re-enabled only if the phone still has 11 characters; a number
                    // shortened during the countdown keeps Send disabled until the restored
                    // watcher sees 11 again.
                    if (etPhone.getText().toString().length() >= 11)
                        tvSend.setEnabled(true);
                    tvSend.setText("重新获取");
                    etPhone.removeTextChangedListener(etAccountWatcherTemp);
                    etPhone.addTextChangedListener(etAccountWatcher);
                }
            }

            @Override
            public void onCount(long time) {
                if (tvSend != null)
                    tvSend.setText(String.format(Locale.getDefault(), "重新获取(%ds)",time));
            }
        });
        // Moves focus to etPwd and opens the keyboard there, ready for the next input after the
        // SMS is sent.
        etPwd.requestFocus();
        KeyboardUtil.showKeyboard(requireActivity(), etPwd);
    }
}
