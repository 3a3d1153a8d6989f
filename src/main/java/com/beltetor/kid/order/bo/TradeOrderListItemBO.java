/*
 * Describes one order in a list as a serializable bean. It holds an order code, a boxed id, a
 * seller, the order's item list, a status code, a logistics flag and an int amount. The accessors
 * store and return values as given.
 */
package com.beltetor.kid.order.bo;

import java.io.Serializable;
import java.util.List;

public class TradeOrderListItemBO implements Serializable {

    /**
     * Stored as an int, so an unset bean reads 0 here, as do status and thirdPartyPayAmount.
     */
    private int hasLogisticsInfo;
    /**
     * Boxed, unlike the int fields, so it can be null; unboxing getId() into a long without a
     * check throws a NullPointerException.
     */
    private Long id;
    private List<TradeOrderItemBO> items;
    private SellerBO seller;
    private int status;
    private int thirdPartyPayAmount;
    private String tradeOrderCode;

    public int getHasLogisticsInfo() {
        return hasLogisticsInfo;
    }

    public void setHasLogisticsInfo(int hasLogisticsInfo) {
        this.hasLogisticsInfo = hasLogisticsInfo;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public List<TradeOrderItemBO> getItems() {
        return items;
    }

    public void setItems(List<TradeOrderItemBO> items) {
        this.items = items;
    }

    public SellerBO getSeller() {
        return seller;
    }

    public void setSeller(SellerBO seller) {
        this.seller = seller;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getThirdPartyPayAmount() {
        return thirdPartyPayAmount;
    }

    public void setThirdPartyPayAmount(int thirdPartyPayAmount) {
        this.thirdPartyPayAmount = thirdPartyPayAmount;
    }

    public String getTradeOrderCode() {
        return tradeOrderCode;
    }

    public void setTradeOrderCode(String tradeOrderCode) {
        this.tradeOrderCode = tradeOrderCode;
    }
}
