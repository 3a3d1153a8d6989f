/*
 * Lazily created singleton that wraps the Retrofit OrderApi so screens can get order, payment,
 * coupon and award data as LiveData of FingerResult. getInstance builds the instance and its
 * OrderApi proxy on the first call. Each method then forwards to one OrderApi call and adds the
 * fixed version string "v1.0". For most calls it also adds the user id, which it reads from the
 * kids account service at call time, so a change of account is seen on the next call.
 */
package com.beltetor.kid.order.repository;

import android.arch.lifecycle.LiveData;

import com.beltetor.finger.retrofit_data.FingerResult;
import com.beltetor.finger.retrofit_data.FingerRetrofitProvider;
import com.beltetor.finger_lib_common_base.FingerServiceFactory;
import com.beltetor.kid.order.bo.CloseTradeOrderQO;
import com.beltetor.kid.order.bo.OrderDetailPageBO;
import com.beltetor.kid.order.bo.OrderSubmitPageBO;
import com.beltetor.kid.order.bo.ThirdPartPayInfoBO;
import com.beltetor.kid.order.bo.TradeOrderListItemBO;
import com.beltetor.kid.order.bo.TradeOrderStatusCheckResultBO;
import com.beltetor.kid.order.bo.TradeOrderSubmitResultBO;
import com.beltetor.kid.order.bo.UserAwardsRecordBO;
import com.beltetor.kid.order.bo.UserCouponBO;
import com.beltetor.kid.order.qo.SubmitTradeOrderQO;
import com.beltetor.kid.order.qo.TradeOrdersForUserQO;
import com.beltetor.kid.order.repository.webapi.OrderApi;

import java.util.List;

public class OrderRepository {

    /**
     * Assigned only in getInstance, right after construction, so a usable repository must come
     * from getInstance.
     */
    private OrderApi orderApi;

    private static OrderRepository instance;

    /**
     * The first call creates the instance and a Retrofit proxy for OrderApi from
     * FingerRetrofitProvider's shared Retrofit. Later calls return that same object.
     */
    public static OrderRepository getInstance() {
        if (instance == null) {
            instance = new OrderRepository();
            instance.orderApi = FingerRetrofitProvider.getInstance().getRetrofit().create(OrderApi.class);
        }
        return instance;
    }

    /**
     * Unlike most methods here, the user id comes from the caller rather than the account service.
     */
    public LiveData<FingerResult<OrderSubmitPageBO>> getOrderInfo(Long goodsSkuId, Long userId) {
        return orderApi.getOrderInfo(goodsSkuId, userId, "v1.0");
    }

    /**
     * Builds the submit body from the given SKU ids and pay way, the coupon's user coupon id only
     * when a coupon is given, a coin amount of 0 and the current account's user id.
     */
    public LiveData<FingerResult<TradeOrderSubmitResultBO>> submitOrder(List<Long> goodsSkuIds,
                                                                        Integer payWay, UserCouponBO coupon) {

        SubmitTradeOrderQO submitTradeOrderQO = new SubmitTradeOrderQO();
        submitTradeOrderQO.setGoodsSkuIds(goodsSkuIds);
        submitTradeOrderQO.setPayway(payWay);
        if (coupon != null) {
            submitTradeOrderQO.setUserCouponId(coupon.getUserCouponId());
        }
        // No coins are spent through this path, whatever the account holds.
        submitTradeOrderQO.setUseAmountOfCoin(0);
        submitTradeOrderQO.setUserId(FingerServiceFactory.getInstance().getFingerAccountServiceForKids().getUserId());

        return orderApi.submitOrder(submitTradeOrderQO, "v1.0");
    }

    public LiveData<FingerResult<List<TradeOrderListItemBO>>> getOrderList(TradeOrdersForUserQO tradeOrdersForUserQO) {
        return orderApi.getOrderList(tradeOrdersForUserQO, "v1.0");
    }

    /**
     * Fetches the third-party payment info for an existing order code, the current user and the
     * chosen pay way.
     */
    public LiveData<FingerResult<ThirdPartPayInfoBO>> payOrder(String tradeCode, Integer payWay) {
        return orderApi.payOrder(tradeCode,
                FingerServiceFactory.getInstance().getFingerAccountServiceForKids().getUserId(), payWay, "v1.0");
    }

    /**
     * Close goes out as a PUT with a CloseTradeOrderQO body; delete below uses a path and query
     * parameters instead.
     */
    public LiveData<FingerResult<Boolean>> closeOrder(String tradeOrderCode) {
        CloseTradeOrderQO closeTradeOrderQO = new CloseTradeOrderQO();
        closeTradeOrderQO.setTradeOrderCode(tradeOrderCode);
        closeTradeOrderQO.setUserId(FingerServiceFactory.getInstance().getFingerAccountServiceForKids().getUserId());
        return orderApi.closeOrder(closeTradeOrderQO, "v1.0");
    }

    public LiveData<FingerResult<Boolean>> deleteOrder(String tradeOrderCode) {
        return orderApi.deleteOrder(tradeOrderCode,
                FingerServiceFactory.getInstance().getFingerAccountServiceForKids().getUserId(), "v1.0");
    }

    public LiveData<FingerResult<OrderDetailPageBO>> getOrderDetail(String tradeOrderCode) {
        return orderApi.getOrderDetail(tradeOrderCode,
                FingerServiceFactory.getInstance().getFingerAccountServiceForKids().getUserId(), "v1.0");
    }

    public LiveData<FingerResult<List<UserCouponBO>>> getValidCouponsList() {
        return orderApi.getValidCouponsList(FingerServiceFactory.getInstance().getFingerAccountServiceForKids()
                .getUserId(), "v1.0");
    }

    public LiveData<FingerResult<List<UserCouponBO>>> getExpiredCouponsList() {
        return orderApi.getExpiredCouponsList(FingerServiceFactory.getInstance().getFingerAccountServiceForKids()
                .getUserId(), "v1.0");
    }

    /**
     * The pay way is sent along with the order code and the current user when the server is asked
     * for the order's status.
     */
    public LiveData<FingerResult<TradeOrderStatusCheckResultBO>> checkOrderStatus(String tradeOrderCode, Integer payWay) {
        return orderApi.checkOrderStatus(tradeOrderCode, payWay,
                FingerServiceFactory.getInstance().getFingerAccountServiceForKids().getUserId(), "v1.0");
    }

    /**
     * User id and paging both come from the caller; GambleResultActivity passes a 1-based page
     * index and a page size of 20.
     */
    public LiveData<FingerResult<List<UserAwardsRecordBO>>> getAwardsRecordList(Long userId, Integer pageIndex, Integer pageSize) {
        return orderApi.getAwardsRecordList(userId, pageIndex, pageSize, "v1.0");
    }
}
