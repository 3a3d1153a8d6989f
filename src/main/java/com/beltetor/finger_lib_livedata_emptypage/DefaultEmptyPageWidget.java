/*
 * A RelativeLayout that inflates a loading animation, an icon, a label and a retry control, and
 * shows loading, error or empty states for EmptyPageWidgetInterface by toggling and filling them.
 * showLoading makes the whole widget visible and hides the retry control. showError and showEmpty
 * hide the animation, swap the icon and label text, and show the retry control. hide removes the
 * widget, and a retry listener set afterwards is called from the retry control's click.
 */
package com.beltetor.finger_lib_livedata_emptypage;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltetor.finger.retrofit_data.FingerResult;

//默认使用的错误页面/ 加载中页面 /空数据页面

public class DefaultEmptyPageWidget extends RelativeLayout implements EmptyPageWidgetInterface {
    protected ImageView ivLoading;
    protected ImageView ivIcon;
    protected View btnRetry;
    protected TextView tvLabel;
    protected RetryListener retryListener;

    /**
     * The click handler calls the listener passed in rather than the field, so each call replaces
     * the previous handler; btnRetry must already exist, which the constructor ensures.
     */
    public void setRetryListener(final RetryListener retryListener) {
        this.retryListener = retryListener;
        btnRetry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                retryListener.retry();
            }
        });
    }

    public interface RetryListener {
        public void retry();
    }

    public DefaultEmptyPageWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.default_empty_page_widget, this);
        ivLoading = findViewById(R.id.iv_loading);
        ivIcon = findViewById(R.id.iv_icon);
        ((AnimationDrawable) ivLoading.getBackground()).start();
        btnRetry = findViewById(R.id.btn_retry);
        tvLabel = findViewById(R.id.tv_label);
        // 消费点击事件，避免点击穿透到下层视图
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public void showLoading(FingerResult fingerResult) {
        // Only the animation and retry control change here; the icon and label keep whatever the
        // last error or empty call set.
        setVisibility(VISIBLE);
        ivLoading.setVisibility(VISIBLE);
        btnRetry.setVisibility(GONE);
    }

    @Override
    public void hide() {
        setVisibility(GONE);
    }

    @Override
    public void showError(FingerResult fingerResult) {
        // The widget's own visibility is left as it is, so the error state appears only if the
        // widget is already visible.
        ivLoading.setVisibility(GONE);
        btnRetry.setVisibility(VISIBLE);
        ivIcon.setImageResource(R.mipmap.default_load_failed);
        tvLabel.setText("数据读取异常，请点击重试");
    }

    @Override
    public void showEmpty() {
        ivLoading.setVisibility(GONE);
        btnRetry.setVisibility(VISIBLE);
        ivIcon.setImageResource(R.mipmap.default_empty_data);
        tvLabel.setText("这里没有你想要的数据");
    }
}
