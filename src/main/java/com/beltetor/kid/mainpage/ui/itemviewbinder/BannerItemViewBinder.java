/*
 * Binds a list of top-page banners to one row that holds an auto-cycling image slider.
 * onCreateViewHolder sizes the row from the screen width, and each bind rebuilds the slides from
 * the list. Every slide routes to its banner's URL when tapped. Cycling and wrap-around swiping
 * are turned off for a single banner and on for two or more.
 */
package com.beltetor.kid.mainpage.ui.itemviewbinder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.beltetor.finger_lib_common_base.FingerServiceFactory;
import com.beltetor.kid.R;
import com.beltetor.kid.mainpage.bo.TopMainPageBannerBO;
import com.beltetor.kid.mainpage.ui.widget.RoundSliderView;
import com.beltetor.library.utils.DisplayUtil;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class BannerItemViewBinder extends ItemViewBinder<List<TopMainPageBannerBO>, BannerItemViewBinder.BannerViewHolder> {
    @NonNull
    @Override
    protected BannerViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        RelativeLayout itemView = (RelativeLayout) layoutInflater.inflate(R.layout.viewholder_main_page_banner, viewGroup, false);
        RecyclerView.LayoutParams layoutParamsCategory = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        // Height keeps a 374:150 ratio against the screen width minus 40dp. For example, a 1080px
        // screen at density 3 gives (1080 - 120) * 150 / 374 = 385px; multiplying before dividing
        // keeps integer precision.
        layoutParamsCategory.height = (DisplayUtil.getScreenWidth() - DisplayUtil.dp2px(40)) * 150 / 374;
        return new BannerViewHolder(itemView);
    }

    @Override
    protected void onBindViewHolder(@NonNull BannerViewHolder holder, @NonNull List<TopMainPageBannerBO> item) {
        // Old slides are cleared first because the holder may be rebound with a different list.
        holder.sliderLayout.removeAllSliders();
        for (TopMainPageBannerBO topMainPageBannerBO : item) {
            RoundSliderView defaultSliderView = new RoundSliderView(holder.sliderLayout.getContext());
            defaultSliderView.image(topMainPageBannerBO.getCover());
            defaultSliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                @Override
                public void onSliderClick(BaseSliderView slider) {
                    // Tapping a slide restarts auto-cycling before the route opens.
                    holder.sliderLayout.startAutoCycle();
                    FingerServiceFactory.getInstance().getFingerRouterService().startRouter(topMainPageBannerBO.getRouteUrl(), holder.itemView.getContext());
                }
            });
            holder.sliderLayout.addSlider(defaultSliderView);
        }
        // An empty list matches neither branch, so the slider keeps the cycling settings from its
        // previous binding.
        if (item.size() == 1) {
            holder.sliderLayout.stopAutoCycle();
            holder.sliderLayout.setDisableSwipeRecycle(true);
        } else if (item.size() >= 2){
            holder.sliderLayout.startAutoCycle();
            holder.sliderLayout.setDisableSwipeRecycle(false);
        }
    }

    static class BannerViewHolder extends RecyclerView.ViewHolder {
        SliderLayout sliderLayout;
        PagerIndicator indicator;

        public BannerViewHolder(@NonNull View itemView) {
            super(itemView);
            sliderLayout = itemView.findViewById(R.id.slider);
            // Page margins and the custom indicator are set once per holder, not on each bind.
            sliderLayout.setPageMargin(4, DisplayUtil.dp2px(10), DisplayUtil.dp2px(0));
            indicator = itemView.findViewById(R.id.custom_indicator);
            sliderLayout.setCustomIndicator(indicator);
        }
    }
}
