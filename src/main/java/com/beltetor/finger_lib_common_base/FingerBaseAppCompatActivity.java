package com.beltetor.finger_lib_common_base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.beltetor.solo.widget.LoadingDialog;

/**
 * Base of the app's screens: fills ARouter @Autowired fields from the starting intent, tracks
 * whether the screen is in front, and shows a loading dialog on request.
 */
public class FingerBaseAppCompatActivity extends AppCompatActivity {
    /** Log tag: the screen's class name. */
    protected final String TAG = getClass().getSimpleName();
    /**
     * True between onResume and onPause.
     */
    protected boolean isCurrentActivityVisible;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FingerServiceFactory.getInstance().getFingerRouterService().inject(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isCurrentActivityVisible = true;
    }

    @Override
    protected void onPause() {
        isCurrentActivityVisible = false;
        super.onPause();
    }

    public void showProgress() {
        showProgress("");
    }

    public void showProgress(String content) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show(content);
    }

    public void hideProgress() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
