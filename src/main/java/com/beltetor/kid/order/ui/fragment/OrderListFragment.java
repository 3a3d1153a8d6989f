/*
 * Shows a paged list of the user's trade orders, filtered by the status list passed in the
 * fragment arguments, and lets each row be paid, closed or deleted. The load-more wrapper asks for
 * pages through getDataFromServer, which appends rows and moves pageIndex and the query forward
 * together. Pull-to-refresh, the empty page's retry button and RefreshOrderEvent all start again
 * from page 1. Paying asks the repository for third-party pay data and hands it to a WeChat or
 * Alipay request. On success it checks the order status after a delay and then routes. Pay, close
 * and delete share the dialog field and tempTradeOrderCode, so the status check expects a payment
 * to have set both first.
 */
package com.beltetor.kid.order.ui.fragment;

import android.arch.lifecycle.Observer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.beltetor.finger.retrofit_data.FingerResult;
import com.beltetor.finger.util.OtherAppUtil;
import com.beltetor.finger_lib_common_base.FingerServiceFactory;
import com.beltetor.finger_lib_pay.PayAPI;
import com.beltetor.finger_lib_pay.PayResultEvent;
import com.beltetor.finger_lib_pay.alipay.AliPayReq;
import com.beltetor.finger_lib_pay.alipay.AliPayReqParam;
import com.beltetor.finger_lib_pay.wechat.WeChatPayReq;
import com.beltetor.finger_lib_pay.wechat.WeChatReqParam;
import com.beltetor.finger_lib_recyclerview_multitype.plugin.loadmore.LoadMoreWrapper;
import com.beltetor.kid.R;
import com.beltetor.kid.base.widget.CommonConfirmDialog;
import com.beltetor.kid.base.widget.WaitingDialog;
import com.beltetor.kid.mainpage.ui.widget.CustomEmptyPageWidget;
import com.beltetor.kid.order.bo.ThirdPartPayInfoBO;
import com.beltetor.kid.order.bo.TradeOrderListItemBO;
import com.beltetor.kid.order.bo.TradeOrderStatusCheckResultBO;
import com.beltetor.kid.order.event.RefreshOrderEvent;
import com.beltetor.kid.order.qo.TradeOrdersForUserQO;
import com.beltetor.kid.order.repository.OrderRepository;
import com.beltetor.kid.order.ui.activity.UserOrderActivity;
import com.beltetor.kid.order.ui.itemviewbinder.UserOrderItemViewBinder;
import com.beltetor.kid.order.ui.widget.ChoosePayWayDialog;
import com.beltetor.kid.utils.ToastUtil;
import com.beltetor.library.utils.EventBusUtil;
import com.beltetor.library.utils.ListUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.MultiTypeAdapter;

public class OrderListFragment extends Fragment {

    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
    /**
     * Next page to request, counting from 1. It moves forward only after a non-empty page arrives,
     * and the error branch uses the value 1 to tell a first load from a later one.
     */
    int pageIndex = 1;
    /**
     * Rows per request, copied into the query once when the view is created.
     */
    int pageSize = 20;
    LoadMoreWrapper loadMoreWrapper;
    /**
     * Query shared by every list request. Its page index is kept in step with pageIndex by
     * getDataFromServer and refreshData.
     */
    TradeOrdersForUserQO qo;
    MultiTypeAdapter multiTypeAdapter;
    CustomEmptyPageWidget emptyPageWidget;
    /**
     * Order code of the last pay click. The WeChat result event and the Alipay success callback
     * read it later to check that order's status.
     */
    String tempTradeOrderCode;
    /**
     * Waiting dialog, replaced by each pay, close or delete action. checkOrderStatus and the
     * observers dismiss whichever one is current.
     */
    WaitingDialog dialog;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_list, null);
        // Registered here and released in onDestroyView, so the event handlers, which touch views
        // and dialogs, stay registered only while the view exists.
        EventBusUtil.register(this);
        initSwipeRefreshLayout(view);
        initRecyclerView(view);
        emptyPageWidget = view.findViewById(R.id.empty_page_widget);
        emptyPageWidget.setRetryListener(new CustomEmptyPageWidget.RetryListener() {
            @Override
            public void retry() {
                // Starts the list over from page 1 when the empty page's retry button is pressed.
                pageIndex = 1;
                loadMoreWrapper.reset();
            }
        });
        // The query is built before the wrapper is reset below, because every request the
        // wrapper's load listener makes reads this query.
        qo = new TradeOrdersForUserQO();
        qo.setPageIndex(pageIndex);
        qo.setPageSize(pageSize);
        qo.setUserId(FingerServiceFactory.getInstance().getFingerAccountServiceForKids().getUserId());
        // The status filter is read from the fragment arguments under
        // UserOrderActivity.ORDER_STATUS, so this fragment expects its arguments to be set when it
        // is created.
        List<Integer> orderStatus = getArguments().getIntegerArrayList(UserOrderActivity.ORDER_STATUS);
        qo.setStatusList(orderStatus);
        loadMoreWrapper.reset();
        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusUtil.unRegister(this);
    }

    private void initSwipeRefreshLayout(View parentView) {
        swipeRefreshLayout = parentView.findViewById(R.id.swiperefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
                // The swipe spinner is hidden right after the reload is requested, not when the
                // data arrives.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    private void initRecyclerView(View parentView) {
        recyclerView = parentView.findViewById(R.id.recycleview);

        multiTypeAdapter = new MultiTypeAdapter();

        UserOrderItemViewBinder userOrderItemViewBinder = new UserOrderItemViewBinder();
        userOrderItemViewBinder.setListener(new UserOrderItemViewBinder.OnOrderClickListener() {
            @Override
            public void onPayClick(final TradeOrderListItemBO item) {
                // Saved before the dialog opens, because the pay result arrives later through
                // callbacks that no longer have the item.
                tempTradeOrderCode = item.getTradeOrderCode();
                ChoosePayWayDialog dialog = new ChoosePayWayDialog(getContext(), R.style.DialogTheme).setGoodsPrice(item.getThirdPartyPayAmount()).setOnClickListener(new ChoosePayWayDialog.OnClickListener() {
                    @Override
                    public void onConfirmClick(int payWay) {
                        // WeChat pay needs its app installed, which is checked by package name.
                        // Without it the user gets a toast and no pay request is made.
                        if (payWay == ChoosePayWayDialog.PAY_WAY.WECHAT_PAY && !OtherAppUtil.isAppInstall(getContext(), "com.tencent.mm")) {
                            ToastUtil.show(getContext(), "未检测到微信客户端");
                            return;
                        }
                        pullThirdPay(item.getTradeOrderCode(), payWay);
                    }
                });
                dialog.show();
            }

            @Override
            public void onCloseClick(final TradeOrderListItemBO item) {
                // The order is closed only after the user confirms. Cancel just dismisses the
                // dialog.
                final CommonConfirmDialog confirmDialog = new CommonConfirmDialog(getContext());
                confirmDialog
                        .setTitle("确认关闭订单")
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
                                closeOrder(item.getTradeOrderCode());
                            }
                        });
                confirmDialog.show();
            }

            @Override
            public void onDeleteClick(final TradeOrderListItemBO item) {
                // Deletion follows the same confirm-first pattern as closing.
                final CommonConfirmDialog confirmDialog = new CommonConfirmDialog(getContext());
                confirmDialog
                        .setTitle("确认删除订单")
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
                                deleteOrder(item.getTradeOrderCode());
                            }
                        });
                confirmDialog.show();
            }
        });
        // Order items are the one type registered with the adapter, so every row the wrapper adds
        // must be a TradeOrderListItemBO.
        multiTypeAdapter.register(TradeOrderListItemBO.class, userOrderItemViewBinder);

        // Load-more and retry both run the same request, since the query already holds the page
        // number to fetch.
        loadMoreWrapper = new LoadMoreWrapper(getContext(), multiTypeAdapter, recyclerView);
        loadMoreWrapper.setOnLoadListener(new LoadMoreWrapper.OnLoadListener() {

            @Override
            public void onLoadMore(boolean isReload) {
                getDataFromServer();
            }

            @Override
            public void onRetry(boolean isReload) {
                getDataFromServer();
            }
        });

        // These views are what the wrapper shows when a load brings no rows and while the first
        // load is running.
        View emptyDataViewHolder = LayoutInflater.from(getContext()).inflate(R.layout.viewholder_custom_empty_page, null);
        loadMoreWrapper.setEmptyDataViewHolder(emptyDataViewHolder);

        View firstLoadViewHolder = LayoutInflater.from(getContext()).inflate(R.layout.viewholder_custom_loading_page, null);
        loadMoreWrapper.setFirstLoadViewHolder(firstLoadViewHolder);

        recyclerView.setAdapter(loadMoreWrapper);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
    }

    private void getDataFromServer() {
        // Results are observed with this fragment's view as lifecycle owner, so no callback
        // outlives the view. Results that are neither success nor error, such as loading, are
        // ignored.
        OrderRepository.getInstance().getOrderList(qo).observe(getViewLifecycleOwner(), new Observer<FingerResult<List<TradeOrderListItemBO>>>() {
            @Override
            public void onChanged(@Nullable FingerResult<List<TradeOrderListItemBO>> listFingerResult) {
                if (listFingerResult.isSuccess()) {
                    emptyPageWidget.hide();
                    List<TradeOrderListItemBO> orderListItemBOList = listFingerResult.getRes();
                    // An empty page ends loading through showLoadComplete and leaves pageIndex
                    // unchanged.
                    if (ListUtils.isEmpty(orderListItemBOList)) {
                        loadMoreWrapper.showLoadComplete();
                    } else {
                        // The typed results are copied into a plain list, because that is the list
                        // the wrapper's addItems takes here.
                        List items = Lists.newArrayList();
                        for (TradeOrderListItemBO orderItem : orderListItemBOList) {
                            items.add(orderItem);
                        }
                        loadMoreWrapper.addItems(items);
                        loadMoreWrapper.notifyDataSetChanged();
                        loadMoreWrapper.loadFinish();
                        // Moves forward after each non-empty page. For example, once page 1 loads,
                        // pageIndex becomes 2 and the query asks for page 2 on the next load.
                        qo.setPageIndex(++pageIndex);
                    }
                } else if (listFingerResult.getCallState() == FingerResult.State.ERROR) {
                    // A failure on the first page fills the screen with the error widget. On later
                    // pages only the load-more row shows the error, and rows already loaded stay
                    // visible.
                    if (pageIndex == 1) {
                        emptyPageWidget.showError(listFingerResult);
                    } else {
                        loadMoreWrapper.showLoadError();
                    }
                }
            }
        });
    }

    private void refreshData() {
        // Both the counter and the query go back to page 1 before the wrapper is reset, so the
        // next request starts from the first page.
        pageIndex = 1;
        qo.setPageIndex(pageIndex);
        loadMoreWrapper.reset();
    }

    private void pullThirdPay(String tradeOrderCode, Integer payWay) {
        dialog = new WaitingDialog(getContext());
        dialog.setMsg("正在支付");
        dialog.show();
        // Observed with the activity as owner, so the result is handled for as long as the
        // activity lives, not just this fragment's view.
        OrderRepository.getInstance().payOrder(tradeOrderCode, payWay).observe(requireActivity(), new Observer<FingerResult<ThirdPartPayInfoBO>>() {
            @Override
            public void onChanged(@Nullable FingerResult<ThirdPartPayInfoBO> thirdPartPayInfoBOFingerResult) {
                if (thirdPartPayInfoBOFingerResult.isSuccess()) {
                    dialog.dismiss();
                    ThirdPartPayInfoBO thirdPartPayInfoBO = thirdPartPayInfoBOFingerResult.getRes();
                    // The pay way in the server's answer picks the branch, not the one chosen in
                    // the dialog. If it matches neither, the dialog is dismissed and nothing else
                    // happens.
                    if (thirdPartPayInfoBO.getPayWay() == ChoosePayWayDialog.PAY_WAY.WECHAT_PAY) {
                        // WeChat pay data arrives as a JSON string and is parsed into a flat map
                        // for the request parameters.
                        Map<String, String> payContext = JSON.parseObject(thirdPartPayInfoBO.getPayContext(), HashMap.class);
                        weChatPay(payContext);
                    } else if (thirdPartPayInfoBO.getPayWay() == ChoosePayWayDialog.PAY_WAY.ALI_PAY) {
                        // Alipay takes the pay context string as it stands.
                        aliPay(thirdPartPayInfoBO.getPayContext());
                    }
                } else if (thirdPartPayInfoBOFingerResult.isFailure()) {
                    dialog.dismiss();
                    ToastUtil.show(getContext(), thirdPartPayInfoBOFingerResult.getMsg());
                }
            }
        });
    }

    /**
     * 微信支付
     */
    private void weChatPay(Map<String, String> payContext) {
        // The request is built from the server's map. The outcome does not come back from this
        // call; it arrives later as a PayResultEvent handled by onEvent.
        WeChatReqParam weChatReqParam = new WeChatReqParam(payContext);
        WeChatPayReq weChatPayReq = new WeChatPayReq.Builder()
                .with(getContext())
                .setWeChatReqParam(weChatReqParam)
                .create();
        PayAPI.getInstance().sendPayRequestWithOutKey(weChatPayReq);
    }

    /**
     * 微信支付结果回调
     */
    public void onEvent(PayResultEvent payResultEvent) {
        // Every list on the bus receives the result; only the one that started a payment acts.
        if (tempTradeOrderCode == null) return;
        // A success starts the status check with pay way 1, the WeChat flow.
        if (payResultEvent.getType() == PayResultEvent.PAY_SUCCESS) {
            ToastUtil.showBottom(getContext(), "微信支付成功");
            checkOrderStatus(tempTradeOrderCode, 1);
        } else if (payResultEvent.getType() == PayResultEvent.PAY_FAIL) {
            ToastUtil.show(getContext(), "微信支付失败");
        } else if (payResultEvent.getType() == PayResultEvent.PAY_CANCEL) {
            ToastUtil.show(getContext(), "微信支付取消");
        }
    }

    /**
     * 支付宝支付
     */
    private void aliPay(String payContext) {
        // Unlike WeChat, Alipay reports its outcome through this listener on the request itself,
        // with no bus event.
        AliPayReqParam aliPayReqParam = new AliPayReqParam(payContext);
        final AliPayReq aliPayReq = new AliPayReq.Builder()
                .with(getActivity())
                .setAliPayReqParam(aliPayReqParam)
                .create()
                .setOnAliPayListener(new AliPayReq.OnAliPayListener() {
                    @Override
                    public void onPaySuccess(String resultInfo) {
                        ToastUtil.showBottom(getContext(), "支付宝支付成功");
                        // Starts the status check with pay way 2 for this flow, using the order
                        // code saved at the pay click.
                        checkOrderStatus(tempTradeOrderCode, 2);
                    }

                    @Override
                    public void onPayFailure(String resultInfo) {
                        ToastUtil.show(getContext(), "支付宝支付失败");
                    }

                    // A pending confirmation only shows a toast, and no status check runs.
                    @Override
                    public void onPayConfirmimg(String resultInfo) {
                        ToastUtil.show(getContext(), "支付宝支付确认中");
                    }

                    @Override
                    public void onPayCancel(String resultInfo) {
                        ToastUtil.show(getContext(), "支付宝支付取消");
                    }

                });
        PayAPI.getInstance().sendPayRequestByOrderInfo(aliPayReq);
    }

    /**
     * 检测订单状态
     */
    private void checkOrderStatus(final String tradeOrderCode, final int payWay) {
        // Reuses the dialog left by pullThirdPay, which was dismissed once the pay data came back,
        // and shows it again during the wait.
        dialog.setMsg("请稍候...");
        dialog.show();
        // The status check waits 3000 ms before querying, and it reuses the dialog field set by
        // pullThirdPay, so it assumes a payment dialog was created first. It is skipped when the
        // order screen was left during the wait.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                OrderRepository.getInstance().checkOrderStatus(tradeOrderCode, payWay).observe(requireActivity(), new Observer<FingerResult<TradeOrderStatusCheckResultBO>>() {
                    @Override
                    public void onChanged(@Nullable FingerResult<TradeOrderStatusCheckResultBO> tradeOrderStatusCheckResultBOFingerResult) {
                        if (tradeOrderStatusCheckResultBOFingerResult.isSuccess()) {
                            dialog.dismiss();
                            // Status 1 opens the route URL returned by the server and posts a
                            // refresh so that order lists reload. Any other status goes to the
                            // /order/payFial route with the order code and pay way.
                            if (tradeOrderStatusCheckResultBOFingerResult.getRes().getStatus() == 1) {
                                Uri uri = Uri.parse(tradeOrderStatusCheckResultBOFingerResult.getRes().getRouteUrl());
                                FingerServiceFactory.getInstance().getFingerRouterService().build(uri).navigation();
                                EventBusUtil.post(new RefreshOrderEvent());
                            } else {
                                FingerServiceFactory.getInstance().getFingerRouterService().build("/order/payFial").withString("tradeOrderCode", tradeOrderCode).withInt("payWay", payWay).navigation();
                            }
                        } else if (tradeOrderStatusCheckResultBOFingerResult.isFailure()) {
                            // A failed status check is routed the same way as an unpaid status.
                            dialog.dismiss();
                            FingerServiceFactory.getInstance().getFingerRouterService().build("/order/payFial").withString("tradeOrderCode", tradeOrderCode).withInt("payWay", payWay).navigation();
                        }
                    }
                });
            }
        }, 3000);
    }

    /**
     * 关闭订单
     */
    private void closeOrder(String tradeOrderCode) {
        // On success a RefreshOrderEvent is posted, which reloads this list and any other
        // registered list from page 1. On failure the server's message is shown.
        dialog = new WaitingDialog(getContext());
        dialog.setMsg("正在关闭");
        dialog.show();
        OrderRepository.getInstance().closeOrder(tradeOrderCode).observe(requireActivity(), new Observer<FingerResult<Boolean>>() {
            @Override
            public void onChanged(@Nullable FingerResult<Boolean> booleanFingerResult) {
                if (booleanFingerResult.isSuccess()) {
                    dialog.dismiss();
                    ToastUtil.show(getContext(), "关闭成功");
                    EventBusUtil.post(new RefreshOrderEvent());
                } else if (booleanFingerResult.isFailure()) {
                    dialog.dismiss();
                    ToastUtil.show(getContext(), booleanFingerResult.getMsg());
                }
            }
        });
    }

    /**
     * 删除订单
     */
    private void deleteOrder(String tradeOrderCode) {
        // Follows the same dialog, observe and refresh steps as closeOrder, with the delete call
        // in its place.
        dialog = new WaitingDialog(getContext());
        dialog.setMsg("正在删除");
        dialog.show();
        OrderRepository.getInstance().deleteOrder(tradeOrderCode).observe(requireActivity(), new Observer<FingerResult<Boolean>>() {
            @Override
            public void onChanged(@Nullable FingerResult<Boolean> booleanFingerResult) {
                if (booleanFingerResult.isSuccess()) {
                    dialog.dismiss();
                    ToastUtil.show(getContext(), "删除成功");
                    EventBusUtil.post(new RefreshOrderEvent());
                } else if (booleanFingerResult.isFailure()) {
                    dialog.dismiss();
                    ToastUtil.show(getContext(), booleanFingerResult.getMsg());
                }
            }
        });
    }

    /**
     * Handles refresh events posted after a close, a delete or a paid status check, restarting the
     * list from page 1.
     */
    public void onEvent(RefreshOrderEvent event) {
        refreshData();
    }
}
