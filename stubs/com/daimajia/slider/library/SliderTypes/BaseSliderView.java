/*
 * Stand-in for AndroidImageSlider (outside code not served here), written from the app's callers:
 * one page of a SliderLayout. Subclasses build the page view in getView; image() stores the URL
 * they show.
 */
package com.daimajia.slider.library.SliderTypes;

import android.content.Context;
import android.view.View;

public abstract class BaseSliderView {
    public interface OnSliderClickListener {
        void onSliderClick(BaseSliderView slider);
    }

    private final Context context;
    private String url;
    private OnSliderClickListener clickListener;

    protected BaseSliderView(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public BaseSliderView image(String url) {
        this.url = url;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public BaseSliderView setOnSliderClickListener(OnSliderClickListener listener) {
        this.clickListener = listener;
        return this;
    }

    /** A new view for this page. */
    public abstract View getView();

    /** Used by SliderLayout: getView(), made to report taps when a click listener is set. */
    public View getPageView() {
        View view = getView();
        if (clickListener != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onSliderClick(BaseSliderView.this);
                    }
                }
            });
        }
        return view;
    }
}
