/*
 * Lets the logged-in user set a new password by typing it twice. Two text watchers keep the finish
 * button enabled only while both fields hold at least six characters. A click then checks that the
 * two entries match exactly and, if they do, sends both with the current user id to the
 * repository. Success shows a toast and closes the screen, while failure shows the server's
 * message and leaves the form open.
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
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.beltetor.finger.retrofit_data.FingerResult;
import com.beltetor.finger_lib_actionbar.FingerActionBarHelper;
import com.beltetor.finger_lib_common_base.FingerBaseAppCompatActivity;
import com.beltetor.finger_lib_common_base.FingerServiceFactory;
import com.beltetor.kid.R;
import com.beltetor.kid.login.repository.LoginRepository;
import com.beltetor.kid.utils.ToastUtil;
import com.beltetor.library.utils.DisplayUtil;

@Route(path = "/login/reset")
public class ResetPasswordActivity extends FingerBaseAppCompatActivity {

    EditText etPwd;
    EditText etConfirm;
    TextView tvFinish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pwd);
        FingerActionBarHelper.init(this, "修改密码");
        FingerActionBarHelper.getFingerActionBar().getCenterTextView().setTextSize(DisplayUtil.px2sp((getResources().getDimension(R.dimen.sp_18))));
        FingerActionBarHelper.getFingerActionBar().getCenterTextView().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        initView();
    }

    private void initView() {
        etPwd = findViewById(R.id.et_pwd);
        // These watchers use etConfirm and tvFinish, which are assigned further down. That works
        // because the watchers only run on text changes made after initView has finished.
        etPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // s is this field's new text, and the other field is read directly. For example, a
                // 6-character password with a 5-character confirmation keeps the button disabled,
                // and typing the sixth confirmation character enables it.
                if (s.length() >= 6 && etConfirm.getText().toString().length() >= 6){
                    tvFinish.setEnabled(true);
                }else{
                    tvFinish.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etConfirm = findViewById(R.id.et_confirm);
        etConfirm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirrors the password field's check, so typing in either field re-evaluates both
                // lengths.
                if (s.length() >= 6 && etPwd.getText().toString().length() >= 6){
                    tvFinish.setEnabled(true);
                }else{
                    tvFinish.setEnabled(false);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        tvFinish = findViewById(R.id.tv_next);

        tvFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comparison is exact and case-sensitive. A mismatch only shows a toast and
                // sends nothing, so the length rule is the only other check before the request.
                if (!(etPwd.getText().toString().equals(etConfirm.getText().toString()))){
                    ToastUtil.show(ResetPasswordActivity.this, "两次输入的密码不一致");
                }else{
                    // Both entries are sent even though they are equal at this point, along with
                    // the current user id.
                    LoginRepository.getInstance().resetPassword(etPwd.getText().toString(),
                            etConfirm.getText().toString(), FingerServiceFactory.getInstance().getFingerAccountServiceForKids().getUserId())
                            .observe(ResetPasswordActivity.this, new Observer<FingerResult<Boolean>>() {
                                @Override
                                public void onChanged(@Nullable FingerResult<Boolean> booleanFingerResult) {
                                    // Only success closes the screen. A failure keeps the typed
                                    // values so the user can try again, and any other result state
                                    // is ignored.
                                    if(booleanFingerResult.isSuccess()){
                                        ToastUtil.show(ResetPasswordActivity.this, "修改密码成功");
                                        finish();
                                    }else if(booleanFingerResult.isFailure()){
                                        ToastUtil.show(ResetPasswordActivity.this, booleanFingerResult.getMsg());
                                    }
                                }
                            });
                }


            }
        });
    }
}
