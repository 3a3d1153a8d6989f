package com.beltetor.kid.order.bo;

import java.io.Serializable;

/**
 * Result of an order status check; status 1 means paid, and routeUrl is the router URI to open next.
 */
public class TradeOrderStatusCheckResultBO implements Serializable {

    private int status;
    private String routeUrl;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getRouteUrl() {
        return routeUrl;
    }

    public void setRouteUrl(String routeUrl) {
        this.routeUrl = routeUrl;
    }
}
