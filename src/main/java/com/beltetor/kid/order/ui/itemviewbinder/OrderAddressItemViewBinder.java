/*
 * Shows an order's delivery address as three plain text fields: name, phone and address. No
 * listeners are set, so the row is display-only.
 */
package com.beltetor.kid.order.ui.itemviewbinder;

import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltetor.kid.R;
import com.beltetor.kid.order.vo.OrderAddressVO;

import me.drakeet.multitype.ItemViewBinder;

public class OrderAddressItemViewBinder extends ItemViewBinder<OrderAddressVO, OrderAddressItemViewBinder.OrderAddressViewHolder> {

    @NonNull
    @Override
    protected OrderAddressViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        ConstraintLayout layout = (ConstraintLayout) inflater.inflate(R.layout.viewholder_order_address, parent, false);
        return new OrderAddressViewHolder(layout);
    }

    @Override
    protected void onBindViewHolder(@NonNull OrderAddressViewHolder viewHolder, @NonNull OrderAddressVO orderAddressVO) {
        // Each bind writes all three fields, so a recycled holder shows none of the previous
        // address's text.
        viewHolder.tvUserName.setText(orderAddressVO.getName());
        viewHolder.tvUserPhone.setText(orderAddressVO.getPhone());
        viewHolder.tvUserAddress.setText(orderAddressVO.getAddress());
    }

    /**
     * Looks up the three text views once, when the holder is created.
     */
    static class OrderAddressViewHolder extends RecyclerView.ViewHolder {
        TextView tvUserName;
        TextView tvUserPhone;
        TextView tvUserAddress;

        public OrderAddressViewHolder(@NonNull View itemView) {
            super(itemView);
            tvUserName = itemView.findViewById(R.id.tv_user_name);
            tvUserPhone = itemView.findViewById(R.id.tv_user_phone);
            tvUserAddress = itemView.findViewById(R.id.tv_user_address);
        }
    }
}
