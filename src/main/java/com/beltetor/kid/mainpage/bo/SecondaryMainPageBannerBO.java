package com.beltetor.kid.mainpage.bo;

import java.io.Serializable;

/**
 * Guide banner for the second slot on the home page, with an image, a title and the route opened
 * on tap.
 */
public class SecondaryMainPageBannerBO implements Serializable {
    private String cover;    //图片url
    private String routeUrl;    //跳转路径
    private String title;    //标题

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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
