/*
 * Binds one row of a user's order list: the seller's avatar and nickname, a status label and tip,
 * the first ordered item's cover, name and SKU name, and the paid amount with a ¥ sign. The status
 * code (0 awaiting payment, 1 completed, 3 closed) decides which action buttons show and what the
 * pay button does. Pay, delete and close taps go to an optional OnOrderClickListener along with
 * the bound item. Tapping the row, or the logistics button, routes to the order detail page by
 * trade order code.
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
import com.beltetor.finger_lib_common_base.FingerServiceFactory;
import com.beltetor.kid.R;
import com.beltetor.kid.order.MoneyFormatUtil;
import com.beltetor.kid.order.bo.TradeOrderItemBO;
import com.beltetor.kid.order.bo.TradeOrderListItemBO;
import com.beltetor.library.image.FrescoUtil;

import me.drakeet.multitype.ItemViewBinder;

public class UserOrderItemViewBinder extends ItemViewBinder<TradeOrderListItemBO, UserOrderItemViewBinder.UserOrderViewHolder> {
    /**
     * Read at click time, so it can be set after rows are bound; while null, pay, delete and close
     * taps are ignored.
     */
    private OnOrderClickListener listener;

    @NonNull
    @Override
    protected UserOrderViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        ConstraintLayout constraintLayout = (ConstraintLayout) inflater.inflate(R.layout.viewholder_order_user_order, parent, false);
        return new UserOrderViewHolder(constraintLayout);
    }


    @Override
    protected void onBindViewHolder(@NonNull UserOrderViewHolder holder, @NonNull TradeOrderListItemBO item) {
        // Each item needs a non-null seller, since both the avatar and the nickname are read from
        // it.
        FrescoUtil.displayImage(holder.sdvMerchantAvatar, item.getSeller().getAvatar());
        holder.tvMerchantName.setText(item.getSeller().getNickName());
        // Each status branch sets its own click listener on tvPayStatus, replacing the one left by
        // a recycled holder. An unhandled status clears the status text, hides both buttons and
        // drops the old listener.
        if (item.getStatus() == 0) { //待支付
            holder.tvOrderStatus.setText("待支付");
            holder.tvTip.setText("等待支付");
            holder.tvCloseOrder.setVisibility(View.VISIBLE);
            holder.tvPayStatus.setVisibility(View.VISIBLE);
            holder.tvPayStatus.setText("去支付");
            holder.tvPayStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPayClick(item);
                    }
                }
            });
        } else if (item.getStatus() == 1) { //已完成
            holder.tvOrderStatus.setText("已完成");
            holder.tvTip.setText("实际支付");
            holder.tvCloseOrder.setVisibility(View.GONE);
            // A getHasLogisticsInfo value of 0 hides the button; any other value shows it labelled
            // for viewing logistics.
            if (item.getHasLogisticsInfo() == 0) {
                holder.tvPayStatus.setVisibility(View.GONE);
            } else {
                holder.tvPayStatus.setText("查看物流");
                holder.tvPayStatus.setVisibility(View.VISIBLE);
            }
            // Unlike the other statuses, this tap does not go to the listener: it opens the order
            // detail route directly, the same target as tapping the whole row.
            holder.tvPayStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FingerServiceFactory.getInstance().getFingerRouterService().build("/order/order_detail")
                            .withSerializable("tradeOrderCode", item.getTradeOrderCode())
                            .navigation();
                }
            });
        } else if (item.getStatus() == 3) {   //已关闭
            holder.tvOrderStatus.setText("已关闭");
            holder.tvTip.setText("等待支付");
            holder.tvCloseOrder.setVisibility(View.GONE);
            holder.tvPayStatus.setVisibility(View.VISIBLE);
            holder.tvPayStatus.setText("删除订单");
            holder.tvPayStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDeleteClick(item);
                    }
                }
            });
        } else {
            holder.tvOrderStatus.setText("");
            holder.tvCloseOrder.setVisibility(View.GONE);
            holder.tvPayStatus.setVisibility(View.GONE);
            holder.tvPayStatus.setOnClickListener(null);
        }
        // Only the first entry is shown, so getItems() must hold at least one element; any further
        // items in the order are not displayed in this row.
        TradeOrderItemBO skuItem = item.getItems().get(0);
        FrescoUtil.displayImage(holder.sdvSkuCover, skuItem.getCover());
        holder.tvSkuName.setText(skuItem.getGoodsName());
        holder.tvSkuDesc.setText(skuItem.getGoodsSkuName());
        // The amount comes from getThirdPartyPayAmount and is converted by MoneyFormatUtil before
        // the ¥ prefix is added; if the helper returns "12.50", the row shows "¥12.50".
        String price = MoneyFormatUtil.changeFen2Yuan(item.getThirdPartyPayAmount());
        holder.tvActualPay.setText(String.format("¥%s", price));
        // Set for every status, but the close button is only visible for status 0, so that is the
        // one case where onCloseClick can fire.
        holder.tvCloseOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCloseClick(item);
                }
            }
        });
        // The whole row passes getTradeOrderCode as the serializable tradeOrderCode extra to the
        // /order/order_detail route, whatever the status and whether or not a listener is set.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FingerServiceFactory.getInstance().getFingerRouterService().build("/order/order_detail")
                        .withSerializable("tradeOrderCode", item.getTradeOrderCode())
                        .navigation();
            }
        });
    }


    /**
     * Caches the child views, found once per holder, so each bind only sets their content.
     */
    static class UserOrderViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView sdvMerchantAvatar;
        TextView tvMerchantName;
        TextView tvOrderStatus;
        SimpleDraweeView sdvSkuCover;
        TextView tvSkuName;
        TextView tvSkuDesc;
        TextView tvTip;
        TextView tvActualPay;
        TextView tvPayStatus;
        TextView tvCloseOrder;

        public UserOrderViewHolder(@NonNull View itemView) {
            super(itemView);
            sdvMerchantAvatar = itemView.findViewById(R.id.sdv_merchant_avatar);
            tvMerchantName = itemView.findViewById(R.id.tv_merchant_name);
            tvOrderStatus = itemView.findViewById(R.id.tv_order_status);
            sdvSkuCover = itemView.findViewById(R.id.sdv_sku_cover);
            tvSkuName = itemView.findViewById(R.id.tv_sku_name);
            tvSkuDesc = itemView.findViewById(R.id.tv_sku_desc);
            tvTip = itemView.findViewById(R.id.tv_tip);
            tvActualPay = itemView.findViewById(R.id.tv_actual_pay);
            tvPayStatus = itemView.findViewById(R.id.tv_pay_status);
            tvCloseOrder = itemView.findViewById(R.id.tv_close_order);
        }
    }

    public void setListener(OnOrderClickListener listener) {
        this.listener = listener;
    }

    /**
     * Each callback receives the TradeOrderListItemBO captured when the row was bound, so the
     * receiver knows which order was tapped.
     */
    public interface OnOrderClickListener {
        void onPayClick(TradeOrderListItemBO item);

        void onDeleteClick(TradeOrderListItemBO item);

        void onCloseClick(TradeOrderListItemBO item);
    }
}
