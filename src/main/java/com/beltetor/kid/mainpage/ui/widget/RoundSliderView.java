package com.beltetor.kid.mainpage.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.beltetor.kid.R;
import com.beltetor.library.image.FrescoUtil;

/**
 * A banner slider page showing the image at getUrl() with rounded corners. A tap is passed to the
 * listener given to setOnSliderClickListener; getView builds a new view on each call.
 */
public class RoundSliderView extends BaseSliderView {
    private OnSliderClickListener onSliderClickListener;

    public RoundSliderView(Context context) {
        super(context);
    }

    @Override
    public BaseSliderView setOnSliderClickListener(OnSliderClickListener listener) {
        this.onSliderClickListener = listener;
        return super.setOnSliderClickListener(listener);
    }

    @Override
    public View getView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_round_slider_view, null);
        SimpleDraweeView sdvImage = view.findViewById(R.id.sdv_slider_image);
        FrescoUtil.displayImage(sdvImage, getUrl());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so it may be set after the view is built.
                if (onSliderClickListener != null) {
                    onSliderClickListener.onSliderClick(RoundSliderView.this);
                }
            }
        });
        return view;
    }
}
