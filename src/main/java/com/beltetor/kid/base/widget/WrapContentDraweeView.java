/*
 * Fresco image view that sizes itself to the loaded image. setImageURI builds a controller
 * carrying a shared listener and reuses the old controller; once the final image arrives, the
 * listener sets the view's layout size to half the image's pixel size, clamped to the
 * grandparent's size minus 20dp on each side, and switches to FIT_CENTER when clamped.
 */
package com.beltetor.kid.base.widget;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.image.QualityInfo;
import com.beltetor.library.utils.DisplayUtil;

public class WrapContentDraweeView extends SimpleDraweeView {
    public WrapContentDraweeView(Context context) {
        super(context);
    }

    public WrapContentDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapContentDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public WrapContentDraweeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public WrapContentDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }


    /**
     * Runs once per final image; a null ImageInfo leaves the layout unchanged. The view must
     * already have a parent and grandparent, since the grandparent supplies the bounds.
     */
    private final ControllerListener listener = new BaseControllerListener<ImageInfo>() {
        @Override
        public void onFinalImageSet(
                String id,
                @Nullable ImageInfo imageInfo,
                @Nullable Animatable anim) {
            if (imageInfo == null) {
                return;
            }
            // Half the decoded pixel size is used as the display size, so a 1600x900 image targets
            // 800x450.
            int width = imageInfo.getWidth() / 2;
            int height = imageInfo.getHeight() / 2;
            QualityInfo qualityInfo = imageInfo.getQualityInfo();
            Log.e("WrapContentDraweeView", qualityInfo.getQuality() + "|isOfFullQuality:" + qualityInfo.isOfFullQuality() + "|isOfGoodEnoughQuality:" + qualityInfo.isOfGoodEnoughQuality());
            Log.e("WrapContentDraweeView", "width:" + width + "|height:" + height);
            ViewGroup.LayoutParams layoutParams = getLayoutParams();

            ViewGroup mViewGroup = (ViewGroup) getParent().getParent();
            // Bounds subtract 20dp from both edges; e.g. a 720px-wide grandparent with dp2px(20) =
            // 40 leaves 640, so the 800px width above is clamped to 640.
            int availableWidth = mViewGroup.getWidth() - DisplayUtil.dp2px(20) * 2;
            int availableHeight = mViewGroup.getHeight() - 2 * DisplayUtil.dp2px(20);
            Log.e("WrapContentDraweeView", "availableWidth:" + availableWidth + "|availableHeight:" + availableHeight);

            GenericDraweeHierarchy hierarchy = getHierarchy();
            //确定宽度
            if (width > availableWidth) {
                layoutParams.width = availableWidth;
                hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            } else {
                layoutParams.width = width;
            }
            //重新确定高度
            if (height > availableHeight) {
                layoutParams.height = availableHeight;
                hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            } else {
                layoutParams.height = height;
            }
            Log.e("WrapContentDraweeView", "layoutParams.width:" + layoutParams.width + "|layoutParams.height:" + layoutParams.height);
            // Reapplying the params requests a new layout with the computed size.
            setLayoutParams(layoutParams);
        }
    };

    @Override
    public void setImageURI(String uriStr, Object callerContext) {
        // setOldController lets Fresco reuse the current controller, and the listener is attached
        // on every load so each new image resizes the view.
        DraweeController builder =
                ((PipelineDraweeControllerBuilder)
                        ((PipelineDraweeControllerBuilder) getControllerBuilder())
                                .setControllerListener(listener)
                                .setCallerContext(callerContext))
                        .setUri(uriStr)
                        .setOldController(getController())
                        .build();
        setController(builder);
    }
}
