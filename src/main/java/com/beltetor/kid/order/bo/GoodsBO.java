package com.beltetor.kid.order.bo;

import java.io.Serializable;

/**
 * One goods line of the submit and detail pages; every field may be null.
 */
public class GoodsBO implements Serializable {

    private String cover;
    private String goodsName;
    private String skuName;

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

    public String getSkuName() {
        return skuName;
    }

    public void setSkuName(String skuName) {
        this.skuName = skuName;
    }
}
