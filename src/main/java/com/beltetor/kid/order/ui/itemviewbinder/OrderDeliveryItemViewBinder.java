/*
 * Shows one logistics record: the title of its part, the carrier name, the express number and the
 * last update time. It offers two actions. The detail link builds a web address from
 * TuoApplication.currentH5Server plus the lgOrderCode and expressNo query values and hands it to
 * the router service. The copy icon puts the displayed express number on the system clipboard and
 * shows a toast.
 */
package com.beltetor.kid.order.ui.itemviewbinder;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltetor.finger.util.DateUtil;
import com.beltetor.finger_lib_common_base.FingerServiceFactory;
import com.beltetor.kid.R;
import com.beltetor.kid.TuoApplication;
import com.beltetor.kid.order.bo.LogisticsOrderInfo;
import com.beltetor.kid.utils.ToastUtil;
import com.beltetor.library.AppHolder;

import java.util.Date;
import java.util.Objects;

import me.drakeet.multitype.ItemViewBinder;

public class OrderDeliveryItemViewBinder extends ItemViewBinder<LogisticsOrderInfo, OrderDeliveryItemViewBinder.OrderDeliveryViewHolder> {

    @NonNull
    @Override
    protected OrderDeliveryViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.viewholder_order_delivery, parent, false);
        return new OrderDeliveryViewHolder(layout);
    }

    @Override
    protected void onBindViewHolder(@NonNull final OrderDeliveryViewHolder viewHolder, @NonNull final LogisticsOrderInfo logisticsOrderInfo) {
        viewHolder.tvDeliveryPart.setText(logisticsOrderInfo.getTitle());
        viewHolder.tvDeliveryDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address is built when the link is clicked, so it uses whatever
                // currentH5Server holds at that moment rather than at bind time.
                String router = String.format(TuoApplication.currentH5Server+"logistics?lgOrderCode=%s&expressNo=%s",
                        logisticsOrderInfo.getLgOrderCode(),logisticsOrderInfo.getExpressNo());
                FingerServiceFactory.getInstance().getFingerRouterService().startRouter(router,viewHolder.itemView.getContext());
            }
        });
        viewHolder.tvDeliveryCompany.setText(logisticsOrderInfo.getLogisticsCompanyName());
        viewHolder.tvDeliveryNo.setText(logisticsOrderInfo.getExpressNo());
        viewHolder.ivCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Objects.requireNonNull throws NullPointerException if AppHolder has no
                // application. The copied text is read from tvDeliveryNo, which the bind step sets
                // from getExpressNo. The "wechatCode" label is only clip metadata, and only the
                // text is pasted.
                ClipboardManager cm = (ClipboardManager) Objects.requireNonNull(AppHolder.getApplication()).getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("wechatCode", viewHolder.tvDeliveryNo.getText().toString());
                cm.setPrimaryClip(clipData);
                // The toast tells the user the express number has been copied.
                ToastUtil.show(AppHolder.getApplication(),"快递单号已复制");
            }
        });
        // Date(long) reads getLastUpdateTime as epoch milliseconds. The pattern pads every field
        // and includes seconds.
        viewHolder.tvLastUpdate.setText(DateUtil.dateFormate(new Date(logisticsOrderInfo.getLastUpdateTime()), "yyyy年MM月dd日 HH:mm:ss"));
    }

    /**
     * Caches the six views that the bind step and its two click listeners use.
     */
    static class OrderDeliveryViewHolder extends RecyclerView.ViewHolder {

        TextView tvDeliveryPart;
        TextView tvDeliveryDetail;
        TextView tvDeliveryCompany;
        TextView tvDeliveryNo;
        ImageView ivCopy;
        TextView tvLastUpdate;

        public OrderDeliveryViewHolder(@NonNull View itemView) {
            super(itemView);
            tvDeliveryPart = itemView.findViewById(R.id.tv_delivery_part);
            tvDeliveryDetail = itemView.findViewById(R.id.tv_delivery_detail);
            tvDeliveryCompany = itemView.findViewById(R.id.tv_delivery_company);
            tvDeliveryNo = itemView.findViewById(R.id.tv_delivery_no);
            ivCopy = itemView.findViewById(R.id.iv_copy);
            tvLastUpdate = itemView.findViewById(R.id.tv_last_update);
        }
    }
}
