/*
 * Holds three display strings for one ordered goods line, each passed through its getter and
 * setter unchanged.
 */
package com.beltetor.kid.order.bo;

import java.io.Serializable;

/**
 * One goods line of an order list row; every field may be null.
 */
public class TradeOrderItemBO implements Serializable {

    private String cover;
    private String goodsName;
    /**
     * Named goodsSkuName, whereas GoodsBO calls its field skuName, so copying by property name
     * between the two classes would not pair them.
     */
    private String goodsSkuName;

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsSkuName() {
        return goodsSkuName;
    }

    public void setGoodsSkuName(String goodsSkuName) {
        this.goodsSkuName = goodsSkuName;
    }
}
