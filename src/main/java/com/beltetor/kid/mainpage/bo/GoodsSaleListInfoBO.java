package com.beltetor.kid.mainpage.bo;

import java.io.Serializable;
import java.util.List;

/**
 * A goods group on the home page: a title followed by its goods.
 */
public class GoodsSaleListInfoBO implements Serializable {
    private String goodsTypeDesc;    //分组标题
    private List<GoodsInfo> goodsInfoList;    //商品列表

    public String getGoodsTypeDesc() {
        return goodsTypeDesc;
    }

    public void setGoodsTypeDesc(String goodsTypeDesc) {
        this.goodsTypeDesc = goodsTypeDesc;
    }

    public List<GoodsInfo> getGoodsInfoList() {
        return goodsInfoList;
    }

    public void setGoodsInfoList(List<GoodsInfo> goodsInfoList) {
        this.goodsInfoList = goodsInfoList;
    }
}
