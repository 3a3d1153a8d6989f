/*
 * Shows a bottom-anchored dialog where the user picks one of two payment ways and confirms.
 * onCreate lays out the window, binds the views and calls update, which syncs the two check boxes
 * and the pay button text to the payWay field. Tapping either option row rewrites payWay and calls
 * update again, and the pay button dismisses the dialog and hands payWay to the listener. Callers
 * chain setGoodsPrice and setOnClickListener before show, because the price is only read inside
 * update.
 */
package com.beltetor.kid.order.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltetor.kid.R;
import com.beltetor.kid.base.widget.OnFastClickListener;
import com.beltetor.kid.order.MoneyFormatUtil;

public class ChoosePayWayDialog extends Dialog {

    ImageView ivClose;

    LinearLayout llAliPay;
    LinearLayout llWechatPay;

    CheckBox ckbAliPay;
    CheckBox ckbWechatPay;

    private OnClickListener listener;
    TextView tvPay;

    /**
     * Starts at WECHAT_PAY, so the first update checks that box; only the two row click handlers
     * change it, which keeps it at 1 or 2 and means update always takes one of its two branches.
     */
    private int payWay = PAY_WAY.WECHAT_PAY;

    /**
     * Read only by update through MoneyFormatUtil.changeFen2Yuan, so a price set after the dialog
     * is created appears only after the next option tap.
     */
    int goodsPrice;

    public interface PAY_WAY {
        int WECHAT_PAY = 1;
        int ALI_PAY = 2;
    }

    public interface OnClickListener {
        void onConfirmClick(int payWay);
    }

    public ChoosePayWayDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay_way);

        setDialogStartPositon();
        initView();
        update();
    }

    private void setDialogStartPositon() {
        Window window = getWindow();
        //设置弹出动画
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.main_menu_animStyle);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Taps outside the dialog do not dismiss it, so the close icon and the pay button are the
        // only ways out.
        this.setCanceledOnTouchOutside(false);
    }

    public ChoosePayWayDialog setGoodsPrice(int price) {
        goodsPrice = price;
        return this;
    }

    private void initView() {

        ivClose = findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        llAliPay = findViewById(R.id.ll_ali_pay);
        llWechatPay = findViewById(R.id.ll_wechat_pay);
        ckbAliPay = findViewById(R.id.ckb_ali_pay);
        ckbWechatPay = findViewById(R.id.ckb_wechat_pay);

        llAliPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payWay = PAY_WAY.ALI_PAY;
                update();
            }
        });

        llWechatPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payWay = PAY_WAY.WECHAT_PAY;
                update();
            }
        });

        tvPay = findViewById(R.id.tv_pay);
        tvPay.setOnClickListener(new OnFastClickListener() {
            @Override
            public void onNormalClick(View v) {
                // Dismisses first, then reports payWay; with no listener set, the tap only closes
                // the dialog.
                dismiss();
                if (listener != null) {
                    listener.onConfirmClick(payWay);
                }
            }
        });
    }

    private void update() {

        String price = MoneyFormatUtil.changeFen2Yuan(goodsPrice);

        if (payWay == PAY_WAY.WECHAT_PAY) {
            ckbWechatPay.setChecked(true);
            ckbAliPay.setChecked(false);
            tvPay.setText(String.format("微信支付 ¥%s", price));
        } else if (payWay == PAY_WAY.ALI_PAY) {
            ckbWechatPay.setChecked(false);
            ckbAliPay.setChecked(true);
            tvPay.setText(String.format("支付宝支付 ¥%s", price));
        }
    }

    /**
     * Returns this so it can be chained with setGoodsPrice before show.
     */
    public ChoosePayWayDialog setOnClickListener(OnClickListener listener) {
        this.listener = listener;
        return this;
    }
}
