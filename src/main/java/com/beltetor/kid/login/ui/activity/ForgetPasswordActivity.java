/*
 * Hosts the forgot-password flow: a NavHostFragment (nav_host_fragment) runs the graph
 * xml/nav_forget_password, VerifyPhoneFragment first, then SetPassWordFragment through the action
 * to_setPassWordFragment. The fragment on screen may register a FragmentBackListener; while one is
 * set, Back (and the action bar's left image) goes to it instead of the default handling.
 */
package com.beltetor.kid.login.ui.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.beltetor.finger_lib_actionbar.FingerActionBar;
import com.beltetor.finger_lib_actionbar.FingerActionBarHelper;
import com.beltetor.finger_lib_common_base.FingerBaseAppCompatActivity;
import com.beltetor.kid.R;
import com.beltetor.kid.login.FragmentBackListener;
import com.beltetor.library.utils.DisplayUtil;

@Route(path = "/login/forget")
public class ForgetPasswordActivity extends FingerBaseAppCompatActivity {

    /**
     * Set by SetPassWordFragment in onAttach and cleared (null) in onDetach. VerifyPhoneFragment sets
     * none, so on the first step Back simply closes the screen.
     */
    private FragmentBackListener backListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        FingerActionBar actionBar = FingerActionBarHelper.init(this, "忘记密码");
        actionBar.getCenterTextView().setTextSize(DisplayUtil.px2sp(getResources().getDimension(R.dimen.sp_18)));
        actionBar.getCenterTextView().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // The helper's default left-image handler calls finish(), which would skip the listener.
        actionBar.setLeftImageClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public void setBackListener(FragmentBackListener backListener) {
        this.backListener = backListener;
    }

    @Override
    public void onBackPressed() {
        if (backListener != null) {
            // The fragment decides where Back leads (SetPassWordFragment leaves the flow).
            backListener.onBackForward();
        } else {
            super.onBackPressed();
        }
    }
}
