/*
 * Supplies a RecyclerView row for a Boolean item that shows only a fixed layout: each holder is
 * inflated from viewholder_order_no_delivery, and binding does not depend on the item's value.
 */
package com.beltetor.kid.order.ui.itemviewbinder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.beltetor.kid.R;

import me.drakeet.multitype.ItemViewBinder;

public class OrderNoDeliveryItemViewBinder extends ItemViewBinder<Boolean, OrderNoDeliveryItemViewBinder.OrderNoDeliveryViewHolder> {
    @NonNull
    @Override
    protected OrderNoDeliveryViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Passing false for attachToRoot lets RecyclerView attach the row itself, and the cast
        // requires the layout's root to be a LinearLayout.
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.viewholder_order_no_delivery, parent, false);
        return new OrderNoDeliveryViewHolder(layout);
    }


    @Override
    protected void onBindViewHolder(@NonNull OrderNoDeliveryViewHolder holder, @NonNull Boolean item) {
    }

    static class OrderNoDeliveryViewHolder extends RecyclerView.ViewHolder {

        public OrderNoDeliveryViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
