/*
 * Shows one of three states over a data-driven page. Loading shows an animated spinner. Error
 * shows a confused icon, a network message and the retry text. Empty shows a crying icon and a
 * nothing-found message. It fills the EmptyPageWidgetInterface callbacks, and tapping the retry
 * text calls the registered RetryListener if one is set. isNetWorkSuccess is set to true only by
 * showEmpty, and nothing in this class sets it back to false.
 */
package com.beltetor.kid.mainpage.ui.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltetor.finger.retrofit_data.FingerResult;
import com.beltetor.finger_lib_livedata_emptypage.EmptyPageWidgetInterface;
import com.beltetor.kid.R;

public class CustomEmptyPageWidget extends RelativeLayout implements EmptyPageWidgetInterface {
    protected RetryListener retryListener;
    private ImageView ivLoading;
    private ImageView ivIcon;
    private View btnRetry;
    private TextView tvLabel;
    private TextView tvRetry;
    private boolean isNetWorkSuccess = false;

    public boolean isNetWorkSuccess() {
        return isNetWorkSuccess;
    }

    public void setNetWorkSuccess(boolean netWorkSuccess) {
        isNetWorkSuccess = netWorkSuccess;
    }

    public void setRetryListener(RetryListener retryListener) {
        this.retryListener = retryListener;
    }

    /**
     * Runs showEmpty() first to get the empty icon and set the flag, then replaces the label with
     * title. It also shows the retry text again with desc, because showEmpty() had hidden it.
     */
    public void showEmpty(String title, String desc) {
        showEmpty();
        tvLabel.setText(title);
        tvRetry.setVisibility(View.VISIBLE);
        tvRetry.setText(desc);
    }

    public CustomEmptyPageWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.widget_custom_empty_page, this);
        // The spinner's background must be an AnimationDrawable for the cast below, and its
        // animation is started once here, not on each showLoading.
        ivLoading = findViewById(R.id.iv_loading);
        ((AnimationDrawable) ivLoading.getBackground()).start();
        ivIcon = findViewById(R.id.iv_icon);
        btnRetry = findViewById(R.id.btn_retry);
        tvLabel = findViewById(R.id.tv_label);
        tvRetry = findViewById(R.id.tv_retry);
        tvRetry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, tapping retry does nothing.
                if (retryListener != null) {
                    retryListener.retry();
                }
            }
        });
    }

    @Override
    public void showLoading(FingerResult fingerResult) {
        // Makes the whole widget visible again after hide(), but it leaves the icon, label and
        // retry text as the previous state left them.
        setVisibility(VISIBLE);
        ivLoading.setVisibility(VISIBLE);
        btnRetry.setVisibility(GONE);
    }

    @Override
    public void hide() {
        // Hides the whole widget and leaves the children's visibility as it was, so the next show
        // call decides what appears.
        setVisibility(GONE);
    }

    @Override
    public void showError(FingerResult fingerResult) {
        // Unlike showEmpty, the retry text is shown, and the widget's own visibility is
        // not changed.
        ivLoading.setVisibility(GONE);
        btnRetry.setVisibility(VISIBLE);
        tvRetry.setVisibility(VISIBLE);
        ivIcon.setImageResource(R.mipmap.ic_monkey_confuse);
        tvLabel.setText("啊哦，网络开小差啦~");
    }

    @Override
    public void showEmpty() {
        // This is the only place the flag is set to true, so it shows that an empty result has
        // been shown at least once.
        setNetWorkSuccess(true);
        ivLoading.setVisibility(GONE);
        btnRetry.setVisibility(VISIBLE);
        tvRetry.setVisibility(GONE);
        ivIcon.setImageResource(R.mipmap.ic_monkey_cry);
        tvLabel.setText("哎呀，什么都没找到");
    }

    public interface RetryListener {
        void retry();
    }
}
