/*
 * Shows one trade order's detail screen, reached by route with a tradeOrderCode, and lets the user
 * pay, close or delete that order. getDataFromServer loads the order, and translateBO2List
 * flattens it into a typed item list. The MultiTypeAdapter renders that list through one binder
 * per item class, and the overview binder's callbacks start the pay, close and delete flows.
 * Payment goes from a pay-way dialog to pullThirdPay, then to the WeChat or Alipay SDK, and each
 * SDK success ends in checkOrderStatus. The shared dialog field and orderPrice carry state between
 * these steps, and each successful close, delete or confirmed payment posts RefreshOrderEvent.
 */
package com.beltetor.kid.order.ui.activity;

import android.arch.lifecycle.Observer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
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
import com.beltetor.kid.base.widget.CommonConfirmDialog;
import com.beltetor.kid.base.widget.WaitingDialog;
import com.beltetor.kid.mainpage.ui.widget.CustomEmptyPageWidget;
import com.beltetor.kid.order.bo.GoodsBO;
import com.beltetor.kid.order.bo.LogisticsOrderInfo;
import com.beltetor.kid.order.bo.OrderDetailPageBO;
import com.beltetor.kid.order.bo.ThirdPartPayInfoBO;
import com.beltetor.kid.order.bo.TradeOrderStatusCheckResultBO;
import com.beltetor.kid.order.event.RefreshOrderEvent;
import com.beltetor.kid.order.repository.OrderRepository;
import com.beltetor.kid.order.ui.itemviewbinder.OrderAddressItemViewBinder;
import com.beltetor.kid.order.ui.itemviewbinder.OrderDeliveryItemViewBinder;
import com.beltetor.kid.order.ui.itemviewbinder.OrderDetailItemViewBinder;
import com.beltetor.kid.order.ui.itemviewbinder.OrderNoDeliveryItemViewBinder;
import com.beltetor.kid.order.ui.itemviewbinder.OrderOverviewItemViewBinder;
import com.beltetor.kid.order.ui.widget.ChoosePayWayDialog;
import com.beltetor.kid.order.vo.OrderAddressVO;
import com.beltetor.kid.order.vo.OrderDetailVO;
import com.beltetor.kid.order.vo.OrderOverviewVO;
import com.beltetor.kid.utils.ToastUtil;
import com.beltetor.library.utils.EventBusUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.MultiTypeAdapter;

@Route(path = "/order/order_detail")
public class OrderDetailActivity extends FingerBaseAppCompatActivity {


    /**
     * Filled from the launching intent's "tradeOrderCode" string extra by the injector. It stays
     * null, with only a log line, when the extra is absent, and it is passed unchanged to every
     * repository call in this activity.
     */
    @Autowired(name = "tradeOrderCode")
    String tradeOrderCode;

    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
    CustomEmptyPageWidget emptyPageWidget;
    MultiTypeAdapter multiTypeAdapter;

    /**
     * Amount to charge, taken from getThirdPayAmount on each successful load and handed to the
     * pay-way dialog; it is 0 until the first load succeeds.
     */
    int orderPrice;

    /**
     * Shared waiting dialog: pullThirdPay, closeOrder and deleteOrder each replace it, while
     * checkOrderStatus reuses whatever instance pullThirdPay left behind, so a payment check needs
     * an earlier pullThirdPay call.
     */
    WaitingDialog dialog;

    /**
     * initView must run before getDataFromServer because the load observer writes to
     * emptyPageWidget, multiTypeAdapter and swipeRefreshLayout, which initView assigns.
     * Registering with EventBus here lets onEvent receive WeChat pay results.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail_new);
        FingerActionBarHelper.init(this, "");
        EventBusUtil.register(this);

        initView();

        getDataFromServer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so pay-result events stop reaching this activity
        // once it is destroyed.
        EventBusUtil.unRegister(this);
    }

    private void initView() {
        initSwipeRefreshLayout();
        initRecyclerView();
        emptyPageWidget = findViewById(R.id.empty_page_widget);
        // Retry from the empty page repeats the full detail load.
        emptyPageWidget.setRetryListener(new CustomEmptyPageWidget.RetryListener() {
            @Override
            public void retry() {
                getDataFromServer();
            }
        });
    }


    /**
     * 设置刷新事件
     */
    private void initSwipeRefreshLayout() {
        this.swipeRefreshLayout = findViewById(R.id.swiperefresh);
        // Pull-to-refresh stays off until the first successful load enables it in
        // getDataFromServer.
        swipeRefreshLayout.setEnabled(false);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getDataFromServer();
                // The spinner is cleared as soon as the request is issued, not when its result
                // arrives.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    private void initRecyclerView() {
        this.recyclerView = findViewById(R.id.recycleview);
        multiTypeAdapter = new MultiTypeAdapter();

        // Only this binder raises user actions, and the pay, close and delete flows it starts all
        // act on the tradeOrderCode from the intent.
        OrderOverviewItemViewBinder orderOverviewItemViewBinder = new OrderOverviewItemViewBinder();
        orderOverviewItemViewBinder.setOnOrderClickListener(new OrderOverviewItemViewBinder.OnOrderClickListener() {
            @Override
            public void onPay() {
                ChoosePayWayDialog dialog = new ChoosePayWayDialog(OrderDetailActivity.this, R.style.DialogTheme)
                        .setGoodsPrice(orderPrice)
                        .setOnClickListener(new ChoosePayWayDialog.OnClickListener() {
                            @Override
                            public void onConfirmClick(int payWay) {

                                // 1 为微信支付，需先确认已安装微信
                                if (payWay == ChoosePayWayDialog.PAY_WAY.WECHAT_PAY && !OtherAppUtil.isAppInstall(OrderDetailActivity.this, "com.tencent.mm")) {
                                    ToastUtil.show(OrderDetailActivity.this, "未检测到微信客户端");
                                } else {
                                    pullThirdPay(tradeOrderCode, payWay);
                                }

                            }
                        });
                dialog.show();
            }

            @Override
            public void onClose() {

                final CommonConfirmDialog confirmDialog = new CommonConfirmDialog(OrderDetailActivity.this);

                // Closing needs an explicit confirm: cancel only dismisses the dialog, while
                // confirm dismisses it and then calls closeOrder.
                confirmDialog.setTitle("确认关闭订单")
                        .setCancel("取消")
                        .setConfirm("确认关闭")
                        .setOnClickListener(new CommonConfirmDialog.OnClickListener() {
                            @Override
                            public void onCancelClick() {
                                confirmDialog.dismiss();
                            }

                            @Override
                            public void onConfirmClick() {
                                confirmDialog.dismiss();
                                closeOrder(tradeOrderCode);
                            }
                        });
                confirmDialog.show();
            }

            @Override
            public void onDelete() {

                final CommonConfirmDialog confirmDialog = new CommonConfirmDialog(OrderDetailActivity.this);

                // Same confirm pattern as closing, ending in deleteOrder, which finishes the
                // activity on success.
                confirmDialog.setTitle("确认删除订单")
                        .setCancel("取消")
                        .setConfirm("确认删除")
                        .setOnClickListener(new CommonConfirmDialog.OnClickListener() {
                            @Override
                            public void onCancelClick() {
                                confirmDialog.dismiss();
                            }

                            @Override
                            public void onConfirmClick() {
                                confirmDialog.dismiss();
                                deleteOrder(tradeOrderCode);
                            }
                        });
                confirmDialog.show();
            }
        });

        // Each item class produced by translateBO2List maps to one binder. Boolean maps to the
        // no-delivery binder, so the true placeholder added there renders as that row, and each
        // LogisticsOrderInfo renders as a delivery row.
        multiTypeAdapter.register(OrderOverviewVO.class, orderOverviewItemViewBinder);
        multiTypeAdapter.register(OrderAddressVO.class, new OrderAddressItemViewBinder());
        multiTypeAdapter.register(OrderDetailVO.class, new OrderDetailItemViewBinder());
        multiTypeAdapter.register(LogisticsOrderInfo.class, new OrderDeliveryItemViewBinder());
        multiTypeAdapter.register(Boolean.class, new OrderNoDeliveryItemViewBinder());


        recyclerView.setAdapter(multiTypeAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
    }

    private void getDataFromServer() {
        // The observer is given emptyPageWidget and uses this activity as lifecycle owner. On
        // success it updates the price, the list and the refresh switch.
        OrderRepository.getInstance().getOrderDetail(tradeOrderCode).observe(this, new EmptyPageObserver<OrderDetailPageBO>(emptyPageWidget) {
            @Override
            protected void onSuccess(OrderDetailPageBO orderDetailPageBO) {
                orderPrice = orderDetailPageBO.getThirdPayAmount();
                // The whole list is replaced and redrawn on each load, so reloads after closing or
                // paying rebuild every row.
                multiTypeAdapter.setItems(translateBO2List(orderDetailPageBO));
                multiTypeAdapter.notifyDataSetChanged();

                swipeRefreshLayout.setEnabled(true);
            }
        });
    }

    /**
     * Builds rows in a fixed order: overview, optional address, order detail, then either all
     * logistics entries or a single true placeholder. Example: with null logistics info and
     * hasLogisticsInfo 1, the list is overview, detail, true; with hasLogisticsInfo 0, it is only
     * overview and detail.
     */
    private List translateBO2List(OrderDetailPageBO orderDetailPageBO) {

        List items = Lists.newArrayList();

        OrderOverviewVO orderOverviewVO = new OrderOverviewVO();
        // Requires at least one item, and the first must be a GoodsBO. The overview shows only
        // that first item's cover, name and sku name.
        GoodsBO goodsBO = (GoodsBO) orderDetailPageBO.getItems().get(0);
        orderOverviewVO.setOrderCover(goodsBO.getCover());
        orderOverviewVO.setOrderName(goodsBO.getGoodsName());
        orderOverviewVO.setOrderDesc(goodsBO.getSkuName());
        orderOverviewVO.setOrderStatus(orderDetailPageBO.getStatus());

        items.add(orderOverviewVO);

        // The address row appears only when logistics info exists and its name, phone and full
        // address are all non-null. A partial address is dropped entirely.
        if (orderDetailPageBO.getLogisticsInfo() != null && orderDetailPageBO.getLogisticsInfo().getName() != null && orderDetailPageBO.getLogisticsInfo().getPhone() != null &&
                orderDetailPageBO.getLogisticsInfo().getFullAddress() != null) {
            OrderAddressVO orderAddressVO = new OrderAddressVO();
            orderAddressVO.setName(orderDetailPageBO.getLogisticsInfo().getName());
            orderAddressVO.setPhone(orderDetailPageBO.getLogisticsInfo().getPhone());
            orderAddressVO.setAddress(orderDetailPageBO.getLogisticsInfo().getFullAddress());
            items.add(orderAddressVO);
        }

        OrderDetailVO orderDetailVO = new OrderDetailVO();
        orderDetailVO.setOrderCreateTime(orderDetailPageBO.getCreateTime());
        orderDetailVO.setOrderPayTime(orderDetailPageBO.getPayTime());
        orderDetailVO.setOrderTotalAmount(orderDetailPageBO.getTotalPayAmount());
        orderDetailVO.setOrderCouponsAmount(orderDetailPageBO.getCouponAmount());
        orderDetailVO.setThirdPayAmount(orderDetailPageBO.getThirdPayAmount());
        orderDetailVO.setOrderCode(orderDetailPageBO.getTradeOrderCode());
        orderDetailVO.setStatus(orderDetailPageBO.getStatus());
        items.add(orderDetailVO);

        // Logistics info takes priority over the hasLogisticsInfo flag, which is read only when
        // the info object is null.
        if (orderDetailPageBO.getLogisticsInfo() != null) {
            items.addAll(orderDetailPageBO.getLogisticsInfo().getLogisticsOrderInfoList());
        } else if (orderDetailPageBO.getHasLogisticsInfo() == 1) {
            items.add(true);
        }
        return items;
    }


    /**
     * Asks the server for third-party pay parameters for the chosen pay way, then hands them to
     * the matching SDK. The pay way in the response, not the one requested, picks the SDK.
     */
    private void pullThirdPay(String tradeOrderCode, Integer payWay) {

        dialog = new WaitingDialog(this);
        dialog.setMsg("正在支付");
        dialog.show();

        OrderRepository.getInstance().payOrder(tradeOrderCode, payWay).observe(this, new Observer<FingerResult<ThirdPartPayInfoBO>>() {

            @Override
            public void onChanged(@Nullable FingerResult<ThirdPartPayInfoBO> thirdPartPayInfoBOFingerResult) {
                // A result that is neither success nor failure leaves the waiting dialog showing.
                // A success whose pay way is neither WeChat nor Alipay only dismisses it.
                if (thirdPartPayInfoBOFingerResult.isSuccess()) {
                    dialog.dismiss();
                    ThirdPartPayInfoBO thirdPartPayInfoBO = thirdPartPayInfoBOFingerResult.getRes();
                    if (thirdPartPayInfoBO.getPayWay() == ChoosePayWayDialog.PAY_WAY.WECHAT_PAY) {
                        //微信支付
                        Map<String, String> payContext = JSON.parseObject(thirdPartPayInfoBO.getPayContext(), HashMap.class);
                        weChatPay(payContext);
                    } else if (thirdPartPayInfoBO.getPayWay() == ChoosePayWayDialog.PAY_WAY.ALI_PAY) {
                        //支付宝支付
                        aliPay(thirdPartPayInfoBO.getPayContext());
                    }
                } else if (thirdPartPayInfoBOFingerResult.isFailure()) {
                    dialog.dismiss();
                    ToastUtil.show(OrderDetailActivity.this, thirdPartPayInfoBOFingerResult.getMsg());
                }
            }
        });
    }

    /**
     * The WeChat outcome does not come back here. It arrives later as a PayResultEvent handled by
     * onEvent.
     */
    private void weChatPay(Map<String, String> payContext) {
        WeChatReqParam weChatReqParam = new WeChatReqParam(payContext);
        WeChatPayReq weChatPayReq = new WeChatPayReq.Builder().with(this)  // 当前的Activity
                .setWeChatReqParam(weChatReqParam)// 微信支付参数封装
                .create();
        PayAPI.getInstance().sendPayRequestWithOutKey(weChatPayReq);
    }


    /**
     * 微信支付回调
     */
    public void onEvent(PayResultEvent event) {
        // Only a success triggers the server-side status check, with pay way 1. Failure and cancel
        // just show a toast and leave the order as it was.
        if (event.getType() == PayResultEvent.PAY_SUCCESS) {
            ToastUtil.showBottom(this, "微信支付成功");
            checkOrderStatus(1);
        } else if (event.getType() == PayResultEvent.PAY_FAIL) {
            ToastUtil.show(this, "微信支付失败");
        } else if (event.getType() == PayResultEvent.PAY_CANCEL) {
            ToastUtil.show(this, "微信支付取消");
        }
    }

    /**
     * Unlike WeChat, the Alipay result arrives through the listener set here. Only onPaySuccess
     * goes on to checkOrderStatus, with pay way 2; the confirming, failure and cancel callbacks
     * only show a toast.
     */
    private void aliPay(String payContext) {
        AliPayReqParam aliPayReqParam = new AliPayReqParam(payContext);
        AliPayReq aliPayReq = new AliPayReq.Builder().with(this)
                .setAliPayReqParam(aliPayReqParam)
                .create().setOnAliPayListener(new AliPayReq.OnAliPayListener() {
                    @Override
                    public void onPaySuccess(String resultInfo) {
                        ToastUtil.showBottom(OrderDetailActivity.this, "支付宝支付成功");
                        checkOrderStatus(2);
                    }

                    @Override
                    public void onPayFailure(String resultInfo) {
                        ToastUtil.show(OrderDetailActivity.this, "支付宝支付失败");
                    }

                    @Override
                    public void onPayConfirmimg(String resultInfo) {
                        ToastUtil.show(OrderDetailActivity.this, "支付宝支付确认中");
                    }

                    @Override
                    public void onPayCancel(String resultInfo) {
                        ToastUtil.show(OrderDetailActivity.this, "支付宝支付取消");
                    }
                });
        PayAPI.getInstance().sendPayRequestByOrderInfo(aliPayReq);
    }


    /**
     * Waits 3000 ms, then asks the server whether the order is paid. Status 1 opens the returned
     * route URL, broadcasts RefreshOrderEvent and reloads this page. Any other status, or a failed
     * request, opens the pay-failure route with the order code and pay way.
     */
    private void checkOrderStatus(final int payWay) {
        // Reuses the dialog instance from pullThirdPay, changing its text and showing it again
        // after the earlier dismiss.
        dialog.setMsg("请稍候...");
        dialog.show();
        // new Handler() binds to the looper of the thread calling checkOrderStatus, so the delayed
        // query starts on that thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                OrderRepository.getInstance().checkOrderStatus(tradeOrderCode, payWay).observe(OrderDetailActivity.this, new Observer<FingerResult<TradeOrderStatusCheckResultBO>>() {
                    @Override
                    public void onChanged(@Nullable FingerResult<TradeOrderStatusCheckResultBO> tradeOrderStatusCheckResultBOFingerResult) {

                        if (tradeOrderStatusCheckResultBOFingerResult.isSuccess()) {
                            dialog.dismiss();
                            if (tradeOrderStatusCheckResultBOFingerResult.getRes().getStatus() == 1) {
                                // The route URL comes from the server response. This page still
                                // posts the refresh event and reloads itself after starting that
                                // navigation.
                                Uri uri = Uri.parse(tradeOrderStatusCheckResultBOFingerResult.getRes().getRouteUrl());
                                FingerServiceFactory.getInstance()
                                        .getFingerRouterService()
                                        .build(uri)
                                        .navigation();

                                EventBusUtil.post(new RefreshOrderEvent());
                                getDataFromServer();
                            } else {
                                FingerServiceFactory.getInstance()
                                        .getFingerRouterService()
                                        .build("/order/payFial")
                                        .withString("tradeOrderCode", tradeOrderCode)
                                        .withInt("payWay", payWay)
                                        .navigation();
                            }
                        } else if (tradeOrderStatusCheckResultBOFingerResult.isFailure()) {
                            dialog.dismiss();
                            FingerServiceFactory.getInstance()
                                    .getFingerRouterService()
                                    .build("/order/payFial")
                                    .withString("tradeOrderCode", tradeOrderCode)
                                    .withInt("payWay", payWay)
                                    .navigation();
                        }
                    }
                });

            }
        }, 3000);
    }

    /**
     * On success the order stays on screen and is reloaded to show its new status, unlike
     * deleteOrder, which finishes.
     */
    private void closeOrder(String tradeOrderCode) {
        dialog = new WaitingDialog(this);
        dialog.setMsg("正在关闭");
        dialog.show();

        OrderRepository.getInstance().closeOrder(tradeOrderCode).observe(this, new Observer<FingerResult<Boolean>>() {

            @Override
            public void onChanged(@Nullable FingerResult<Boolean> booleanFingerResult) {
                if (booleanFingerResult.isSuccess()) {
                    dialog.dismiss();
                    ToastUtil.show(OrderDetailActivity.this, "关闭成功");
                    // Lets any other subscriber to RefreshOrderEvent update as well.
                    EventBusUtil.post(new RefreshOrderEvent());
                    getDataFromServer();
                } else if (booleanFingerResult.isFailure()) {
                    dialog.dismiss();
                    ToastUtil.show(OrderDetailActivity.this, booleanFingerResult.getMsg());
                }
            }
        });
    }

    /**
     * On success it posts RefreshOrderEvent and finishes instead of reloading. A failure shows the
     * server message and keeps the screen open.
     */
    private void deleteOrder(String tradeOrderCode) {
        dialog = new WaitingDialog(this);
        dialog.setMsg("正在删除");
        dialog.show();

        OrderRepository.getInstance().deleteOrder(tradeOrderCode).observe(this, new Observer<FingerResult<Boolean>>() {

            @Override
            public void onChanged(@Nullable FingerResult<Boolean> booleanFingerResult) {
                if (booleanFingerResult.isSuccess()) {
                    dialog.dismiss();
                    ToastUtil.show(OrderDetailActivity.this, "删除成功");
                    EventBusUtil.post(new RefreshOrderEvent());
                    finish();
                } else if (booleanFingerResult.isFailure()) {
                    dialog.dismiss();
                    ToastUtil.show(OrderDetailActivity.this, booleanFingerResult.getMsg());
                }
            }
        });
    }
}
