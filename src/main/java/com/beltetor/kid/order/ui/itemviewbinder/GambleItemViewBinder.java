/*
 * Shows one awards record as a row with its cover image, its title and its lottery time. The image
 * is handed to FrescoUtil for loading into the SimpleDraweeView. The time is formatted through
 * DateUtil, and the row has no click handling.
 */
package com.beltetor.kid.order.ui.itemviewbinder;

import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.beltetor.finger.util.DateUtil;
import com.beltetor.kid.R;
import com.beltetor.kid.order.bo.UserAwardsRecordBO;
import com.beltetor.library.image.FrescoUtil;

import java.util.Date;

import me.drakeet.multitype.ItemViewBinder;

public class GambleItemViewBinder extends ItemViewBinder<UserAwardsRecordBO, GambleItemViewBinder.GambleViewHolder> {
    @NonNull
    @Override
    protected GambleViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        ConstraintLayout layout = (ConstraintLayout) inflater.inflate(R.layout.viewholder_order_gamble, parent, false);
        return new GambleViewHolder(layout);
    }

    @Override
    protected void onBindViewHolder(@NonNull GambleViewHolder gambleViewHolder, @NonNull UserAwardsRecordBO userAwardsRecordBO) {
        FrescoUtil.displayImage(gambleViewHolder.sdvCover,userAwardsRecordBO.getCover());
        gambleViewHolder.tvTitle.setText(userAwardsRecordBO.getTitle());
        // Date(long) reads getLotteryTime as epoch milliseconds. The pattern zero-pads the month
        // and day and uses a 24-hour clock with no seconds, unlike the order-detail row, which
        // leaves the month and day unpadded.
        gambleViewHolder.tvDesc.setText(DateUtil.dateFormate(new Date(userAwardsRecordBO.getLotteryTime()), "yyyy年MM月dd日 HH:mm"));
    }

    /**
     * Caches the cover, title and description views once per holder.
     */
    static class GambleViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView sdvCover;
        TextView tvTitle;
        TextView tvDesc;

        public GambleViewHolder(@NonNull View itemView) {
            super(itemView);
            sdvCover = itemView.findViewById(R.id.sdv_cover);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvDesc = itemView.findViewById(R.id.tv_desc);
        }
    }
}
