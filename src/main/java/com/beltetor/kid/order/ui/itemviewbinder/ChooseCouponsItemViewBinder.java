/*
 * Shows one user coupon as a selectable row and keeps at most one coupon selected across the
 * adapter's list. onCreateViewHolder inflates the row and caches its views. onBindViewHolder fills
 * the text, sets the checkbox from the item's selected flag, and then attaches the click
 * listeners. Checking a row clears the flag on another selected coupon and sets it on this one,
 * then calls the optional listener. The code changes only the model flags and does not notify the
 * adapter itself.
 */
package com.beltetor.kid.order.ui.itemviewbinder;

import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.beltetor.kid.R;
import com.beltetor.kid.order.MoneyFormatUtil;
import com.beltetor.kid.order.bo.UserCouponBO;

import me.drakeet.multitype.ItemViewBinder;

public class ChooseCouponsItemViewBinder extends ItemViewBinder<UserCouponBO, ChooseCouponsItemViewBinder.CouponsViewHolder> {

    /**
     * Optional callback, null until set here or through setOnItemClickListener; it is null-checked
     * before each use.
     */
    public OnItemClickListener onItemClickListener;

    @NonNull
    @Override
    protected CouponsViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        ConstraintLayout layout = (ConstraintLayout) inflater.inflate(R.layout.viewholder_order_coupons_choose, parent, false);
        return new CouponsViewHolder(layout);
    }

    @Override
    protected void onBindViewHolder(@NonNull final CouponsViewHolder holder, @NonNull final UserCouponBO item) {
        holder.tvCouponsName.setText(item.getTitle());
        holder.tvCouponsRemain.setText(item.getExpireDayDesc());
        holder.tvCouponsLimit.setText(item.getExpireTimeDesc());
        // The amount and the minimum spend go through the shared money helper; the minimum fills a
        // template meaning "usable when spending %s or more".
        String value = MoneyFormatUtil.changeFen2Yuan(item.getAmount());
        holder.tvCouponsValue.setText(value);
        String limit = MoneyFormatUtil.changeFen2Yuan(item.getMinApplyAmount());
        holder.tvCouponsDesc.setText(String.format("满%s可用", limit));
        // Detach the listener of a recycled holder so it does not fire for the previously bound item
        holder.checkBox.setOnCheckedChangeListener(null);
        // The listener was removed just above, so setting the checked state here changes no flags
        // and fires no callback.
        if (item.isSelected()) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }

        // A tap anywhere on the row is routed through performClick, so it takes the same
        // checked-change path as a tap on the box itself.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.checkBox.performClick();
            }
        });

        // The listener captures this bind's item, so it must be attached again on every bind,
        // after the state has been restored.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Scans the adapter's whole list and casts each entry to UserCouponBO, so a list
                // that mixes in other types throws ClassCastException here. The break stops at the
                // first other selected coupon. Example: A is selected and B is checked, so A is
                // cleared, B is set, and only B remains selected.
                if (isChecked) {
                    for (int i = 0; i < getAdapter().getItems().size(); i++) {
                        UserCouponBO couponsBO = (UserCouponBO) getAdapter().getItems().get(i);
                        if (!couponsBO.equals(item)) {
                            if (couponsBO.isSelected()) {
                                couponsBO.setSelected(false);
                                break;
                            }
                        }
                    }
                    item.setSelected(true);
                } else {
                    // Unchecking leaves no coupon selected at all.
                    item.setSelected(false);
                }
                // Fires on both check and uncheck, after the flags are already updated.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemCheckChange();
                }
            }
        });


    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Looks up each row view once, so binding does not search the layout again.
     */
    static class CouponsViewHolder extends RecyclerView.ViewHolder {
        TextView tvCouponsName;
        TextView tvCouponsRemain;
        TextView tvCouponsLimit;
        TextView tvCouponsValue;
        TextView tvCouponsDesc;
        CheckBox checkBox;

        public CouponsViewHolder(@NonNull View itemView) {
            super(itemView);
            tvCouponsName = itemView.findViewById(R.id.tv_coupons_name);
            tvCouponsRemain = itemView.findViewById(R.id.tv_coupons_remain);
            tvCouponsLimit = itemView.findViewById(R.id.tv_coupons_limit);
            tvCouponsValue = itemView.findViewById(R.id.tv_coupons_value);
            tvCouponsDesc = itemView.findViewById(R.id.tv_coupons_desc);
            checkBox = itemView.findViewById(R.id.checkbox);
        }
    }

    /**
     * Called after every change to the selection.
     */
    public interface OnItemClickListener {
        void onItemCheckChange();
    }
}
