/*
 * Binds a GoodsInfo to a course card showing the cover, name, description, a row of label chips,
 * the current price, a struck-through original price and the sold count. Tapping the card opens
 * the item's web goods page. onCreateViewHolder inflates the card once per recycled view, and
 * CourseViewHolder caches its child views. onBindViewHolder runs on every rebind, so it resets
 * everything an earlier item could have left: the labels, the original price's visibility and the
 * click target.
 */
package com.beltetor.kid.mainpage.ui.itemviewbinder;

import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.beltetor.finger_lib_common_base.FingerServiceFactory;
import com.beltetor.kid.R;
import com.beltetor.kid.TuoApplication;
import com.beltetor.kid.mainpage.bo.GoodsInfo;
import com.beltetor.kid.mainpage.ui.widget.WrapLinearLayout;
import com.beltetor.kid.order.MoneyFormatUtil;
import com.beltetor.library.image.FrescoUtil;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class CourseItemViewBinder extends ItemViewBinder<GoodsInfo, CourseItemViewBinder.CourseViewHolder> {

    @NonNull
    @Override
    protected CourseViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View layout = inflater.inflate(R.layout.viewholder_main_page_course, parent, false);
        return new CourseViewHolder(layout);
    }

    List<TextView> textViewLabelList;

    @Override
    protected void onBindViewHolder(@NonNull CourseViewHolder holder, @NonNull GoodsInfo item) {
        FrescoUtil.displayImage(holder.sdvCourseCover, item.getCover());
        holder.tvChapterName.setText(item.getGoodsName());
        holder.tvChapterDesc.setText(item.getDescription());

        // Recycled holders still hold the previous item's chips, so they are cleared first;
        // without this, labels would pile up across rebinds.
        holder.llContainer.removeAllViews();
        for (int i = 0; i < item.getLabels().size(); i++) {
            // One TextView per label, built with a context themed by the label style so views made
            // in code still pick it up; an empty label list leaves the container empty.
            TextView textView = new TextView(new ContextThemeWrapper(holder.itemView.getContext(), R.style.TTTextViewLabel));
            textView.setText(item.getLabels().get(i));
            holder.llContainer.addView(textView);
        }

        // Both prices go through MoneyFormatUtil.changeFen2Yuan and get a yuan-sign prefix: the
        // current price from getUmpPrice, the original from getPrice.
        holder.tvCoursePrice.setText("¥" + MoneyFormatUtil.changeFen2Yuan(item.getUmpPrice()));
        holder.tvCourseOldPrice.setText("¥" + MoneyFormatUtil.changeFen2Yuan(item.getPrice()));
        // A zero original price hides that line; the else branch is needed because an earlier item
        // may have hidden this recycled view.
        if (item.getPrice() == 0) {
            holder.tvCourseOldPrice.setVisibility(View.GONE);
        } else {
            holder.tvCourseOldPrice.setVisibility(View.VISIBLE);
        }
        holder.tvSoldCount.setText(String.format("已售 %d", item.getSoldQuantity()));

        // Replaced on every bind so the listener captures the current item, not the first one this
        // view showed.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The URL is the current H5 server base followed by goods/ and the id, so id 42
                // gives the base plus goods/42.
                FingerServiceFactory.getInstance().getFingerRouterService().startRouter(String.format(TuoApplication.currentH5Server + "goods/%d", item.getId()), holder.itemView.getContext());
            }
        });
    }

    static class CourseViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView sdvCourseCover;
        TextView tvChapterName;
        TextView tvChapterDesc;
        WrapLinearLayout llContainer;
        TextView tvCoursePrice;
        TextView tvCourseOldPrice;
        TextView tvSoldCount;

        public CourseViewHolder(@NonNull View itemView) {
            super(itemView);
            sdvCourseCover = itemView.findViewById(R.id.sdv_course_cover);
            tvChapterName = itemView.findViewById(R.id.tv_chapter_name);
            tvChapterDesc = itemView.findViewById(R.id.tv_chapter_desc);
            llContainer = itemView.findViewById(R.id.ll_container);
            tvCoursePrice = itemView.findViewById(R.id.tv_course_price);
            tvCourseOldPrice = itemView.findViewById(R.id.tv_course_old_price);
            // Sets the strike-through once per holder, keeping the paint's other flags such as
            // anti-aliasing.
            tvCourseOldPrice.setPaintFlags(tvCourseOldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            tvSoldCount = itemView.findViewById(R.id.tv_sold_count);
        }
    }
}
