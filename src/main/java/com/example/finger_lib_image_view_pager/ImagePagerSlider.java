/*
 * A slider page that shows one image and picks its view from the path. Paths starting with "http"
 * get a zoomable Fresco view that plays animations, fits the image centered, and forwards single
 * taps and long presses through DoubleTapGestureListener to the registered OnClickListener. Any
 * other path gets a plain SimpleDraweeView filled by FrescoUtil, with no tap forwarding. getView
 * builds a new view on each call. The listener field is read only when a tap arrives, so
 * setOnClickListener may be called before or after getView.
 */
package com.example.finger_lib_image_view_pager;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.example.finger_lib_image_view_pager.fresco.zoomable.DoubleTapGestureListener;
import com.example.finger_lib_image_view_pager.fresco.zoomable.ZoomableDraweeView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.beltetor.library.image.FrescoUtil;

/**
 * @description 显示图片的slider
 */
public class ImagePagerSlider extends BaseSliderView {
    private String picPath;
    public interface OnClickListener{
        void onSingleClick();
        void onLongClick();
    }
    /**
     * Optional; while null, taps on the zoomable view are simply dropped.
     */
    private OnClickListener mListener;
    public void setOnClickListener(OnClickListener listener){
        this.mListener = listener;
    }
    protected ImagePagerSlider(Context context,String picPath) {
        super(context);
        this.picPath=picPath;
    }

    @Override
    public View getView() {
        // This is only a prefix test, so "https" paths also take this branch, and every other
        // path, such as a local file path, takes the plain view below.
        if (picPath.startsWith("http")){
            ZoomableDraweeView zoomableDraweeView=new ZoomableDraweeView(getContext());
            zoomableDraweeView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            Uri uri = Uri.parse(picPath);
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(uri)
                    .setAutoPlayAnimations(true)
                    .build();
            zoomableDraweeView.setController(controller);
            GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getContext().getResources())
                    .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                    .build();
            zoomableDraweeView.setHierarchy(hierarchy);
            // Gestures on the view reach this listener through setTapListener; its single and long
            // tap callbacks are relayed to mListener only when one is set.
            DoubleTapGestureListener doubleTapGestureListener=new DoubleTapGestureListener(zoomableDraweeView);
            doubleTapGestureListener.setOnSingleClick(new DoubleTapGestureListener.OnSingleClickListener() {
                @Override
                public void onSingleClick() {
                    if(mListener!=null){
                        mListener.onSingleClick();
                    }
                }

                @Override
                public void onLongClick() {
                    if(mListener!=null){
                        mListener.onLongClick();
                    }
                }
            });
            zoomableDraweeView.setTapListener(doubleTapGestureListener);
            return zoomableDraweeView;
        }
        else {
            SimpleDraweeView view = new SimpleDraweeView(getContext());
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            view.setLayoutParams(params);
            // mListener is never consulted in this branch, so taps on these pages do not reach the
            // activity's singleClick or longClick hooks through this class.
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            view.setBackgroundResource(R.drawable.actionbar_back);
            FrescoUtil.displayImage(view, picPath);
            return view;
        }
    }
}
