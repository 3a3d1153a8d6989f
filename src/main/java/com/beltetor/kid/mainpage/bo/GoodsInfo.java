/*
 * Serializable holder for one goods card: getters and setters store and return each value as
 * given. There is no price arithmetic, rounding or validation, so any display of the fen amounts
 * is done by the caller.
 */
package com.beltetor.kid.mainpage.bo;

import java.io.Serializable;
import java.util.List;

/**
 * One goods card on the home page. Prices are in fen.
 */
public class GoodsInfo implements Serializable {
    /**
     * Boxed id stays null until set, while the int fields default to 0.
     */
    private Long id;    //商品ID
    private String cover;    //封面url
    private String goodsName;    //商品名称
    private String description;    //描述
    /**
     * The setter keeps the caller's list reference itself, so later changes to that list show
     * through getLabels; it is null until set.
     */
    private List<String> labels;    //标签
    /**
     * Stored in fen, so a value of 9900 stands for 99.00 yuan.
     */
    private int umpPrice;    //优惠价（分）
    /**
     * Nothing here links this to umpPrice or checks that the discounted price is the lower one.
     */
    private int price;    //原价（分）
    private int soldQuantity;    //已售数量

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<String> getLabels() {
        return labels;
    }

    public void setLabels(List<String> labels) {
        this.labels = labels;
    }

    public int getUmpPrice() {
        return umpPrice;
    }

    public void setUmpPrice(int umpPrice) {
        this.umpPrice = umpPrice;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getSoldQuantity() {
        return soldQuantity;
    }

    public void setSoldQuantity(int soldQuantity) {
        this.soldQuantity = soldQuantity;
    }
}
