/*
 * Shows an order confirmation screen for one SKU, lets the user pick a coupon and a payment
 * channel, submits the order and hands off to WeChat Pay or Alipay. onCreate loads the order
 * summary from OrderRepository and fills the goods, coupon and price views. The coupon row opens a
 * chooser whose result returns through onActivityResult and recomputes the shown price locally.
 * Pressing pay submits skuId, payWay and chosenCoupons; the result either goes straight to a
 * status check or launches a payment SDK, whose success also ends in checkOrderStatus. That check
 * runs after a delay, routes to a result or failure page and closes the activity.
 */
package com.beltetor.kid.order.ui.activity;

import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.common.collect.Lists;
import com.beltetor.finger.retrofit_data.FingerResult;
import com.beltetor.finger.util.OtherAppUtil;
import com.beltetor.finger_lib_actionbar.FingerActionBarHelper;
import com.beltetor.finger_lib_common_base.FingerBaseAppCompatActivity;
import com.beltetor.finger_lib_common_base.FingerServiceFactory;
import com.beltetor.finger_lib_livedata_emptypage.EmptyPageObserver;
import com.beltetor.finger_lib_pay.PayAPI;
import com.beltetor.finger_lib_pay.PayResultEvent;
import com.beltetor.finger_lib_pay.alipay.AliPayReq;
import com.beltetor.finger_lib_pay.alipay.AliPayReqParam;
import com.beltetor.finger_lib_pay.wechat.WeChatPayReq;
import com.beltetor.finger_lib_pay.wechat.WeChatReqParam;
import com.beltetor.kid.R;
import com.beltetor.kid.base.widget.OnFastClickListener;
import com.beltetor.kid.base.widget.WaitingDialog;
import com.beltetor.kid.mainpage.ui.widget.CustomEmptyPageWidget;
import com.beltetor.kid.order.MoneyFormatUtil;
import com.beltetor.kid.order.bo.GoodsBO;
import com.beltetor.kid.order.bo.OrderSubmitPageBO;
import com.beltetor.kid.order.bo.TradeOrderStatusCheckResultBO;
import com.beltetor.kid.order.bo.TradeOrderSubmitResultBO;
import com.beltetor.kid.order.bo.UserCouponBO;
import com.beltetor.kid.order.repository.OrderRepository;
import com.beltetor.kid.utils.ToastUtil;
import com.beltetor.library.image.FrescoUtil;
import com.beltetor.library.utils.DisplayUtil;
import com.beltetor.library.utils.EventBusUtil;
import com.beltetor.library.utils.ListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The route path other modules use to open this screen; skuId is filled from the extra of the same
 * name by the companion injector.
 */
@Route(path = "/order/sign")
public class SignUpActivity extends FingerBaseAppCompatActivity {

    /**
     * Request code for the coupon chooser; it is the only code onActivityResult acts on.
     */
    private static final int CODE_CHOOSE_COUPONS = 1;

    /**
     * Used both to load the order summary and as the single SKU submitted at payment.
     */
    @Autowired(name = "skuId")
    Long skuId = 0L;

    SimpleDraweeView sdvGoodsCover;
    TextView tvGoodsName;
    TextView tvGoodsDesc;
    TextView tvGoodsDuration;
    TextView tvGoodsPrice;

    RelativeLayout rlCoupons;
    TextView tvCouponsCount;
    TextView tvCouponsVale;
    /**
     * Coupon sent with the order submission, null meaning none. Set from the server's preselected
     * coupon on load and replaced by the chooser result.
     */
    UserCouponBO chosenCoupons;
    /**
     * Starts empty so the chooser can open before data arrives; replaced wholesale by the server
     * list and again by the list the chooser returns.
     */
    List<UserCouponBO> couponList=new ArrayList<>();

    /**
     * Order total in fen, as passed to changeFen2Yuan, kept so a coupon change can recompute the
     * final price without another request.
     */
    int originalPrice;
    TextView tvFinalPrice;
    ImageView ivArrow;

    TextView tvCouponsValeBottom;
    TextView tvFinalPriceBottom;
    TextView tvPay;
    LinearLayout llAliPay;
    LinearLayout llWechatPay;
    LinearLayout llJDPay;
    CheckBox ckbAliPay;
    CheckBox ckbWechatPay;
    CheckBox ckbJDPay;
    CustomEmptyPageWidget emptyPageWidget;
    /**
     * Sent to submitOrder and checkOrderStatus and passed to the failure page; only the Alipay and
     * WeChat rows change it.
     */
    protected int payWay = PAY_WAY.WECHAT_PAY;
    /**
     * Created on each pay press and reused by checkOrderStatus, which needs a pay press to have
     * created it first.
     */
    WaitingDialog dialog;
    /**
     * Set from the submission result and read later by the delayed status check and the failure
     * route.
     */
    String tradeOrderCode;

    /**
     * Registers for EventBus before loading so WeChat results posted as PayResultEvent reach
     * onEvent; onDestroy unregisters.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        FingerActionBarHelper.init(this, "确认订单");
        // getDimension returns pixels and the one-argument setTextSize takes sp, so px2sp converts
        // the dimension back to sp.
        FingerActionBarHelper.getFingerActionBar().getCenterTextView().setTextSize(DisplayUtil.px2sp(getResources().getDimension(R.dimen.sp_18)));
        FingerActionBarHelper.getFingerActionBar().getCenterTextView().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        EventBusUtil.register(this);
        initView();
        getDataFromServer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtil.unRegister(this);
    }

    /**
     * Binds views and attaches listeners; it must run before getDataFromServer, whose observer
     * writes into these views and uses emptyPageWidget.
     */
    private void initView() {
        sdvGoodsCover = findViewById(R.id.sdv_goods_cover);
        tvGoodsName = findViewById(R.id.tv_goods_name);
        tvGoodsDesc = findViewById(R.id.tv_goods_desc);
        tvGoodsDuration = findViewById(R.id.tv_goods_duration);
        tvGoodsPrice = findViewById(R.id.tv_good_price);
        rlCoupons = findViewById(R.id.rl_coupons);
        rlCoupons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes a new ArrayList holding the current coupons so the chooser can mark a
                // selection; the result comes back under CODE_CHOOSE_COUPONS.
                FingerServiceFactory.getInstance().getFingerRouterService()
                                    .build("/order/chooseCoupons")
                                    .withSerializable("coupons", Lists.newArrayList(couponList))
                                    .navigation(SignUpActivity.this, CODE_CHOOSE_COUPONS);
            }
        });
        tvCouponsCount = findViewById(R.id.tv_coupons_count);
        tvCouponsVale = findViewById(R.id.tv_coupons_value);
        tvFinalPrice = findViewById(R.id.tv_final_price);
        ivArrow = findViewById(R.id.iv_arrow_right);
        tvCouponsValeBottom = findViewById(R.id.tv_coupons_value_bottom);
        tvFinalPriceBottom = findViewById(R.id.tv_final_price_bottom);
        tvPay = findViewById(R.id.tv_pay);

        tvPay.setOnClickListener(new OnFastClickListener() {
            @Override
            public void onNormalClick(View v) {
                //检查是否安装微信客户端
                if (payWay == PAY_WAY.WECHAT_PAY && !OtherAppUtil.isAppInstall(SignUpActivity.this, "com.tencent.mm")) {
                    ToastUtil.show(SignUpActivity.this, "未检测到微信客户端");
                    return;
                } else {
                    // The dialog stays up until the submission result arrives, and
                    // checkOrderStatus shows it again later.
                    dialog = new WaitingDialog(SignUpActivity.this);
                    dialog.setMsg("正在下单");
                    dialog.show();
                    // Only one SKU is ever submitted, wrapped in a list for the repository call.
                    List<Long> goodsSkuIds = new ArrayList<>();
                    goodsSkuIds.add(skuId);
                    pullThirdPay(goodsSkuIds);
                }
            }
        });

        llAliPay = findViewById(R.id.ll_ali_pay);
        llWechatPay = findViewById(R.id.ll_wechat_pay);
        llJDPay = findViewById(R.id.ll_jd_pay);
        ckbAliPay = findViewById(R.id.ckb_ali_pay);
        ckbWechatPay = findViewById(R.id.ckb_wechat_pay);
        ckbJDPay = findViewById(R.id.ckb_jd_pay);
        // Each row sets payWay and then calls update so the checkboxes match it.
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
        emptyPageWidget = findViewById(R.id.empty_page_widget);
        // Retry reruns the whole load, which also resets the price and coupon views from the
        // server response.
        emptyPageWidget.setRetryListener(new CustomEmptyPageWidget.RetryListener() {
            @Override
            public void retry() {
                getDataFromServer();
            }
        });
    }


    /**
     * Loads the summary for skuId and the current user id; EmptyPageObserver drives
     * emptyPageWidget and calls onSuccess with the data. Only the first item is shown, so the
     * response must carry at least one item.
     */
    private void getDataFromServer() {
        OrderRepository orderRepository = OrderRepository.getInstance();
        orderRepository.getOrderInfo(skuId, FingerServiceFactory.getInstance().getFingerAccountServiceForKids().getUserId())
                       .observe(this, new EmptyPageObserver<OrderSubmitPageBO>(emptyPageWidget) {
                           @Override
                           protected void onSuccess(OrderSubmitPageBO orderSubmitPageBO) {
                               //更新item的信息
                               GoodsBO goods = orderSubmitPageBO.getItems().get(0);
                               FrescoUtil.displayImage(sdvGoodsCover, goods.getCover());
                               tvGoodsName.setText(goods.getGoodsName());
                               // An empty SKU name hides the description line rather than showing
                               // blank text.
                               if (TextUtils.isEmpty(goods.getSkuName())) {
                                   tvGoodsDesc.setVisibility(View.GONE);
                               } else {
                                   tvGoodsDesc.setText(goods.getSkuName());
                               }

                               //更新总价
                               originalPrice = orderSubmitPageBO.getTotalPrice();
                               // Replacing the local list means the chooser later opens with the
                               // server's coupons and their selection flags.
                               couponList=orderSubmitPageBO.getCoupons();
                               String originalPrice_yuan = MoneyFormatUtil.changeFen2Yuan(originalPrice);
                               tvGoodsPrice.setText(String.format("¥%s", originalPrice_yuan));
                               //更新优惠券
                               if (ListUtils.isNotEmpty(couponList)) {
                                   tvCouponsCount.setVisibility(View.VISIBLE);
                                   tvCouponsCount.setText(String.format("%d张可用", couponList.size()));
                                   //获取已选择的优惠券
                                   for (UserCouponBO item : couponList) {
                                       if (item.isSelected()) {
                                           chosenCoupons = item;
                                           break;
                                       }
                                   }
                                   String couponPrice = MoneyFormatUtil.changeFen2Yuan(orderSubmitPageBO.getCouponPrice());
                                   tvCouponsVale.setText(String.format("-¥%s", couponPrice));
                                   tvCouponsValeBottom.setVisibility(View.VISIBLE);
                                   tvCouponsValeBottom.setText(String.format("已优惠¥%s", couponPrice));
                               } else {//没有优惠券
                                   // With no coupons the row is disabled so the chooser cannot
                                   // open, and the arrow is hidden but still takes its space.
                                   rlCoupons.setEnabled(false);
                                   tvCouponsVale.setText("无可用优惠券");
                                   ivArrow.setVisibility(View.INVISIBLE);
                               }
                               // Here the final price is the server's totalPay; after a coupon
                               // change refreshUIByCoupons recomputes it locally instead.
                               String finalPrice = MoneyFormatUtil.changeFen2Yuan(orderSubmitPageBO.getTotalPay());
                               tvFinalPrice.setText(String.format("¥%s", finalPrice));
                               tvFinalPriceBottom.setText(String.format("¥%s", finalPrice));
                           }
                       });
    }

    /**
     * Syncs the checkboxes with payWay; the JD box is unchecked in both branches, and any other
     * payWay value leaves all three unchanged.
     */
    private void update() {
        if (payWay == PAY_WAY.WECHAT_PAY) {
            ckbWechatPay.setChecked(true);
            ckbAliPay.setChecked(false);
            ckbJDPay.setChecked(false);
        } else if (payWay == PAY_WAY.ALI_PAY) {
            ckbWechatPay.setChecked(false);
            ckbAliPay.setChecked(true);
            ckbJDPay.setChecked(false);
        }
    }


    /**
     * Submits the order; on success it dismisses the dialog, stores tradeOrderCode, then either
     * checks status at once when the server reports direct success or launches the SDK for the
     * payWay the server returned, not the local one. On failure the server message is toasted.
     */
    private void pullThirdPay(List<Long> goodsSkuIds) {
        OrderRepository orderRepository = OrderRepository.getInstance();
        orderRepository.submitOrder(goodsSkuIds,
                                     payWay,
                                     chosenCoupons)
                       .observe(this, new Observer<FingerResult<TradeOrderSubmitResultBO>>() {
                           @Override
                           public void onChanged(@Nullable FingerResult<TradeOrderSubmitResultBO> tradeOrderSubmitResultBOFingerResult) {
                               if (tradeOrderSubmitResultBOFingerResult.isSuccess()) {
                                   dialog.dismiss();
                                   TradeOrderSubmitResultBO tradeOrderSubmitResultBO = tradeOrderSubmitResultBOFingerResult.getRes();
                                   tradeOrderCode=tradeOrderSubmitResultBO.getTradeOrderCode();
                                   if (tradeOrderSubmitResultBO.isDirectSuccess()) {//直接成功
                                       checkOrderStatus();
                                   }else {
                                       if (tradeOrderSubmitResultBO.getPayWay() == PAY_WAY.WECHAT_PAY) {//调起微信
                                           // WeChat's pay context is a JSON object string parsed
                                           // into a map of request fields, while Alipay's is
                                           // passed on as a string.
                                           Map<String, String> payContext = JSON.parseObject(tradeOrderSubmitResultBO.getPayContext(), HashMap.class);
                                           weChatPay(payContext);
                                       } else if (tradeOrderSubmitResultBO.getPayWay() == PAY_WAY.ALI_PAY) {//调起支付宝
                                           aliPay(tradeOrderSubmitResultBO.getPayContext());
                                       }
                                   }
                               } else if (tradeOrderSubmitResultBOFingerResult.isFailure()) {
                                   dialog.dismiss();
                                   ToastUtil.show(SignUpActivity.this, tradeOrderSubmitResultBOFingerResult.getMsg());
                               }
                           }
                       });
    }

    /**
     * Builds a WeChat request from the parsed context and sends it; the outcome arrives later as a
     * PayResultEvent in onEvent.
     */
    private void weChatPay(Map<String, String> payContext) {
        WeChatReqParam weChatReqParam = new WeChatReqParam(payContext);
        WeChatPayReq weChatPayReq = new WeChatPayReq.Builder().with(this)
                                                              .setWeChatReqParam(weChatReqParam)
                                                              .create();
        PayAPI.getInstance()
              .sendPayRequestWithOutKey(weChatPayReq);
    }

    /**
     * Receives PayResultEvent through the registration made in onCreate; only success leads to
     * checkOrderStatus, while failure and cancel just toast and leave the user on this screen.
     */
    public void onEvent(PayResultEvent payResultEvent) {
        if (payResultEvent.getType() == PayResultEvent.PAY_SUCCESS) {
            ToastUtil.showBottom(this, "微信支付成功");
            checkOrderStatus();
        } else if (payResultEvent.getType() == PayResultEvent.PAY_FAIL) {
            ToastUtil.show(this, "微信支付失败");
        } else if (payResultEvent.getType() == PayResultEvent.PAY_CANCEL) {
            ToastUtil.show(this, "微信支付取消");
        }
    }

    /**
     * Builds an Alipay request from the pay context and attaches a listener; only onPaySuccess
     * starts the status check, and the confirming, failure and cancel callbacks only toast.
     */
    private void aliPay(String payContext) {
        AliPayReqParam aliPayReqParam = new AliPayReqParam(payContext);
        AliPayReq aliPayReq = new AliPayReq.Builder().with(this)
                                                     .setAliPayReqParam(aliPayReqParam)
                                                     .create()
                                                     .setOnAliPayListener(new AliPayReq.OnAliPayListener() {
                                                         @Override
                                                         public void onPaySuccess(String resultInfo) {
                                                             ToastUtil.showBottom(SignUpActivity.this, "支付宝支付成功");
                                                             checkOrderStatus();
                                                         }

                                                         @Override
                                                         public void onPayFailure(String resultInfo) {
                                                             ToastUtil.show(SignUpActivity.this, "支付宝支付失败");
                                                         }

                                                         @Override
                                                         public void onPayConfirmimg(String resultInfo) {
                                                             ToastUtil.show(SignUpActivity.this, "支付宝支付确认中");

                                                         }

                                                         @Override
                                                         public void onPayCancel(String resultInfo) {
                                                             ToastUtil.show(SignUpActivity.this, "支付宝支付取消");
                                                         }
                                                     });
        PayAPI.getInstance()
              .sendPayRequestByOrderInfo(aliPayReq);
    }

    /**
     * Shows the waiting dialog again, then after 3000 ms asks the server for the status of
     * tradeOrderCode using the local payWay. It relies on dialog and tradeOrderCode having been
     * set by pullThirdPay.
     */
    private void checkOrderStatus() {
        dialog.setMsg("请稍候...");
        dialog.show();
        // A Handler created with no argument binds to the calling thread's looper, so the runnable
        // runs on the thread that called checkOrderStatus.
        Handler handler=new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                OrderRepository orderRepository = OrderRepository.getInstance();
                orderRepository.checkOrderStatus(tradeOrderCode,payWay)
                               .observe(SignUpActivity.this, new Observer<FingerResult<TradeOrderStatusCheckResultBO>>() {
                                   @Override
                                   public void onChanged(@Nullable FingerResult<TradeOrderStatusCheckResultBO> tradeOrderStatusCheckResultBOFingerResult) {
                                       if (tradeOrderStatusCheckResultBOFingerResult.isSuccess()) {
                                           dialog.dismiss();
                                           // Status 1 is the only value that opens the server's
                                           // route URL; any other status goes to the failure page
                                           // with the order code and payWay.
                                           if (tradeOrderStatusCheckResultBOFingerResult.getRes().getStatus()==1){
                                               Uri uri = Uri.parse(tradeOrderStatusCheckResultBOFingerResult.getRes().getRouteUrl());
                                               FingerServiceFactory.getInstance().getFingerRouterService().build(uri).navigation();
                                           }else {
                                               FingerServiceFactory.getInstance().getFingerRouterService().build("/order/payFial")
                                                                   .withString("tradeOrderCode",tradeOrderCode)
                                                                    .withInt("payWay",payWay)
                                                                   .navigation();
                                           }
                                           // Finishing after navigating means Back from the next
                                           // page does not return to this order form.
                                           finish();
                                       } else if (tradeOrderStatusCheckResultBOFingerResult.isFailure()) {
                                           dialog.dismiss();
                                           // A failed status request is treated like an unpaid
                                           // order and goes to the same failure page.
                                           FingerServiceFactory.getInstance().getFingerRouterService().build("/order/payFial")
                                                               .withString("tradeOrderCode",tradeOrderCode)
                                                               .withInt("payWay",payWay)
                                                               .navigation();
                                           finish();
                                       }
                                   }
                               });
            }
        },3000);

    }


    /**
     * Handles only the coupon chooser result: the returned list replaces couponList and its first
     * flagged coupon becomes chosenCoupons.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling the chooser keeps the previous coupon and prices.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case CODE_CHOOSE_COUPONS:
                couponList = (List<UserCouponBO>) data.getSerializableExtra("coupons");
                // Cleared first so a returned list with nothing selected means no coupon, shown
                // through refreshUIDefault.
                chosenCoupons = null;
                for (UserCouponBO temp : couponList) {
                    if (temp.isSelected()) {
                        chosenCoupons = temp;
                        break;
                    }
                }
                if (chosenCoupons == null) {
                    refreshUIDefault();
                    return;
                }
                refreshUIByCoupons(chosenCoupons);
                break;
        }
    }

    private void refreshUIByCoupons(UserCouponBO coupons) {
        // Unlike the initial load, which shows the server's couponPrice, this shows the coupon's
        // own amount.
        String couponPrice = MoneyFormatUtil.changeFen2Yuan(coupons.getAmount());
        tvCouponsVale.setText(String.format("-¥%s", couponPrice));
        tvCouponsValeBottom.setVisibility(View.VISIBLE);
        tvCouponsValeBottom.setText(String.format("已优惠¥%s", couponPrice));

        // Example: a total of 5000 fen with a 6000 fen coupon gives -1000, clamped to 0, so the
        // screen shows ¥0 rather than a negative price.
        int finalPrice = originalPrice - coupons.getAmount();
        if (finalPrice < 0) {
            finalPrice = 0;
        }
        String finalPriceStr = MoneyFormatUtil.changeFen2Yuan(finalPrice);
        tvFinalPrice.setText(String.format("¥%s", finalPriceStr));
        tvFinalPriceBottom.setText(String.format("¥%s", finalPriceStr));
    }


    /**
     * Used when the chooser returns with nothing selected: shows the no-coupon text, hides the
     * bottom discount line and shows the undiscounted original price.
     */
    private void refreshUIDefault() {
        tvCouponsVale.setText("不使用");
        tvCouponsValeBottom.setVisibility(View.GONE);
        String finalPriceStr = MoneyFormatUtil.changeFen2Yuan(originalPrice);
        tvFinalPrice.setText(String.format("¥%s", finalPriceStr));
        tvFinalPriceBottom.setText(String.format("¥%s", finalPriceStr));
    }

    /**
     * Integer codes for payment channels, compared with the payWay the server returns and sent to
     * submitOrder, checkOrderStatus and the failure page.
     */
    public interface PAY_WAY {
        int WECHAT_PAY = 1;
        int ALI_PAY = 2;
    }

}
