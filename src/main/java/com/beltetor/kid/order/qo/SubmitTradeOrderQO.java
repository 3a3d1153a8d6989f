/*
 * Request body for submitting a trade order: a serializable bean filled through setters, which
 * OrderRepository.submitOrder builds and sends as the POST body of the submit endpoint.
 */
package com.beltetor.kid.order.qo;

import java.io.Serializable;
import java.util.List;

public class SubmitTradeOrderQO implements Serializable {

    private List<Long> goodsSkuIds;    //商品skuids
    private Integer payway;    //付款方式

    /**
     * The submit path in OrderRepository always sets this to 0.
     */
    private Integer useAmountOfCoin;    //使用的finger币
    /**
     * Left null when no coupon is picked, because OrderRepository.submitOrder sets it only for a
     * non-null coupon.
     */
    private Long userCouponId;    //使用的优惠券id

    private Long userId;    //用户id

    public List<Long> getGoodsSkuIds() {
        return goodsSkuIds;
    }

    public void setGoodsSkuIds(List<Long> goodsSkuIds) {
        this.goodsSkuIds = goodsSkuIds;
    }

    public Integer getPayway() {
        return payway;
    }

    public void setPayway(Integer payway) {
        this.payway = payway;
    }

    public Integer getUseAmountOfCoin() {
        return useAmountOfCoin;
    }

    public void setUseAmountOfCoin(Integer useAmountOfCoin) {
        this.useAmountOfCoin = useAmountOfCoin;
    }

    public Long getUserCouponId() {
        return userCouponId;
    }

    public void setUserCouponId(Long userCouponId) {
        this.userCouponId = userCouponId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
