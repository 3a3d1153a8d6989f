/*
 * Base activity that replaces the support action bar's content with an inflated custom bar and
 * offers setters for its title, left and right icons, text buttons and extra views. onCreate
 * inflates the layout from getActionBarLayoutId, looks up the child views by id and wires the left
 * icon to back navigation. It then installs the bar with a host-colored background and the default
 * title, home and logo display turned off. The setters act on the views found in onCreate, so they
 * must be called after super.onCreate. The class also shows and hides a non-cancelable loading
 * dialog.
 */
package com.beltetor.finger_lib_common_base;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.annotation.DrawableRes;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltetor.library.utils.DisplayUtil;

public class LiveActionBar extends FingerBaseAppCompatActivity implements View.OnClickListener {
    protected ActionBar actionBar;
    protected View customView;
    private ImageView iv_left_image, iv_right_image;
    private FrameLayout fl_center, fl_right;
    private TextView tv_center_text, tv_left_text, tv_right_text;
    private Dialog loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without a parent because the action bar becomes its parent later, in
        // setCustomView.
        customView = LayoutInflater.from(this).inflate(getActionBarLayoutId(), null);
        // A layout returned by an override must contain the ids used by whichever setters are
        // called; only the left icon is null-checked before use.
        iv_left_image = customView.findViewById(R.id.iv_left_image);
        iv_right_image = customView.findViewById(R.id.iv_right_image);
        tv_center_text = customView.findViewById(R.id.tv_center_text);
        tv_left_text = customView.findViewById(R.id.tv_left_text);
        tv_right_text = customView.findViewById(R.id.tv_right_text);
        fl_center = customView.findViewById(R.id.fl_center);
        fl_right = customView.findViewById(R.id.fl_right);

        //设置默认监听事件
        if (iv_left_image != null) {
            iv_left_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Routes the left icon through this class's onBackPressed, so fragment popping
                    // and finishing behave as they do for the system back key.
                    onBackPressed();
                }
            });
        }


        // Null when the activity theme provides no action bar, in which case the custom view is
        // never attached.
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(customView);
            // The color is read from the host project's resources, so the host decides the bar
            // color.
            actionBar.setBackgroundDrawable(new ColorDrawable(DisplayUtil.getHostColor(R.color.actionBarBgColor)));
            actionBar.setElevation(0f);
            actionBar.setHomeButtonEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayUseLogoEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);

            // Once attached, the custom view's parent is cast to Toolbar; zeroing its content
            // insets lets the custom view start at the left edge instead of after the default
            // inset.
            Toolbar parent = (Toolbar) customView.getParent();
            parent.setContentInsetsAbsolute(0, 0);
        }
    }

    /**
     * 返回ActionBar布局文件
     *
     * @return
     */
    protected int getActionBarLayoutId() {
        // Read once in onCreate; subclasses override it to supply their own bar layout.
        return R.layout.actionbar_live;
    }

    @Override
    public void onBackPressed() {
        // Counted before super.onBackPressed(), which would pop the entry and change the count.
        boolean popsFragment = getSupportFragmentManager().getBackStackEntryCount() > 0;
        super.onBackPressed();
        // finish() is called again after the default back handling has already finished the
        // activity, unless that handling only popped a fragment.
        if (!popsFragment) {
            finish();
        }
    }

    /**
     * 设置标题
     *
     * @param centerText
     */
    public void setCenterText(String centerText) {
        // Made visible on every call so a title hidden in the layout appears.
        tv_center_text.setVisibility(View.VISIBLE);
        tv_center_text.setText(centerText);
    }

    /**
     * 设置左边图标
     *
     * @param drawableRes
     */
    public void setLeftImage(@DrawableRes int drawableRes) {
        iv_left_image.setImageResource(drawableRes);
    }

    /**
     * 设置右边图标
     *
     * @param drawableRes
     */
    public void setRightImage(@DrawableRes int drawableRes, View.OnClickListener listener) {
        iv_right_image.setVisibility(View.VISIBLE);
        iv_right_image.setImageResource(drawableRes);
        iv_right_image.setOnClickListener(listener);
    }

    /**
     * 隐藏右边按钮
     */
    public void hidRightImage() {
        iv_right_image.setVisibility(View.GONE);
    }

    /**
     * 隐藏左边按钮
     */
    public void hidLeftImage() {
        iv_left_image.setVisibility(View.GONE);
    }

    /**
     * 设置自定义标题view
     *
     * @param view
     */
    public void setCenterView(View view) {
        // A view that already has a parent is skipped silently, since addView would throw for it;
        // repeated calls with new views stack them in fl_center.
        if (view.getParent() == null) {
            fl_center.setVisibility(View.VISIBLE);
            fl_center.addView(view);
        }
    }

    /**
     * 设置右边自定义view
     *
     * @param view
     */
    public void setRightView(View view) {
        // Same parent rule as setCenterView, for the right container.
        if (view.getParent() == null) {
            fl_right.setVisibility(View.VISIBLE);
            fl_right.addView(view);
        }
    }

    /**
     * 设置左边文字按钮
     *
     * @param text
     * @param listener
     */
    public void setLeftText(String text, View.OnClickListener listener) {
        // Hiding the icon also takes its back handler out of reach; the text view's own visibility
        // is left as the layout sets it.
        iv_left_image.setVisibility(View.GONE);
        tv_left_text.setText(text);
        tv_left_text.setOnClickListener(listener);
    }

    /**
     * 左按钮颜色
     *
     * @param color
     */
    public void setLeftTextColor(int color) {
        // Takes a color value, not a resource id.
        tv_left_text.setTextColor(color);
    }

    /**
     * 设置右边文字按钮
     *
     * @param text
     * @param listener
     */
    public void setRightText(String text, View.OnClickListener listener) {
        // Unlike setRightImage, this does not change visibility.
        tv_right_text.setText(text);
        tv_right_text.setOnClickListener(listener);
    }

    /**
     * 设置右按钮颜色
     *
     * @param color
     */
    public void setRightTextColor(int color) {
        tv_right_text.setTextColor(color);
    }

    /**
     * 获取宿主工程的dimen资源,一般用于适配大小
     *
     * @param resId
     * @return
     */
    public int getDimen(@DimenRes int resId) {
        return DisplayUtil.getHostDimensionPixelSize(resId);
    }

    /**
     * 获取宿主工程的color资源,一般用于换肤
     *
     * @param resId
     * @return
     */
    public int getColors(@ColorRes int resId) {
        return DisplayUtil.getHostColor(resId);
    }

    /**
     * 设置监听事件
     *
     * @param views
     */
    public void setOnClickListener(View... views) {
        for (int i = 0; i < views.length; i++) {
            // Each view gets this activity as its listener, so clicks land in onClick, which does
            // nothing unless a subclass overrides it.
            views[i].setOnClickListener(this);
        }
    }

    @Override
    public void showProgress(String content) {
        // Does nothing while the activity is flagged as not visible.
        if (!isCurrentActivityVisible) {
            return;
        }
        // The dialog is built once and reused; hideProgress discards it, so the next call builds a
        // fresh one with the new message.
        if (loading == null) {
            loading = new Dialog(this, R.style.customDialogTheme);
            loading.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loading.setContentView(R.layout.custom_loading_dialog);
            loading.setCanceledOnTouchOutside(false);
            loading.setCancelable(false);
            final TextView tv_dialog_message = loading.findViewById(R.id.tv_dialog_message);
            tv_dialog_message.setText(content);
        }
        loading.show();
    }

    @Override
    public void showProgress() {
        if (!isCurrentActivityVisible) {
            return;
        }
        // Passes a null message to the overload, which repeats the visibility check.
        showProgress(null);
    }

    @Override
    public void hideProgress() {
        // Calls the base class first, then dismisses and drops this dialog; when no dialog exists,
        // only the base call runs.
        super.hideProgress();
        if (loading != null) {
            loading.dismiss();
            loading = null;
        }
    }

    /**
     * Does nothing here; subclasses can override it.
     */
    public void onFullScreen(boolean isFull) {

    }

    @Override
    public void onClick(View v) {

    }

}
