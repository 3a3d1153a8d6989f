/*
 * Holds two strings, cover and routeUrl, in a serializable object. Both are null until set, and
 * nothing here validates the URL.
 */
package com.beltetor.kid.mainpage.bo;

import java.io.Serializable;

public class FlashScreenBO implements Serializable {
    /**
     * 图片
     */
    private String cover;
    /**
     * 点击展开的url
     */
    private String routeUrl;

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
