/*
 * Retrofit declaration of the order, coupon and lottery-award HTTP endpoints. Each returns
 * LiveData of FingerResult so lifecycle owners can observe the responses. Every method takes a
 * version query parameter, which OrderRepository fills with "v1.0". Retrofit builds the
 * implementation from these annotations, and the LiveData return type needs a matching call
 * adapter registered on the Retrofit instance.
 */
package com.beltetor.kid.order.repository.webapi;

import android.arch.lifecycle.LiveData;

import com.beltetor.finger.retrofit_data.FingerResult;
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

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface OrderApi {
    /**
     * Shares its path with submitOrder; the GET loads the submit-page data for one SKU and user,
     * and the POST below creates the order.
     */
    @GET("/trade/order/submit")
    LiveData<FingerResult<OrderSubmitPageBO>> getOrderInfo(@Query("skuId") Long goodsSkuId, @Query("userId") Long userId, @Query("version") String version);

    @POST("/trade/order/submit")
    LiveData<FingerResult<TradeOrderSubmitResultBO>> submitOrder(@Body SubmitTradeOrderQO submitTradeOrderQO, @Query("version") String version);

    @POST("/trade/order/list")
    LiveData<FingerResult<List<TradeOrderListItemBO>>> getOrderList(@Body TradeOrdersForUserQO tradeOrdersForUserQO, @Query("version") String version);

    /**
     * The order code is substituted into the {tradeOrderCode} segment of the path, and the user
     * and pay way go in the query string.
     */
    @GET("/trade/order/{tradeOrderCode}/pay_info")
    LiveData<FingerResult<ThirdPartPayInfoBO>> payOrder(@Path("tradeOrderCode") String tradeCode, @Query("userId") Long userId, @Query("payWay") Integer payWay, @Query("version") String version);

    @PUT("/trade/order/close")
    LiveData<FingerResult<Boolean>> closeOrder(@Body CloseTradeOrderQO closeTradeOrderQO, @Query("version") String version);

    /**
     * An HTTP DELETE on the order's own path, with the user id as a query parameter.
     */
    @DELETE("/trade/order/{tradeOrderCode}")
    LiveData<FingerResult<Boolean>> deleteOrder(@Path("tradeOrderCode") String tradeOrderCode, @Query("userId") Long userId, @Query("version") String version);

    @GET("/trade/order/{tradeOrderCode}")
    LiveData<FingerResult<OrderDetailPageBO>> getOrderDetail(@Path("tradeOrderCode") String tradeOrderCode, @Query("userId") Long userId, @Query("version") String version);

    @GET("/coupon/user/validCoupon")
    LiveData<FingerResult<List<UserCouponBO>>> getValidCouponsList(@Query("userId") Long userId, @Query("version") String version);

    /**
     * This path has no leading slash, unlike the others here. Retrofit therefore resolves it
     * against the base URL's path, not the host root, and the two forms agree only when the base
     * URL has no path.
     */
    @GET("coupon/user/expiredCoupon")
    LiveData<FingerResult<List<UserCouponBO>>> getExpiredCouponsList(@Query("userId") Long userId, @Query("version") String version);

    @GET("/trade/order/{tradeOrderCode}/status_check")
    LiveData<FingerResult<TradeOrderStatusCheckResultBO>> checkOrderStatus(@Path("tradeOrderCode") String tradeOrderCode, @Query("payWay") Integer payWay, @Query("userId") Long userId, @Query("version") String version);

    /**
     * Page index and page size are passed through unchanged as query parameters, so the server
     * decides how the paging works.
     */
    @GET("/lottery/awards/record")
    LiveData<FingerResult<List<UserAwardsRecordBO>>> getAwardsRecordList(@Query("userId") Long userId, @Query("pageIndex") Integer pageIndex, @Query("pageSize") Integer pageSize, @Query("version") String version);
}
