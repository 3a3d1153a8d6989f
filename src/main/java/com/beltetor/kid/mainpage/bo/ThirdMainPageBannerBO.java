/*
 * Holds one entry of MainPageBO's third banner list, an image link and its route; it has the same
 * two fields as TopMainPageBannerBO.
 */
package com.beltetor.kid.mainpage.bo;

import java.io.Serializable;

public class ThirdMainPageBannerBO implements Serializable {
    private String cover;           //图片url
    private String routeUrl;        //跳转路径

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getRouteUrl() {
        return routeUrl;
    }

    public void setRouteUrl(String routeUrl) {
        this.routeUrl = routeUrl;
    }
}
