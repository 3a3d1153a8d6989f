/*
 * Shows one user coupon as a read-only row whose "use" button depends on whether the coupon has
 * expired. The bind step fills the title, the expiry descriptions and the amounts, then enables or
 * disables the remaining-days text and the button. A click on the button brings IndexPageActivity
 * forward and passes it an index of 1.
 */
package com.beltetor.kid.order.ui.itemviewbinder;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltetor.kid.R;
import com.beltetor.kid.mainpage.ui.activity.IndexPageActivity;
import com.beltetor.kid.order.MoneyFormatUtil;
import com.beltetor.kid.order.bo.UserCouponBO;

import me.drakeet.multitype.ItemViewBinder;

public class CouponsItemViewBinder extends ItemViewBinder<UserCouponBO, CouponsItemViewBinder.CouponsViewHolder> {

    @NonNull
    @Override
    protected CouponsViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        ConstraintLayout layout = (ConstraintLayout) inflater.inflate(R.layout.viewholder_order_coupons, parent, false);
        return new CouponsViewHolder(layout);
    }

    @Override
    protected void onBindViewHolder(@NonNull final CouponsViewHolder holder, @NonNull final UserCouponBO item) {
        holder.tvCouponsName.setText(item.getTitle());
        holder.tvCouponsRemain.setText(item.getExpireDayDesc());
        // Only 0 counts as not expired, and any other value takes the expired branch. Both
        // branches set the enabled state and the text, so a recycled holder never keeps the
        // previous coupon's look.
        if (item.getIsExpired() == 0) {//未过期
            holder.tvCouponsRemain.setEnabled(true);
            holder.tvUse.setEnabled(true);
            holder.tvUse.setText("立即使用");
        } else {//已过期
            holder.tvCouponsRemain.setEnabled(false);
            holder.tvUse.setEnabled(false);
            holder.tvUse.setText("已过期");
        }
        holder.tvCouponsLimit.setText(item.getExpireTimeDesc());
        String value = MoneyFormatUtil.changeFen2Yuan(item.getAmount());
        holder.tvCouponsValue.setText(value);
        String limit = MoneyFormatUtil.changeFen2Yuan(item.getMinApplyAmount());
        // Formats the minimum spend into a template meaning "usable when spending %s or more", the
        // same as in the choose-coupon row.
        holder.tvCouponsDesc.setText(String.format("满%s可用", limit));

        // The listener is replaced on every bind and does not use the item.
        holder.tvUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent gotoIndex = new Intent(holder.itemView.getContext(), IndexPageActivity.class);
                // With CLEAR_TOP plus SINGLE_TOP, if IndexPageActivity is already in the task, the
                // activities above it are finished and the existing instance gets the intent
                // instead of a new one being created.
                gotoIndex.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                gotoIndex.putExtra("index", 1);
                holder.itemView.getContext().startActivity(gotoIndex);
            }
        });
    }

    /**
     * Caches the row's six views once per holder.
     */
    static class CouponsViewHolder extends RecyclerView.ViewHolder {
        TextView tvCouponsName;
        TextView tvCouponsRemain;
        TextView tvCouponsLimit;
        TextView tvCouponsValue;
        TextView tvCouponsDesc;
        TextView tvUse;

        public CouponsViewHolder(@NonNull View itemView) {
            super(itemView);
            tvCouponsName = itemView.findViewById(R.id.tv_coupons_name);
            tvCouponsRemain = itemView.findViewById(R.id.tv_coupons_remain);
            tvCouponsLimit = itemView.findViewById(R.id.tv_coupons_limit);
            tvCouponsValue = itemView.findViewById(R.id.tv_coupons_value);
            tvCouponsDesc = itemView.findViewById(R.id.tv_coupons_desc);
            tvUse = itemView.findViewById(R.id.tv_use);
        }
    }
}
