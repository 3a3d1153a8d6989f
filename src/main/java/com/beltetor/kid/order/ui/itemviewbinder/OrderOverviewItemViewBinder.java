/*
 * Binds an order summary row: the status code picks the header's text, text color, background and
 * icon, then fills in the goods cover, name and description. The same code then shows or hides the
 * two action buttons. Codes 0 (awaiting payment), 1 (completed) and 3 (closed) are handled. Button
 * clicks go to an optional OnOrderClickListener installed with setOnOrderClickListener.
 */
package com.beltetor.kid.order.ui.itemviewbinder;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.beltetor.kid.R;
import com.beltetor.kid.order.vo.OrderOverviewVO;
import com.beltetor.library.AppHolder;
import com.beltetor.library.image.FrescoUtil;

import me.drakeet.multitype.ItemViewBinder;

public class OrderOverviewItemViewBinder extends ItemViewBinder<OrderOverviewVO, OrderOverviewItemViewBinder.OrderOverviewViewHolder> {

    /**
     * Read when a button is clicked, not when the row is bound, so a listener set or replaced
     * after binding still takes effect; while null, the buttons do nothing.
     */
    private OnOrderClickListener onOrderClickListener;

    @NonNull
    @Override
    protected OrderOverviewViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The cast requires the root of viewholder_order_overview to be a RelativeLayout;
        // attachToRoot is false because RecyclerView adds the row itself.
        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.viewholder_order_overview, parent, false);
        return new OrderOverviewViewHolder(layout);
    }

    @Override
    protected void onBindViewHolder(@NonNull OrderOverviewViewHolder holder, @NonNull OrderOverviewVO item) {
        // Status 0 and 1 share the dark font color and the first background and differ only in
        // text and icon; status 3 uses the gray hex color and the second background.
        if (item.getOrderStatus() == 0) {
            holder.tvOrderStatus.setText("订单待支付");
            holder.tvOrderStatus.setTextColor(AppHolder.getApplication().getResources().getColorStateList(R.color.TTColorFontDark));
            holder.rlOrderStatus.setBackground(AppHolder.getApplication().getResources().getDrawable(R.mipmap.ic_order_detail_bg_1));
            holder.ivOrderStatus.setImageResource(R.mipmap.ic_order_status_wait);
        } else if (item.getOrderStatus() == 1) {
            holder.tvOrderStatus.setText("订单已完成");
            holder.tvOrderStatus.setTextColor(AppHolder.getApplication().getResources().getColorStateList(R.color.TTColorFontDark));
            holder.rlOrderStatus.setBackground(AppHolder.getApplication().getResources().getDrawable(R.mipmap.ic_order_detail_bg_1));
            holder.ivOrderStatus.setImageResource(R.mipmap.ic_order_status_finish);
        } else if (item.getOrderStatus() == 3) {
            holder.tvOrderStatus.setText("订单已关闭");
            holder.tvOrderStatus.setTextColor(Color.parseColor("#646464"));
            holder.rlOrderStatus.setBackground(AppHolder.getApplication().getResources().getDrawable(R.mipmap.ic_order_detail_bg_2));
            holder.ivOrderStatus.setImageResource(R.mipmap.ic_order_status_close);
        }


        // Cover, name and description are set the same way whatever the status is.
        FrescoUtil.displayImage(holder.sdvGoodsCover, item.getOrderCover());
        holder.tvGoodsName.setText(item.getOrderName());
        holder.tvGoodsDesc.setText(item.getOrderDesc());
        // The pay button doubles as the delete button: status 0 labels it for paying and also
        // shows the close button, status 1 hides both buttons, and status 3 relabels it for
        // deleting and hides close.
        if (item.getOrderStatus() == 0) {
            holder.tvPayStatus.setVisibility(View.VISIBLE);
            holder.tvPayStatus.setText("去支付");
            holder.tvCloseOrder.setVisibility(View.VISIBLE);
        } else if (item.getOrderStatus() == 1) {
            holder.tvPayStatus.setVisibility(View.GONE);
            holder.tvCloseOrder.setVisibility(View.GONE);
        } else if (item.getOrderStatus() == 3) {
            holder.tvPayStatus.setVisibility(View.VISIBLE);
            holder.tvPayStatus.setText("删除订单");
            holder.tvCloseOrder.setVisibility(View.GONE);
        }
        // The close button is only made visible for status 0, so this callback can only fire on an
        // unpaid order's row.
        holder.tvCloseOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onOrderClickListener != null) {
                    onOrderClickListener.onClose();
                }
            }
        });

        // The bound item's status is checked again at click time: 0 calls onPay, 3 calls onDelete,
        // and 1 does nothing, which matches the button being hidden for that status.
        holder.tvPayStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onOrderClickListener != null) {
                    if (item.getOrderStatus() == 0) {
                        onOrderClickListener.onPay();
                    } else if (item.getOrderStatus() == 3) {
                        onOrderClickListener.onDelete();
                    }

                }
            }
        });
    }

    /**
     * Looks up every child view once, when the holder is created, so onBindViewHolder only updates
     * their content.
     */
    static class OrderOverviewViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rlOrderStatus;
        ImageView ivOrderStatus;
        TextView tvOrderStatus;
        SimpleDraweeView sdvGoodsCover;
        TextView tvGoodsName;
        TextView tvGoodsDesc;
        TextView tvPayStatus;
        TextView tvCloseOrder;

        public OrderOverviewViewHolder(@NonNull View itemView) {
            super(itemView);
            rlOrderStatus = itemView.findViewById(R.id.rl_order_status);
            ivOrderStatus = itemView.findViewById(R.id.iv_order_status);
            tvOrderStatus = itemView.findViewById(R.id.tv_order_status);
            sdvGoodsCover = itemView.findViewById(R.id.sdv_goods_cover);
            tvGoodsName = itemView.findViewById(R.id.tv_goods_name);
            tvGoodsDesc = itemView.findViewById(R.id.tv_goods_desc);
            tvPayStatus = itemView.findViewById(R.id.tv_pay_status);
            tvCloseOrder = itemView.findViewById(R.id.tv_close_order);
        }
    }

    public void setOnOrderClickListener(OnOrderClickListener onOrderClickListener) {
        this.onOrderClickListener = onOrderClickListener;
    }

    /**
     * The callbacks take no arguments, so the receiver learns nothing from the call about which
     * order's row was tapped.
     */
    public interface OnOrderClickListener {
        void onPay();

        void onClose();

        void onDelete();
    }


}
