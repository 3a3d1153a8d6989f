/*
 * Contract for a data source with two entry points: an initial load that may be a refresh, and a
 * load of more data.
 */
package com.beltetor.library.view.base.fragment;

/**
 * 处理数据
 *
 */

public interface DataProvider{
    void initDataProvider(final boolean isRefresh);

    void loadMoreDataProvider();
}
