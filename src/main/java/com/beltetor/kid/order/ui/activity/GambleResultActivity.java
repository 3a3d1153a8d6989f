/*
 * Pages through the current user's lottery award records with a LoadMoreWrapper around a
 * MultiTypeAdapter. pageIndex is the shared cursor: each request asks OrderRepository for that
 * page of pageSize records, and each non-empty page is appended and moves it on by one. onCreate
 * only calls the wrapper's reset. Requests go out from the wrapper's onLoadMore and onRetry
 * callbacks, while pull-to-refresh and the empty page's retry first rewind pageIndex to 1 and
 * reset the wrapper. Every response goes through the one shared loadMoreObserver.
 */
package com.beltetor.kid.order.ui.activity;

import android.arch.lifecycle.Observer;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.common.collect.Lists;
import com.beltetor.finger.retrofit_data.FingerResult;
import com.beltetor.finger_lib_actionbar.FingerActionBarHelper;
import com.beltetor.finger_lib_common_base.FingerBaseAppCompatActivity;
import com.beltetor.finger_lib_common_base.FingerServiceFactory;
import com.beltetor.finger_lib_recyclerview_multitype.plugin.loadmore.LoadMoreWrapper;
import com.beltetor.kid.R;
import com.beltetor.kid.mainpage.ui.widget.CustomEmptyPageWidget;
import com.beltetor.kid.order.bo.UserAwardsRecordBO;
import com.beltetor.kid.order.repository.OrderRepository;
import com.beltetor.kid.order.ui.itemviewbinder.GambleItemViewBinder;
import com.beltetor.library.utils.DisplayUtil;
import com.beltetor.library.utils.ListUtils;

import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

@Route(path = "/order/gamble")
public class GambleResultActivity extends FingerBaseAppCompatActivity {

    RecyclerView recyclerView;

    MultiTypeAdapter multiTypeAdapter;

    LoadMoreWrapper loadMoreWrapper;

    /**
     * Created once in initRecyclerView and reused for every page request, so all pages take the
     * same success, empty and failure branches.
     */
    Observer<FingerResult<List<UserAwardsRecordBO>>> loadMoreObserver;

    /**
     * The 1-based page of the next request. Refresh and retry rewind it to 1, and it goes up only
     * after a non-empty page.
     */
    int pageIndex = 1;

    int pageSize = 20;

    SwipeRefreshLayout swipeRefreshLayout;

    CustomEmptyPageWidget emptyPageWidget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gamble_result);
        FingerActionBarHelper.init(this, "抽奖结果");
        FingerActionBarHelper.getFingerActionBar().getCenterTextView().setTextSize(DisplayUtil.px2sp(getResources()
                .getDimension(R.dimen.sp_18)));
        FingerActionBarHelper.getFingerActionBar().getCenterTextView().setTypeface(Typeface.defaultFromStyle(Typeface
                .BOLD));
        initView();
        // initView must run first, because it creates loadMoreWrapper.
        loadMoreWrapper.reset();
    }

    private void initView() {
        initSwipeRefreshLayout();
        initRecyclerView();
        emptyPageWidget = findViewById(R.id.empty_page_widget);
        emptyPageWidget.setRetryListener(new CustomEmptyPageWidget.RetryListener() {
            @Override
            public void retry() {
                // Rewinds the cursor before the reset, so loading starts again from the first
                // page.
                pageIndex = 1;
                loadMoreWrapper.reset();
            }
        });
    }

    private void initSwipeRefreshLayout() {
        swipeRefreshLayout = findViewById(R.id.swiperefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                loadMoreWrapper.reset();
                // The spinner is hidden right away rather than when the first page returns.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.recycleview);
        multiTypeAdapter = new MultiTypeAdapter();
        multiTypeAdapter.register(UserAwardsRecordBO.class, new GambleItemViewBinder());
        loadMoreWrapper = new LoadMoreWrapper(this, multiTypeAdapter, recyclerView);
        loadMoreWrapper.setOnLoadListener(new LoadMoreWrapper.OnLoadListener() {
            @Override
            public void onLoadMore(boolean isReload) {
                getDataFromServer();
            }

            @Override
            public void onRetry(boolean isReload) {
                getDataFromServer();
            }
        });
        // Inflated without a parent and given to the wrapper as its empty-data view, with the
        // label text replaced.
        View emptyDataViewHolder = LayoutInflater.from(this).inflate(R.layout
                .viewholder_custom_empty_page, null);
        TextView labelTextView =(TextView)emptyDataViewHolder.findViewById(R.id.tv_label);
        labelTextView.setText("你还没有任何中奖记录哦");
        loadMoreWrapper.setEmptyDataViewHolder(emptyDataViewHolder);
        View firstLoadViewHolder = LayoutInflater.from(this).inflate(R.layout.viewholder_custom_loading_page, null);
        loadMoreWrapper.setFirstLoadViewHolder(firstLoadViewHolder);
        recyclerView.setAdapter(loadMoreWrapper);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        loadMoreObserver = new Observer<FingerResult<List<UserAwardsRecordBO>>>() {
            @Override
            public void onChanged(@Nullable FingerResult<List<UserAwardsRecordBO>> listFingerResult) {
                // A result for which neither isSuccess nor isFailure holds passes through with no
                // change.
                if (listFingerResult.isSuccess()) {
                    emptyPageWidget.hide();
                    List<UserAwardsRecordBO> orderList = listFingerResult.getRes();
                    // An empty page marks the end and leaves pageIndex unchanged. Example with 45
                    // records and size 20: pages 1 and 2 add 40 rows and page 3 adds 5, moving
                    // pageIndex to 4. If page 4 is then asked for, it returns empty and load
                    // complete is shown.
                    if (ListUtils.isEmpty(orderList)) {
                        loadMoreWrapper.showLoadComplete();
                    } else {
                        // Widened to a List<Object> before being handed to the wrapper's addItems.
                        List<Object> orderItemList = Lists.newArrayList();
                        orderItemList.addAll(orderList);
                        loadMoreWrapper.addItems(orderItemList);
                        loadMoreWrapper.notifyDataSetChanged();
                        loadMoreWrapper.loadFinish();
                        pageIndex++;
                    }
                } else if (listFingerResult.isFailure()) {
                    // pageIndex 1 means nothing has loaded since the last rewind, so the
                    // full-screen error page is shown. On later pages the wrapper's inline load
                    // error is shown and the rows already listed are kept.
                    if (pageIndex == 1) {
                        emptyPageWidget.showError(listFingerResult);
                    } else {
                        loadMoreWrapper.showLoadError();
                    }
                }
            }
        };
    }

    /**
     * Each call observes a new LiveData with the same shared observer and reads the user id at
     * call time.
     */
    private void getDataFromServer() {
        OrderRepository.getInstance().getAwardsRecordList(FingerServiceFactory.getInstance()
                .getFingerAccountServiceForKids().getUserId(), pageIndex, pageSize).observe(this, loadMoreObserver);
    }
}
