/*
 * Bundles the home page content that getMainPageInfo returns: top, secondary and third banner
 * lists and a list of goods sale entries. The fields have no access modifier, so classes in this
 * package can read or replace the lists without going through the accessors.
 */
package com.beltetor.kid.mainpage.bo;

import java.io.Serializable;
import java.util.List;

public class MainPageBO implements Serializable {
    /**
     * Each list stays null until it is set, so readers must check before iterating; the setters
     * store the given list itself.
     */
    List<TopMainPageBannerBO> topMainPageBannerList;
    List<SecondaryMainPageBannerBO> secondaryMainPageBannerList;
    List<GoodsSaleListInfoBO> goodsSaleListInfoList;
    List<ThirdMainPageBannerBO> thirdMainPageBannerList;

    public List<TopMainPageBannerBO> getTopMainPageBannerList() {
        return topMainPageBannerList;
    }

    public void setTopMainPageBannerList(List<TopMainPageBannerBO> topMainPageBannerList) {
        this.topMainPageBannerList = topMainPageBannerList;
    }

    public List<SecondaryMainPageBannerBO> getSecondaryMainPageBannerList() {
        return secondaryMainPageBannerList;
    }

    public void setSecondaryMainPageBannerList(List<SecondaryMainPageBannerBO> secondaryMainPageBannerList) {
        this.secondaryMainPageBannerList = secondaryMainPageBannerList;
    }

    public List<GoodsSaleListInfoBO> getGoodsSaleListInfoList() {
        return goodsSaleListInfoList;
    }

    public void setGoodsSaleListInfoList(List<GoodsSaleListInfoBO> goodsSaleListInfoList) {
        this.goodsSaleListInfoList = goodsSaleListInfoList;
    }

    public List<ThirdMainPageBannerBO> getThirdMainPageBannerList() {
        return thirdMainPageBannerList;
    }

    public void setThirdMainPageBannerList(List<ThirdMainPageBannerBO> thirdMainPageBannerList) {
        this.thirdMainPageBannerList = thirdMainPageBannerList;
    }
}
