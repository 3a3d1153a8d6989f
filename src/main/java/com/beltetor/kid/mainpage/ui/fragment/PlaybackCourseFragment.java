/*
 * Shows past course sessions as a paged list of chapter titles and playback items. The list is
 * loaded lazily, the first time the page is both created and visible in its pager. onCreateView
 * and setUserVisibleHint each set one flag and call isCanLoadData, which starts the first load
 * only when both flags are set. LoadMoreWrapper drives the loading: its load and retry callbacks
 * call getDataFromServer with the current pageIndex. One shared observer appends each page and
 * advances pageIndex on success, and on failure shows either a full-page error or a load-more
 * error.
 */
package com.beltetor.kid.mainpage.ui.fragment;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.common.collect.Lists;
import com.beltetor.finger.retrofit_data.FingerResult;
import com.beltetor.finger_lib_common_base.FingerServiceFactory;
import com.beltetor.finger_lib_recyclerview_multitype.plugin.loadmore.LoadMoreWrapper;
import com.beltetor.kid.R;
import com.beltetor.kid.mainpage.bo.CoursePlaybackContainerBO;
import com.beltetor.kid.mainpage.bo.CoursePlaybackDetailBO;
import com.beltetor.kid.mainpage.bo.CoursePlaybackModuleBO;
import com.beltetor.kid.mainpage.repository.MainPageRepository;
import com.beltetor.kid.mainpage.ui.itemviewbinder.ChapterTitleItemViewBinder;
import com.beltetor.kid.mainpage.ui.itemviewbinder.PlaybackCourseItemViewBinder;
import com.beltetor.kid.mainpage.ui.widget.CustomEmptyPageWidget;
import com.beltetor.library.utils.ListUtils;

import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 课程回看
 */
public class PlaybackCourseFragment extends Fragment {

    RecyclerView recyclerView;
    CustomEmptyPageWidget emptyPageWidget;
    MultiTypeAdapter multiTypeAdapter;
    LoadMoreWrapper loadMoreWrapper;

    /**
     * Created once in initRecyclerView and reused for every page request.
     */
    Observer<FingerResult<CoursePlaybackContainerBO>> loadMoreObserver;
    boolean isInitView = false;
    boolean isVisible = false;
    /**
     * 1-based page number of the next request; only a non-empty successful page advances it.
     */
    int pageIndex = 1;
    int pageSize = 20;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_play_back_course, null);
        recyclerView = view.findViewById(R.id.recycleview);
        initRecyclerView();
        emptyPageWidget = view.findViewById(R.id.empty_page_widget);
        emptyPageWidget.setRetryListener(new CustomEmptyPageWidget.RetryListener() {
            @Override
            public void retry() {
                // Retry from the full-page error restarts paging at page 1, the same way lazyLoad
                // does.
                pageIndex = 1;
                loadMoreWrapper.reset();
            }
        });
        isInitView = true;
        isCanLoadData();
        return view;

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            isVisible = true;
            isCanLoadData();
        } else {
            isVisible = false;
        }
    }


    /**
     * Both flags are cleared after loading, so the lazy load runs once per created view. Example:
     * if the hint arrives first (isVisible becomes true), onCreateView then sets isInitView and
     * loads; later visibility changes alone do not reload, because isInitView stays false.
     */
    private void isCanLoadData() {
        if (isInitView && isVisible) {
            lazyLoad();
            isInitView = false;
            isVisible = false;
        }
    }

    private void lazyLoad() {
        // reset() empties the list, so paging starts again from page 1 (the scroll listener may
        // have loaded page 1 already while the page was off screen).
        pageIndex = 1;
        loadMoreWrapper.reset();
    }

    private void initRecyclerView() {
        multiTypeAdapter = new MultiTypeAdapter();
        multiTypeAdapter.register(String.class, new ChapterTitleItemViewBinder());
        multiTypeAdapter.register(CoursePlaybackDetailBO.class, new PlaybackCourseItemViewBinder());
        pageIndex = 1;
        loadMoreWrapper = new LoadMoreWrapper(getContext(), multiTypeAdapter, recyclerView);
        loadMoreWrapper.setOnLoadListener(new LoadMoreWrapper.OnLoadListener() {
            @Override
            public void onLoadMore(boolean isFirstLoad) {
                getDataFromServer();
            }

            @Override
            public void onRetry(boolean isFirstLoad) {
                getDataFromServer();
            }
        });
        // Placeholder rows that the wrapper shows when the data is empty and during the first
        // load.
        View emptyDataViewHolder = LayoutInflater.from(getContext()).inflate(R.layout.viewholder_custom_empty_page, null);
        loadMoreWrapper.setEmptyDataViewHolder(emptyDataViewHolder);
        View firstLoadViewHolder = LayoutInflater.from(getContext()).inflate(R.layout.viewholder_custom_loading_page, null);
        loadMoreWrapper.setFirstLoadViewHolder(firstLoadViewHolder);
        // The wrapper, not multiTypeAdapter, is attached to the RecyclerView, so items are added
        // and refreshed through it.
        recyclerView.setAdapter(loadMoreWrapper);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        loadMoreObserver = new Observer<FingerResult<CoursePlaybackContainerBO>>() {
            @Override
            public void onChanged(@Nullable FingerResult<CoursePlaybackContainerBO> result) {
                if (result.isSuccess()) {
                    emptyPageWidget.hide();
                    CoursePlaybackContainerBO coursePlaybackContainerBO = result.getRes();
                    // A successful page with no modules is treated as the end of the list.
                    if (ListUtils.isEmpty(coursePlaybackContainerBO.getModuleCoursePlaybackList())) {
                        loadMoreWrapper.showLoadComplete();
                    } else {
                        // Each module becomes its time description as a String title row, followed
                        // by its detail items. Example: modules with 3 and 2 details append 7 rows
                        // and move pageIndex from 1 to 2, so the next request asks for page 2 with
                        // size 20.
                        List<Object> items = Lists.newArrayList();
                        for (CoursePlaybackModuleBO moduleBO : coursePlaybackContainerBO.getModuleCoursePlaybackList()) {
                            items.add(moduleBO.getLiveTimeDesc());
                            for (CoursePlaybackDetailBO detailBO : moduleBO.getCoursePlaybackInfoList()) {
                                items.add(detailBO);
                            }
                        }
                        loadMoreWrapper.addItems(items);
                        loadMoreWrapper.notifyDataSetChanged();
                        loadMoreWrapper.loadFinish();
                        pageIndex++;
                    }
                } else if (result.isFailure()) {
                    // A failure on page 1 means nothing is listed yet, so the whole-page error
                    // widget is shown; later pages show an error row at the end of the list
                    // instead.
                    if (pageIndex == 1) {
                        emptyPageWidget.showError(result);
                    } else {
                        loadMoreWrapper.showLoadError();
                    }
                }
            }
        };
    }

    private void getDataFromServer() {
        // Each call observes a new LiveData with the fragment's view as owner, so the observer is
        // removed when the view is destroyed.
        MainPageRepository.getInstance().getPlaybackCourseList(FingerServiceFactory.getInstance().getFingerAccountServiceForKids().getUserId(), pageIndex, pageSize).observe(getViewLifecycleOwner(), loadMoreObserver);
    }

}
