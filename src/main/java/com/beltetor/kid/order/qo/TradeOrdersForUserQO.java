/*
 * Carries one page of a user's order-list query (page index, page size, the user and the status
 * codes to match), each behind a plain getter and setter with no checks.
 */
package com.beltetor.kid.order.qo;

import java.io.Serializable;
import java.util.List;

/**
 * Request body posted by OrderRepository.getOrderList; every field is a boxed type, so a field
 * left unset stays null.
 */
public class TradeOrdersForUserQO implements Serializable {

    private Integer pageIndex;
    private Integer pageSize;
    private Long userId;
    /**
     * The setter keeps the caller's list object itself, so later changes to that list show through
     * here.
     */
    private List<Integer> statusList;

    public Integer getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(Integer pageIndex) {
        this.pageIndex = pageIndex;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public List<Integer> getStatusList() {
        return statusList;
    }

    public void setStatusList(List<Integer> statusList) {
        this.statusList = statusList;
    }
}
