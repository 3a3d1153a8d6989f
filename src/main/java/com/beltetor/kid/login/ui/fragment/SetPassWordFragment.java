/*
 * Runs the last step of the forgot-password flow inside ForgetPasswordActivity, where the user
 * sets a new password or skips straight on. The "Finish" button is enabled only while both fields
 * hold at least six characters. Tapping it checks that the two entries match, then sends a reset
 * request for the userId passed in the arguments. The close button, the host's back action and a
 * successful reset all end in toNextPage, which picks the next screen from the isProfileEdited
 * argument and finishes the host.
 */
package com.beltetor.kid.login.ui.fragment;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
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

import com.beltetor.finger.retrofit_data.FingerResult;
import com.beltetor.kid.R;
import com.beltetor.kid.base.widget.WaitingDialog;
import com.beltetor.kid.login.FragmentBackListener;
import com.beltetor.kid.login.repository.LoginRepository;
import com.beltetor.kid.login.ui.activity.CompleteInfoActivity;
import com.beltetor.kid.login.ui.activity.ForgetPasswordActivity;
import com.beltetor.kid.mainpage.ui.activity.IndexPageActivity;
import com.beltetor.kid.utils.ToastUtil;

public class SetPassWordFragment extends Fragment implements FragmentBackListener{
    ImageView ivClose;
    EditText etPwd;
    EditText etConfirm;
    TextView tvFinish;

    WaitingDialog dialog;

    /**
     * Host activity, set in onAttach and used to register this fragment as its back listener for
     * as long as it stays attached.
     */
    ForgetPasswordActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast fails with a ClassCastException if the fragment is attached to any host other
        // than ForgetPasswordActivity.
        activity = (ForgetPasswordActivity) context;
        activity.setBackListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the registration so the host no longer forwards back presses to a detached
        // fragment.
        activity.setBackListener(null);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_set_pwd, null);

        //关闭页面
        ivClose = view.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing skips the reset entirely and leaves the same way a back press does.
                toNextPage();
            }
        });

        //密码输入框
        etPwd = view.findViewById(R.id.et_pwd);
        etPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both lengths must reach six, e.g. password "abc123" with confirm "abc12" keeps
                // Finish disabled until a sixth character is typed into confirm.
                if (s.length() >= 6 && etConfirm.getText().toString().length() >= 6)
                    tvFinish.setEnabled(true);
                else
                    tvFinish.setEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //密码确认输入框
        etConfirm = view.findViewById(R.id.et_confirm);
        etConfirm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirrors the rule in the password watcher, so whichever field changes last
                // decides the button state.
                if (s.length() >= 6 && etPwd.getText().toString().length() >= 6)
                    tvFinish.setEnabled(true);
                else
                    tvFinish.setEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //完成
        tvFinish = view.findViewById(R.id.tv_next);
        tvFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //1.判断两次输入的密码是否一致
                if (!etPwd.getText().toString().equals(etConfirm.getText().toString())){
                    // A mismatch stops here, and no request is sent.
                    ToastUtil.show(requireContext(), "两次输入的密码不一致");
                }else {
                    //2.请求重置密码
                    dialog = new WaitingDialog(requireContext());
                    dialog.setMsg("正在请求").show();
                    // The userId comes from the bundle VerifyPhoneFragment builds before
                    // navigating here; the observer is bound to the activity's lifecycle, not the
                    // fragment's.
                    LoginRepository.getInstance()
                            .resetPassword(etPwd.getText().toString()
                                    , etConfirm.getText().toString()
                                    , getArguments().getLong("userId"))
                            .observe(requireActivity(), new Observer<FingerResult<Boolean>>() {
                                @Override
                                public void onChanged(@Nullable FingerResult<Boolean> booleanFingerResult) {
                                    // Only success and failure dismiss the dialog; any other state
                                    // leaves it showing until a final result arrives.
                                    if (booleanFingerResult.isSuccess()){
                                        dialog.dismiss();
                                        ToastUtil.show(requireContext(), "重置密码成功");
                                        toNextPage();
                                    }else if (booleanFingerResult.isFailure()){
                                        dialog.dismiss();
                                        ToastUtil.show(requireContext(), booleanFingerResult.getMsg());
                                    }
                                }
                            });
                }

            }
        });

        return view;
    }

    private void toNextPage() {
        Intent intent;
        // Bundle.getLong returns 0 for a missing key, so a bundle without isProfileEdited leads to
        // CompleteInfoActivity; only the value 1 goes to the index page.
        if (Long.valueOf(getArguments().getLong("isProfileEdited")) == 1){
            //跳转首页
            intent = new Intent(requireActivity(), IndexPageActivity.class);
            // FLAG_ACTIVITY_CLEAR_TOP brings an existing IndexPageActivity instance to the front
            // and clears the activities above it in the task.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }else {
            //跳转完善资料
            intent = new Intent(requireContext(), CompleteInfoActivity.class);
        }
        startActivity(intent);
        // Finishing the host keeps the password screens out of the back stack behind the next
        // page.
        requireActivity().finish();
    }

    @Override
    public void onBackForward() {
        // Back behaves exactly like the close button.
        toNextPage();
    }
}
