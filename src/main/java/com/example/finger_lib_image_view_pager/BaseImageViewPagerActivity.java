/*
 * Shows a list of image paths as slider pages that neither auto-scroll nor wrap around, and opens
 * on a chosen page. onCreate sets the layout from getLayoutId and makes the status bar transparent
 * on Lollipop and above. It then builds one ImagePagerSlider per entry of picPathList and routes
 * each slider's taps to the singleClick and longClick hooks. Finally it calls initIndicator and
 * jumps to preLocation. Subclasses supply picPathList and preLocation before onCreate reaches the
 * loop, and override the empty hooks.
 */
package com.example.finger_lib_image_view_pager;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;

import com.daimajia.slider.library.SliderLayout;
import com.beltetor.finger_lib_common_base.FingerBaseAppCompatActivity;

import java.util.ArrayList;

/**
 * @description 用于展示图片列表，并跳转到指定位置
 */
public class BaseImageViewPagerActivity extends FingerBaseAppCompatActivity {
    /**
     * Must be non-null by the time onCreate builds the slides; an empty list yields no slides at
     * all.
     */
    protected ArrayList<String> picPathList;
    protected SliderLayout sliderLayout;
    /**
     * Zero-based index of the page shown first; the default 0 opens on the first image.
     */
    protected int preLocation = 0;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(Color.TRANSPARENT);
            // Lays content out under the status bar and asks for dark status bar icons so they
            // stay visible over light images.
            int flag = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            window.getDecorView().setSystemUiVisibility(flag);
        }
        sliderLayout = findViewById(R.id.slider);
        //设置不滚动
        sliderLayout.stopAutoCycle();
        //设置不是无限循环
        sliderLayout.setDisableSwipeRecycle(true);

        int len = picPathList.size();
        for (int i = 0; i < len; i++) {
            ImagePagerSlider imagePagerSlider = new ImagePagerSlider(this, picPathList.get(i));
            imagePagerSlider.setOnClickListener(new ImagePagerSlider.OnClickListener() {
                @Override
                public void onSingleClick() {
                    singleClick();
                }

                @Override
                public void onLongClick() {
                    BaseImageViewPagerActivity.this.longClick();
                }
            });
            sliderLayout.addSlider(imagePagerSlider);
        }

        initIndicator();
        sliderLayout.setCurrentPosition(preLocation);
    }


    /**
     * 初始化指示器
     */
    protected void initIndicator() {
    }

    protected int getLayoutId() {
        return R.layout.activity_base_image_pager;
    }

    /**
     * 单点事件
     */
    protected void singleClick() {

    }

    /**
     * 长按事件
     */
    protected void longClick() {

    }
}
