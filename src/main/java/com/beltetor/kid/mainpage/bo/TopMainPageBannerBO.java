/*
 * Holds one entry of MainPageBO's top banner list: an image link plus the route it jumps to, both
 * plain strings with no checks.
 */
package com.beltetor.kid.mainpage.bo;

import java.io.Serializable;

public class TopMainPageBannerBO implements Serializable {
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
