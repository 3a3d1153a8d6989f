/*
 * Shows a fixed row whose only behavior is a click that navigates, through the router service, to
 * the "/my/coupon" path with the boolean extra isExpired set to true. The String item is never
 * read, so any string value binds the same way.
 */
package com.beltetor.kid.order.ui.itemviewbinder;

import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beltetor.finger_lib_common_base.FingerServiceFactory;
import com.beltetor.kid.R;

import me.drakeet.multitype.ItemViewBinder;

public class CouponsMoreItemViewBinder extends ItemViewBinder<String, CouponsMoreItemViewBinder.CouponsViewHolder> {

    @NonNull
    @Override
    protected CouponsViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        ConstraintLayout layout = (ConstraintLayout) inflater.inflate(R.layout.viewholder_order_coupons_more, parent, false);
        return new CouponsViewHolder(layout);
    }

    @Override
    protected void onBindViewHolder(@NonNull CouponsViewHolder couponsViewHolder, @NonNull String s) {
        // The listener is set again on each bind, and nothing from the item goes into the
        // navigation.
        couponsViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FingerServiceFactory.getInstance().getFingerRouterService().build("/my/coupon").withBoolean("isExpired", true).navigation();
            }
        });
    }

    /**
     * Holds no view fields, since the bind step touches nothing inside the row.
     */
    static class CouponsViewHolder extends RecyclerView.ViewHolder {

        public CouponsViewHolder(@NonNull View itemView) {
            super(itemView);

        }
    }
}
