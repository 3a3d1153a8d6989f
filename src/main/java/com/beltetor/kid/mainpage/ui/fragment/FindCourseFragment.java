/*
 * Builds the course discovery page: a list of banners, level-test entries, section titles and
 * goods, plus shortcut buttons for exchange and scan. getDataFromServer observes the repository's
 * main page LiveData with the activity as owner. Its success callback flattens MainPageBO into one
 * item list for the MultiTypeAdapter set up in initRecyclerView. Because that owner outlives the
 * view, the LiveData and observer are kept in fields and removed by releaseMainPageObserver before
 * each new fetch and in onDestroyView. A RefreshFindCourseEvent, pull-to-refresh and the empty
 * page's retry all run the same fetch again.
 */
package com.beltetor.kid.mainpage.ui.fragment;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.common.collect.Lists;
import com.beltetor.finger_lib_common_base.FingerServiceFactory;
import com.beltetor.finger_lib_livedata_emptypage.EmptyPageObserver;
import com.beltetor.kid.R;
import com.beltetor.kid.TuoApplication;
import com.beltetor.kid.mainpage.bo.GoodsInfo;
import com.beltetor.kid.mainpage.bo.GoodsSaleListInfoBO;
import com.beltetor.kid.mainpage.bo.MainPageBO;
import com.beltetor.kid.mainpage.bo.SecondaryMainPageBannerBO;
import com.beltetor.kid.mainpage.bo.ThirdMainPageBannerBO;
import com.beltetor.kid.mainpage.bo.TopMainPageBannerBO;
import com.beltetor.kid.mainpage.event.RefreshFindCourseEvent;
import com.beltetor.kid.mainpage.repository.MainPageRepository;
import com.beltetor.kid.mainpage.ui.itemviewbinder.BannerItemViewBinder;
import com.beltetor.kid.mainpage.ui.itemviewbinder.CourseItemViewBinder;
import com.beltetor.kid.mainpage.ui.itemviewbinder.GuideItemViewBinder;
import com.beltetor.kid.mainpage.ui.itemviewbinder.LevelTestItemViewBinder;
import com.beltetor.kid.mainpage.ui.itemviewbinder.TitleItemViewBinder;
import com.beltetor.kid.mainpage.ui.widget.CustomEmptyPageWidget;
import com.beltetor.library.utils.DisplayUtil;
import com.beltetor.library.utils.EventBusUtil;
import com.beltetor.library.utils.ListUtils;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.ListClassLinker;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 发现课程主界面
 */
public class FindCourseFragment extends Fragment {

    View mockStatusBar;
    LinearLayout llExchange;
    LinearLayout llScan;
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
    CustomEmptyPageWidget emptyPageWidget;
    MultiTypeAdapter multiTypeAdapter;
    /**
     * Raw types that hold the pair registered by the last getDataFromServer call, so it can be
     * removed later; a null mainPageLiveData means nothing is registered.
     */
    LiveData mainPageLiveData;
    Observer mainPageObserver;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_find_course, null);
        // Paired with unRegister in onDestroyView.
        EventBusUtil.register(this);
        mockStatusBar = view.findViewById(R.id.mock_status_bar);
        mockStatusBar.getLayoutParams().height = DisplayUtil.getStatusBarHeight();

        llExchange = view.findViewById(R.id.ll_exchange);
        llExchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-in users get the exchange page, opened through the router as an H5 URL
                // built from the current H5 server base; everyone else goes to the login chooser.
                if (FingerServiceFactory.getInstance().getFingerAccountServiceForKids().isUserLogin()) {
                    FingerServiceFactory.getInstance().getFingerRouterService().startRouter(TuoApplication.currentH5Server + "user/exchange", getContext());
                } else {
                    FingerServiceFactory.getInstance().getFingerRouterService().build("/login/chooseLogin").navigation();
                }
            }
        });
        llExchange.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        llScan = view.findViewById(R.id.ll_scan);
        llScan.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {

            }
        });
        swipeRefreshLayout = view.findViewById(R.id.swiperefresh);
        initSwipeRefreshLayout();
        recyclerView = view.findViewById(R.id.recycleview);
        initRecyclerView();
        emptyPageWidget = view.findViewById(R.id.empty_page_widget);
        emptyPageWidget.setRetryListener(new CustomEmptyPageWidget.RetryListener() {
            @Override
            public void retry() {
                getDataFromServer();
            }
        });
        getDataFromServer();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusUtil.unRegister(this);
        releaseMainPageObserver();
    }

    /**
     * Can be called repeatedly: after the first removal the LiveData field is null, so later calls
     * do nothing.
     */
    private void releaseMainPageObserver() {
        if (mainPageLiveData != null) {
            mainPageLiveData.removeObserver(mainPageObserver);
            mainPageLiveData = null;
        }
    }

    private void initSwipeRefreshLayout() {
        // Refresh starts disabled and is enabled only when a load succeeds, so pull-to-refresh is
        // unavailable until then.
        swipeRefreshLayout.setEnabled(false);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                getDataFromServer();
                swipeRefreshLayout.setEnabled(true);
                // The spinner is dismissed right away rather than when the response arrives.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    private void initRecyclerView() {
        multiTypeAdapter = new MultiTypeAdapter();
        // List entries are routed by the linker: the class TopMainPageBannerBO picks
        // BannerItemViewBinder and SecondaryMainPageBannerBO picks GuideItemViewBinder, matching
        // the two whole-list entries built in onSuccess.
        multiTypeAdapter.registerList()
                .to(new BannerItemViewBinder(), new GuideItemViewBinder())
                .withClassLinker(new ListClassLinker() {
                    @Override
                    protected Class<? extends ItemViewBinder> index(int position, @NonNull Class clazz) {
                        if (clazz == TopMainPageBannerBO.class) {
                            return BannerItemViewBinder.class;
                        } else if (clazz == SecondaryMainPageBannerBO.class) {
                            return GuideItemViewBinder.class;
                        }
                        return null;
                    }
                });
        multiTypeAdapter.register(ThirdMainPageBannerBO.class, new LevelTestItemViewBinder());
        // String items are the section titles, which are the goods type descriptions added in
        // onSuccess.
        multiTypeAdapter.register(String.class, new TitleItemViewBinder());
        multiTypeAdapter.register(GoodsInfo.class, new CourseItemViewBinder());
        recyclerView.setAdapter(multiTypeAdapter);
        // Every position spans both columns of the 2-column grid, so each row holds exactly one
        // item and the page lays out as a single column.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 2;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * 从服务器获取首页数据
     */
    private void getDataFromServer() {
        // The observer from the previous call is removed first, so only one observer is active.
        releaseMainPageObserver();
        mainPageLiveData = MainPageRepository.getInstance().getMainPageInfo();
        // The activity is the lifecycle owner, which is why the observer is removed by hand
        // instead of with the view.
        mainPageLiveData.observe(requireActivity(), mainPageObserver = new EmptyPageObserver<MainPageBO>(emptyPageWidget) {
            @Override
            protected void onSuccess(MainPageBO mainPageBO) {
                // Item order: the top banner list as one entry, the secondary banner list as one
                // entry, each third banner, then for each goods group its description followed by
                // its goods. Example: 3 top banners, no secondary banners, 2 third banners and one
                // group with 4 goods give 8 items: the top list, 2 banners, 1 title and 4 goods.
                List<Object> items = Lists.newArrayList();
                if (ListUtils.isNotEmpty(mainPageBO.getTopMainPageBannerList())) {
                    // 整个轮播列表作为一个条目
                    items.add(mainPageBO.getTopMainPageBannerList());
                }



                if (ListUtils.isNotEmpty(mainPageBO.getSecondaryMainPageBannerList())) {
                    items.add(mainPageBO.getSecondaryMainPageBannerList());
                }

                if (ListUtils.isNotEmpty(mainPageBO.getThirdMainPageBannerList())) {
                    items.addAll(mainPageBO.getThirdMainPageBannerList());
                }

                if (ListUtils.isNotEmpty(mainPageBO.getGoodsSaleListInfoList())) {
                    for (GoodsSaleListInfoBO item : mainPageBO.getGoodsSaleListInfoList()) {
                        items.add(item.getGoodsTypeDesc());
                        // A group with a null goods list still adds its title row.
                        if (item.getGoodsInfoList() != null) {
                            for (GoodsInfo goodsInfo : item.getGoodsInfoList()) {
                                items.add(goodsInfo);
                            }
                        }
                    }
                }

                // Replaces the whole list, so a refresh never appends duplicates.
                multiTypeAdapter.setItems(items);
                multiTypeAdapter.notifyDataSetChanged();
                swipeRefreshLayout.setEnabled(true);
            }
        });
    }

    /**
     * 刷新发现课程数据
     */
    public void onEvent(RefreshFindCourseEvent event) {
        // Reloads from scratch, replacing the previous observer and items.
        getDataFromServer();
    }


}
