/*
 * Lists the current user's creations in a two-column staggered grid with paging. LoadMoreWrapper
 * wraps the MultiTypeAdapter; onCreate, pull-to-refresh and the error page's retry reset it, and
 * its onLoadMore and onRetry callbacks call getDataFromServer with the shared pageIndex and
 * pageSize. Each non-empty page is appended and advances pageIndex, while an empty page marks
 * loading complete. An error shows the full-page widget on the first page and the wrapper's error
 * footer on later pages.
 */
package com.beltetor.kid.mainpage.ui.activity;

import android.arch.lifecycle.Observer;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.common.collect.Lists;
import com.beltetor.finger.retrofit_data.FingerResult;
import com.beltetor.finger_lib_actionbar.FingerActionBarHelper;
import com.beltetor.finger_lib_common_base.FingerBaseAppCompatActivity;
import com.beltetor.finger_lib_common_base.FingerServiceFactory;
import com.beltetor.finger_lib_recyclerview_multitype.plugin.loadmore.LoadMoreWrapper;
import com.beltetor.kid.R;
import com.beltetor.kid.mainpage.bo.HomeworkInfoWallBO;
import com.beltetor.kid.mainpage.repository.MainPageRepository;
import com.beltetor.kid.mainpage.ui.itemviewbinder.CreationItemViewBinder;
import com.beltetor.kid.mainpage.ui.widget.CustomEmptyPageWidget;
import com.beltetor.library.utils.DisplayUtil;
import com.beltetor.library.utils.ListUtils;

import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

@Route(path = "/user/arts_wall")
public class CreationWallActivity extends FingerBaseAppCompatActivity {
    CustomEmptyPageWidget emptyPageWidget;
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
    LoadMoreWrapper loadMoreWrapper;
    MultiTypeAdapter multiTypeAdapter;

    /**
     * One-based index of the next page to request; it is set back to 1 before each reset and
     * raised only after a non-empty page, so after two loaded pages it is 3.
     */
    int pageIndex = 1;
    /**
     * Sent with every request; a page shorter than this does not end paging, only an empty page
     * does.
     */
    int pageSize = 20;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creation_wall);

        FingerActionBarHelper.init(this, "我的作品墙");
        // The sp_18 dimension comes back in pixels and is converted to sp, because
        // setTextSize(float) takes sp.
        FingerActionBarHelper.getFingerActionBar().getCenterTextView().setTextSize(DisplayUtil.px2sp(getResources().getDimension(R.dimen.sp_18)));
        FingerActionBarHelper.getFingerActionBar().getCenterTextView().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        this.initView();
        // Starts the first load; initView must run first since it creates loadMoreWrapper.
        this.loadMoreWrapper.reset();
    }


    private void initView() {
        this.initSwipeRefreshLayout();

        this.initRecyclerView();

        this.emptyPageWidget = findViewById(R.id.empty_page_widget);
        this.emptyPageWidget.setRetryListener(new CustomEmptyPageWidget.RetryListener() {
            @Override
            public void retry() {
                // pageIndex goes back to 1 before the reset so the reload asks for the first page
                // again.
                CreationWallActivity.this.pageIndex = 1;
                CreationWallActivity.this.loadMoreWrapper.reset();
            }
        });
    }

    private void initSwipeRefreshLayout() {
        this.swipeRefreshLayout = findViewById(R.id.swiperefresh);
        this.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                CreationWallActivity.this.pageIndex = 1;
                CreationWallActivity.this.loadMoreWrapper.reset();

                // The refresh spinner stops at once rather than when the data arrives.
                CreationWallActivity.this.swipeRefreshLayout.setRefreshing(false);
            }
        });
    }


    private void initRecyclerView() {
        this.recyclerView = findViewById(R.id.recycleview);

        this.multiTypeAdapter = new MultiTypeAdapter();
        this.multiTypeAdapter.register(HomeworkInfoWallBO.class, new CreationItemViewBinder());
        // The wrapper, not multiTypeAdapter, is the adapter set on the list, so items are added
        // through it.
        this.loadMoreWrapper = new LoadMoreWrapper(this, this.multiTypeAdapter, this.recyclerView);

        this.loadMoreWrapper.setOnLoadListener(new LoadMoreWrapper.OnLoadListener() {
            @Override
            public void onLoadMore(boolean isReload) {
                // Both next-page loads and retries fetch the page at the current pageIndex;
                // isReload is not consulted.
                getDataFromServer();
            }

            @Override
            public void onRetry(boolean isReload) {
                getDataFromServer();
            }
        });

        // Inflated with a null parent, so the XML root's layout_ attributes are not applied at
        // this point.
        View emptyDataViewHolder = LayoutInflater.from(this).inflate(R.layout.viewholder_custom_empty_page, null);
        this.loadMoreWrapper.setEmptyDataViewHolder(emptyDataViewHolder);

        View firstLoadViewHolder = LayoutInflater.from(this).inflate(R.layout.viewholder_custom_loading_page, null);
        this.loadMoreWrapper.setFirstLoadViewHolder(firstLoadViewHolder);

        this.recyclerView.setAdapter(this.loadMoreWrapper);

        // Spacing between the two columns
        this.recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // The side is chosen by position parity: positions 0, 2 and 4 get 5dp on the
                // right, positions 1, 3 and 5 get 5dp on the left, giving a 10dp gap when items
                // alternate columns.
                int position = parent.getChildAdapterPosition(view);
                if (position % 2 == 0) {
                    outRect.right = DisplayUtil.dp2px(5f);
                } else {
                    outRect.left = DisplayUtil.dp2px(5f);
                }
            }
        });

        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        this.recyclerView.setLayoutManager(layoutManager);
    }


    private void getDataFromServer() {
        // Each call observes a new LiveData for the logged-in user's id at the current pageIndex
        // and pageSize.
        MainPageRepository.getInstance().getCreationsWallList(FingerServiceFactory.getInstance().getFingerAccountServiceForKids().getUserId(), this.pageIndex, this.pageSize).observe(this, new Observer<FingerResult<List<HomeworkInfoWallBO>>>() {
            @Override
            public void onChanged(@android.support.annotation.Nullable FingerResult<List<HomeworkInfoWallBO>> listFingerResult) {
                // A successful result hides the full-page widget even when the page turns out to
                // be empty.
                if (listFingerResult.isSuccess()) {
                    CreationWallActivity.this.emptyPageWidget.hide();
                    List<HomeworkInfoWallBO> homeworkWallInfoList = listFingerResult.getRes();

                    // An empty page calls showLoadComplete and leaves pageIndex unchanged.
                    if (ListUtils.isEmpty(homeworkWallInfoList)) {
                        CreationWallActivity.this.loadMoreWrapper.showLoadComplete();
                    } else {
                        // The page is copied into a List of Object, appended, redrawn, and the
                        // wrapper is told the load has finished.
                        List<Object> items = Lists.newArrayList();
                        for (HomeworkInfoWallBO wallItem : homeworkWallInfoList) {
                            items.add(wallItem);
                        }

                        CreationWallActivity.this.loadMoreWrapper.addItems(items);
                        CreationWallActivity.this.loadMoreWrapper.notifyDataSetChanged();
                        CreationWallActivity.this.loadMoreWrapper.loadFinish();

                        // For example, a first page of 20 items moves pageIndex from 1 to 2.
                        CreationWallActivity.this.pageIndex++;
                    }

                } else if (listFingerResult.getCallState() == FingerResult.State.ERROR) {
                    // pageIndex 1 means nothing has loaded in this cycle, so the whole page shows
                    // the error; later failures only change the footer and keep loaded items
                    // visible. Results that are neither successful nor ERROR are ignored.
                    if (CreationWallActivity.this.pageIndex == 1) {
                        CreationWallActivity.this.emptyPageWidget.showError(listFingerResult);
                    } else {
                        CreationWallActivity.this.loadMoreWrapper.showLoadError();
                    }
                }
            }
        });
    }
}
