/*
 * Loads the current user's coupons from OrderRepository and lists them. It picks the valid or the
 * expired endpoint from a flag read once in onCreate. onCreate sets up the title and views and
 * then makes the first request. Later requests come from the empty page's retry button or, once a
 * non-empty list has arrived, from pull-to-refresh. Each request observes a new LiveData with an
 * EmptyPageObserver tied to the empty-page widget. Its onSuccess either shows the empty state or
 * replaces the adapter's items.
 */
package com.beltetor.kid.order.ui.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.common.collect.Lists;
import com.beltetor.finger_lib_actionbar.FingerActionBarHelper;
import com.beltetor.finger_lib_common_base.FingerBaseAppCompatActivity;
import com.beltetor.finger_lib_livedata_emptypage.EmptyPageObserver;
import com.beltetor.kid.R;
import com.beltetor.kid.config.RouterConfig;
import com.beltetor.kid.mainpage.ui.widget.CustomEmptyPageWidget;
import com.beltetor.kid.order.bo.UserCouponBO;
import com.beltetor.kid.order.repository.OrderRepository;
import com.beltetor.kid.order.ui.itemviewbinder.CouponsItemViewBinder;
import com.beltetor.kid.order.ui.itemviewbinder.CouponsMoreItemViewBinder;
import com.beltetor.library.utils.DisplayUtil;
import com.beltetor.library.utils.ListUtils;

import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * The coupons screen: the valid coupons with a row that opens the expired ones, or, with the
 * extra "isExpired" true, the expired coupons.
 */
@Route(path = RouterConfig.Coupons.ROUTER_PATH)
public class CouponsExpireActivity extends FingerBaseAppCompatActivity {

    RecyclerView recyclerView;

    MultiTypeAdapter multiTypeAdapter;

    CustomEmptyPageWidget emptyPageWidget;

    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Read once in onCreate, this decides the title, which endpoint is called and whether the
     * trailing String row is added.
     */
    boolean isExpired;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupons);
        isExpired = getIntent().getBooleanExtra(RouterConfig.Coupons.ROUTER_PARAM_IS_EXPIRED, false);
        FingerActionBarHelper.init(this, isExpired ? "已过期优惠券" : "我的优惠券");
        FingerActionBarHelper.getFingerActionBar().getCenterTextView().setTextSize(DisplayUtil.px2sp(getResources()
                .getDimension(R.dimen.sp_18)));
        FingerActionBarHelper.getFingerActionBar().getCenterTextView().setTypeface(Typeface.defaultFromStyle(Typeface
                .BOLD));
        // initView must run first, because the request's observer uses emptyPageWidget,
        // multiTypeAdapter and swipeRefreshLayout.
        initView();
        getDataFromServer();
    }

    private void initView() {
        initSwipeRefreshLayout();
        initRecyclerView();
        emptyPageWidget = findViewById(R.id.empty_page_widget);
        emptyPageWidget.setRetryListener(new CustomEmptyPageWidget.RetryListener() {
            @Override
            public void retry() {
                getDataFromServer();
            }
        });
    }

    private void initSwipeRefreshLayout() {
        swipeRefreshLayout = findViewById(R.id.swiperefresh);
        // Pull-to-refresh stays off until a non-empty list arrives, and onSuccess then turns it
        // on.
        swipeRefreshLayout.setEnabled(false);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getDataFromServer();
                // The spinner is hidden as soon as the request starts, not when the response
                // arrives.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.recycleview);
        multiTypeAdapter = new MultiTypeAdapter();
        multiTypeAdapter.register(UserCouponBO.class, new CouponsItemViewBinder());
        // The String row is the link to the expired coupons, under the valid ones.
        multiTypeAdapter.register(String.class, new CouponsMoreItemViewBinder());
        recyclerView.setAdapter(multiTypeAdapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Each call attaches a new observer, bound to this activity, to a new LiveData. Observers from
     * earlier calls stay attached until the activity is destroyed.
     */
    private void getDataFromServer() {
        (isExpired ? OrderRepository.getInstance().getExpiredCouponsList()
                : OrderRepository.getInstance().getValidCouponsList()).observe(this, new
                EmptyPageObserver<List<UserCouponBO>>(emptyPageWidget) {
                    @Override
                    protected void onSuccess(List<UserCouponBO> userCouponBOS) {
                        // An empty result shows the widget's empty state and leaves the adapter's
                        // earlier items and the refresh setting as they were.
                        if (ListUtils.isEmpty(userCouponBOS)) {
                            emptyPageWidget.showEmpty();
                            emptyPageWidget.setVisibility(View.VISIBLE);
                        } else {
                            // A List<Object> is used so coupon objects and the String marker can
                            // sit in one list.
                            List<Object> couponList = Lists.newArrayList();
                            couponList.addAll(userCouponBOS);
                            // Example: three valid coupons give four rows with the String "more"
                            // last, while three expired coupons give just three rows.
                            if (!isExpired) couponList.add("more");
                            multiTypeAdapter.setItems(couponList);
                            multiTypeAdapter.notifyDataSetChanged();
                            swipeRefreshLayout.setEnabled(true);
                        }
                    }
                });
    }
}
