/*
 * Fills an order-summary block: the creation time, the pay time, the original price, the discount,
 * the paid amount and the order code. Rows are shown or hidden by the order's status and its
 * coupon amount. Each amount goes through the money helper and gets a "¥" prefix.
 */
package com.beltetor.kid.order.ui.itemviewbinder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltetor.finger.util.DateUtil;
import com.beltetor.kid.R;
import com.beltetor.kid.order.MoneyFormatUtil;
import com.beltetor.kid.order.vo.OrderDetailVO;

import java.util.Date;

import me.drakeet.multitype.ItemViewBinder;

public class OrderDetailItemViewBinder extends ItemViewBinder<OrderDetailVO, OrderDetailItemViewBinder.OrderDetailViewHolder> {

    @NonNull
    @Override
    protected OrderDetailViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.viewholder_order_detail, parent, false);
        return new OrderDetailViewHolder(layout);
    }

    @Override
    protected void onBindViewHolder(@NonNull OrderDetailViewHolder viewHolder, @NonNull OrderDetailVO orderDetailVO) {
        // M and d are unpadded, so the third month's fifth day shows as 3月5日, while the hours,
        // minutes and seconds stay two digits.
        viewHolder.tvOrderCreateTime.setText(DateUtil.dateFormate(new Date(orderDetailVO.getOrderCreateTime()), "yyyy年M月d日 HH:mm:ss"));
        // The pay-time row shows only when the status is exactly 1. The text below is still set
        // for every status, so a hidden row holds the formatted getOrderPayTime value too.
        viewHolder.rlOrderPayTime.setVisibility(orderDetailVO.getStatus() == 1 ? View.VISIBLE : View.GONE);
        viewHolder.tvOrderPayTime.setText(DateUtil.dateFormate(new Date(orderDetailVO.getOrderPayTime()), "yyyy年M月d日 HH:mm:ss"));
        // Both price rows depend on getOrderCouponsAmount. If it is 0, the original-price and
        // discount rows hide and only the paid amount shows. If it is 500, both rows appear
        // alongside it.
        viewHolder.rlOrderOriginalPrice.setVisibility(orderDetailVO.getOrderCouponsAmount() == 0 ?
                View.GONE : View.VISIBLE);
        String originalPrice = MoneyFormatUtil.changeFen2Yuan(orderDetailVO.getOrderTotalAmount());
        viewHolder.tvOrderOriginalPrice.setText(String.format("¥%s", originalPrice));
        viewHolder.rlOrderDiscountsValue.setVisibility(orderDetailVO.getOrderCouponsAmount() != 0 ? View.VISIBLE : View.GONE);
        String discountsValue = MoneyFormatUtil.changeFen2Yuan(orderDetailVO.getOrderCouponsAmount());
        viewHolder.tvOrderDiscountsValue.setText(String.format("¥%s", discountsValue));
        // The paid amount comes from getThirdPayAmount and is always shown, whatever the coupon
        // amount.
        String payValue = MoneyFormatUtil.changeFen2Yuan(orderDetailVO.getThirdPayAmount());
        viewHolder.tvOrderPayValue.setText(String.format("¥%s", payValue));
        viewHolder.tvOrderNumber.setText(orderDetailVO.getOrderCode());
    }

    /**
     * The ids it looks up (such as tv_oder_create_time and rv_order_number) must match the layout
     * exactly as spelled, or findViewById returns null.
     */
    static class OrderDetailViewHolder extends RecyclerView.ViewHolder {

        TextView tvOrderCreateTime;
        RelativeLayout rlOrderPayTime;
        TextView tvOrderPayTime;
        RelativeLayout rlOrderOriginalPrice;
        TextView tvOrderOriginalPrice;
        RelativeLayout rlOrderDiscountsValue;
        TextView tvOrderDiscountsValue;
        TextView tvOrderPayValue;
        TextView tvOrderNumber;

        public OrderDetailViewHolder(@NonNull View itemView) {
            super(itemView);
            tvOrderCreateTime = itemView.findViewById(R.id.tv_oder_create_time);
            rlOrderPayTime = itemView.findViewById(R.id.rl_oder_pay_time);
            tvOrderPayTime = itemView.findViewById(R.id.tv_oder_pay_time);
            rlOrderOriginalPrice = itemView.findViewById(R.id.rl_order_original_price);
            tvOrderOriginalPrice = itemView.findViewById(R.id.tv_order_original_price);
            rlOrderDiscountsValue = itemView.findViewById(R.id.rl_oder_discounts_value);
            tvOrderDiscountsValue = itemView.findViewById(R.id.tv_oder_discounts_value);
            tvOrderPayValue = itemView.findViewById(R.id.tv_oder_pay_value);
            tvOrderNumber = itemView.findViewById(R.id.rv_order_number);
        }
    }
}
