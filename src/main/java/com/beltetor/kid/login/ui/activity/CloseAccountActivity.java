/*
 * Lets a logged-in user delete their account. Tapping the close-account row opens a confirm
 * dialog, and confirming shows a waiting dialog and calls deleteAccount. deleteAccount sends the
 * kids account service's user id to LoginRepository.deleteAccount and observes the result with
 * this activity as lifecycle owner. On success the local session is logged out and the app returns
 * to IndexPageActivity; on failure the server message is shown and the user stays here.
 */
package com.beltetor.kid.login.ui.activity;

import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.beltetor.finger.retrofit_data.FingerResult;
import com.beltetor.finger_lib_actionbar.FingerActionBarHelper;
import com.beltetor.finger_lib_common_base.FingerBaseAppCompatActivity;
import com.beltetor.finger_lib_common_base.FingerServiceFactory;
import com.beltetor.kid.R;
import com.beltetor.kid.base.widget.CommonConfirmDialog;
import com.beltetor.kid.base.widget.WaitingDialog;
import com.beltetor.kid.login.repository.LoginRepository;
import com.beltetor.kid.mainpage.ui.activity.IndexPageActivity;
import com.beltetor.kid.utils.ToastUtil;
import com.beltetor.library.utils.DisplayUtil;

@Route(path = "/login/closeAccount")
public class CloseAccountActivity extends FingerBaseAppCompatActivity {
    RelativeLayout rlCloseAccount;
    /**
     * Waiting dialog created only after the user confirms; it is dismissed by either result branch
     * of deleteAccount.
     */
    WaitingDialog dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_close_account);

        FingerActionBarHelper.init(this, "注销账号");
        // The dimension resource resolves to pixels, so it is converted back to sp, which is the
        // unit setTextSize uses by default.
        FingerActionBarHelper.getFingerActionBar().getCenterTextView().setTextSize(DisplayUtil.px2sp(getResources().getDimension(R.dimen.sp_18)));
        FingerActionBarHelper.getFingerActionBar().getCenterTextView().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        initView();
    }

    private void initView() {
        rlCloseAccount = findViewById(R.id.rl_close_account);
        rlCloseAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonConfirmDialog confirmDialog = new CommonConfirmDialog(CloseAccountActivity.this);

                confirmDialog.setTitle("您将失去所有课程和信息，且无法恢复")
                        .setCancel("取消")
                        .setConfirm("确认注销")
                        .setOnClickListener(new CommonConfirmDialog.OnClickListener() {
                            @Override
                            public void onCancelClick() {
                                confirmDialog.dismiss();
                            }

                            @Override
                            public void onConfirmClick() {
                                confirmDialog.dismiss();
                                // The confirm dialog closes before the waiting dialog opens, so
                                // only one dialog is on screen while the request runs.
                                dialog = new WaitingDialog(CloseAccountActivity.this);
                                dialog.setMsg("正在注销").show();
                                deleteAccount();
                            }
                        });
                confirmDialog.show();
            }
        });
    }

    private void deleteAccount() {
        LoginRepository.getInstance().deleteAccount(FingerServiceFactory.getInstance().getFingerAccountServiceForKids().getUserId()).observe(this, new Observer<FingerResult<Boolean>>() {
            @Override
            public void onChanged(@Nullable FingerResult<Boolean> booleanFingerResult) {
                if (booleanFingerResult.isSuccess()) {
                    dialog.dismiss();
                    ToastUtil.show(CloseAccountActivity.this, "注销成功");
                    // Logout happens only after the server reports success, so a failed deletion
                    // keeps the user signed in.
                    FingerServiceFactory.getInstance().getFingerAccountServiceForKids().logout();
                    //退出到首页
                    Intent intent = new Intent(CloseAccountActivity.this, IndexPageActivity.class);
                    // Sets needShowLogin to false for the index page. With
                    // FLAG_ACTIVITY_CLEAR_TOP, an existing IndexPageActivity in the task is
                    // brought forward and the screens above it, including this one, are closed.
                    intent.putExtra("needShowLogin", false);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else if (booleanFingerResult.isFailure()) {
                    dialog.dismiss();
                    ToastUtil.show(CloseAccountActivity.this, booleanFingerResult.getMsg());
                }
            }
        });
    }
}
