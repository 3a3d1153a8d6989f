/*
 * A RecyclerView adapter that wraps a MultiTypeAdapter and appends one footer row whose view type
 * encodes the paging state: first-page loading, loading more, failed, no more, empty or none. Data
 * rows and their types are delegated to the inner adapter. The footer's type comes from
 * mCurrentItemType, which the show and reset methods set and reCalculateCurrentType corrects for
 * an empty or non-empty inner list. A scroll listener added on attach switches the footer to
 * loading and calls OnLoadListener.onLoadMore when the flags allow; the caller then reports back
 * through loadFinish, showLoadComplete, showLoadError or disableLoadMore.
 */
package com.beltetor.finger_lib_recyclerview_multitype.plugin.loadmore;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltetor.finger_lib_recyclerview_multitype.R;

import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 RcyclerView 加载更多包装类， 用法： adapter = multiTypeAdapter;
        mAdapter = new LoadMoreWrapper(context, adapter, rv);
 */
public class LoadMoreWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The footer types sit just below Integer.MAX_VALUE; an inner view type equal to one of them
     * would be created and bound as a footer instead.
     */
    public static final int ITEM_TYPE_NO_VIEW = Integer.MAX_VALUE - 6;  // 内部的状态，加载历史、加载更多、重试都不显示

    public static final int ITEM_TYPE_FIRST_LOAD_VIEW = Integer.MAX_VALUE - 5; // 内部的状态，显示首屏加载的图标，主要应用于空白页面的图片展示

    public static final int ITEM_TYPE_LOAD_MORE_VIEW = Integer.MAX_VALUE - 4; // 内部的状态，显示加载更多

    public static final int ITEM_TYPE_LOAD_FAILED_VIEW = Integer.MAX_VALUE - 1; // 内部的状态，显示重试

    public static final int ITEM_TYPE_NO_MORE_VIEW = Integer.MAX_VALUE - 2; //内部的状态，显示没有更多了

    public static final int ITEM_TYPE_EMPTY_DATA_VIEW = Integer.MAX_VALUE - 3; //内部的状态，显示为空的图片

    /**
     * Starts as loading more, which reCalculateCurrentType turns into first load while the inner
     * list is empty.
     */
    private int mCurrentItemType = ITEM_TYPE_LOAD_MORE_VIEW;

    private MultiTypeAdapter mInnerAdapter;
    /**
     * Each footer type has one View, created on first need and handed to every holder built for
     * that type.
     */
    private View mLoadMoreView;
    private View mLoadMoreFailedView;
    private View mNoMoreView;
    private View mEmptyDataView;
    private View mFirstLoadView;

    private Context mContext;

    private OnLoadListener mOnLoadListener;

    private LoadMoreScrollListener mLoadMoreScrollListener;
    /**
     * Flags gating automatic loading: loadMore fires only while the footer is shown and no load is
     * running, failed or complete.
     */
    private boolean isLoadError = false;
    private boolean isHaveStatesView = true;
    private boolean isLoading = false;
    private boolean isLoadComplete = false;


    /**
     * @param context      用于生成转自带的UI的时候
     * @param adapter      被包裹在内部的 mulitype Adapter
     * @param recyclerView 数据变化时用于触发一次滚动
     */
    public LoadMoreWrapper(Context context, MultiTypeAdapter adapter, final RecyclerView recyclerView) {
        this.mContext = context;
        this.mInnerAdapter = adapter;
        mLoadMoreScrollListener = new LoadMoreScrollListener() {
            @Override
            public void loadMore() {
                // When a listener is set and the flags allow it, the footer switches to loading
                // before the callback; isFirstLoad is true exactly when the inner list is empty.
                if (null != mOnLoadListener && isHaveStatesView && !isLoadComplete
                        && !isLoadError && !isLoading && !isLoadComplete) {
                    showLoadMore();
                    mOnLoadListener.onLoadMore(mInnerAdapter.getItemCount() == 0 ? true : false);
                }
            }
        };

        // The wrapper observes its own notifications; only notifyDataSetChanged reaches onChanged,
        // so the footer updates made by the show methods through notifyItemChanged don't cause the
        // nudge.
        this.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                //数据变化后滚动一像素
                recyclerView.smoothScrollBy(0, 1);
            }
        });
    }

    //重置所有状态，清空数据并刷新
    public void reset() {
        // Empties the inner adapter's own list object in place, so that list must support clear().
        getItems().clear();
        isLoading = false;
        isLoadComplete = false;
        isLoadError = false;
        isHaveStatesView = true;
        // Setting first load before recalculating keeps it first load, because the inner list is
        // now empty.
        mCurrentItemType = ITEM_TYPE_FIRST_LOAD_VIEW;
        reCalculateCurrentType();
        notifyDataSetChanged();
        // The scroll callback that loads doesn't come while the footer stays the only row (an
        // empty list reset), so the first page is asked for here.
        mLoadMoreScrollListener.loadMore();
    }

    //重置为加载中的状态
    public void showLoadMore() {
        int dataCount = mInnerAdapter.getItemCount();
        // With 0 inner items the footer becomes the full-size first-load view; with 5 it becomes
        // the loading-more line.
        mCurrentItemType = dataCount == 0 ? ITEM_TYPE_FIRST_LOAD_VIEW : ITEM_TYPE_LOAD_MORE_VIEW;
        isLoadError = false;
        isLoading = true;
        isHaveStatesView = true;
        isLoadComplete = false;
        // getItemCount() - 1 is the footer's index, so the footer row is refreshed with the new
        // type. The payload has its holder rebound in place while the type stays: the footer's
        // view is shared, so a second holder of that type can't be attached beside it.
        notifyItemChanged(getItemCount() - 1, mCurrentItemType);
    }

    //重置为 显示加载失败的状态
    public void showLoadError() {
        // isLoadError blocks automatic loading until showLoadMore, reset or a tap on the failed
        // view clears it.
        mCurrentItemType = ITEM_TYPE_LOAD_FAILED_VIEW;
        isLoadError = true;
        isLoading = false;
        isHaveStatesView = true;
        isLoadComplete = false;
        notifyItemChanged(getItemCount() - 1, mCurrentItemType);
    }

    //重置为 显示没有更多数据的状态
    public void showLoadComplete() {
        // With an empty inner list, the recalculation in getItemViewType turns this into the
        // empty-data footer, so a finished load with no items shows the empty page.
        mCurrentItemType = ITEM_TYPE_NO_MORE_VIEW;
        isLoadError = false;
        isLoading = false;
        isHaveStatesView = true;
        isLoadComplete = true;
        notifyItemChanged(getItemCount() - 1, mCurrentItemType);
    }

    //重置，完全不显示
    public void disableLoadMore() {
        // Removes the footer row and marks loading complete, so the scroll listener requests no
        // more data until reset.
        mCurrentItemType = ITEM_TYPE_NO_VIEW;
        isHaveStatesView = false;
        isLoadComplete = true;
        notifyDataSetChanged();
    }

    private RecyclerView.ViewHolder getFirstLoadViewHolder() {
        if (mFirstLoadView == null) {
            // Inflated with no parent, so the layout params are set by hand to fill the list; a
            // view given earlier through setFirstLoadViewHolder is used instead.
            mFirstLoadView = LayoutInflater.from(mContext).inflate(R.layout.default_first_loading_viewholder, null);
            mFirstLoadView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return ViewHolder.createViewHolder(mContext, mFirstLoadView);
    }

    /**
     * 设置 预加载页面的viewholder,在预加载状态时调用
     */
    public void setFirstLoadViewHolder(View inflate) {
        // Applies to holders created after this call; the given view is resized to fill the
        // parent.
        this.mFirstLoadView = inflate;
        this.mFirstLoadView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private ViewHolder getLoadMoreViewHolder() {
        if (mLoadMoreView == null) {
            TextView textView = new TextView(mContext);
            mLoadMoreView = textView;
            mLoadMoreView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            textView.setPadding(20, 20, 20, 20);
            textView.setText("正在加载中");
            textView.setGravity(Gravity.CENTER);
        }
        return ViewHolder.createViewHolder(mContext, mLoadMoreView);
    }

    private ViewHolder getLoadFailedViewHolder() {
        if (mLoadMoreFailedView == null) {
            TextView textView = new TextView(mContext);
            mLoadMoreFailedView = textView;
            textView.setPadding(20, 20, 20, 20);
            mLoadMoreFailedView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            textView.setText("加载失败，请点我重试");
            textView.setGravity(Gravity.CENTER);
        }
        return ViewHolder.createViewHolder(mContext, mLoadMoreFailedView);
    }

    /**
     * 设置 自定义预加载失败界面 在预加载失败状态时调用
     */
    public void setLoadFailedViewHolder(View inflate) {
        this.mLoadMoreFailedView = inflate;
        mLoadMoreFailedView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }


    private ViewHolder getNoMoreViewHolder() {
        if (mNoMoreView == null) {
            TextView textView = new TextView(mContext);
            mNoMoreView = textView;
            textView.setPadding(20, 20, 20, 20);
            textView.setText("没有更多了");
            mNoMoreView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            textView.setGravity(Gravity.CENTER);
        }
        return ViewHolder.createViewHolder(mContext, mNoMoreView);
    }

    private ViewHolder getEmptyDataViewHolder() {
        if (mEmptyDataView == null) {
            mEmptyDataView = LayoutInflater.from(mContext).inflate(R.layout.default_empty_data_viewholder, null);
            mEmptyDataView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return ViewHolder.createViewHolder(mContext, mEmptyDataView);
    }

    /**
     * 设置 自定义空界面 viewholder 在空状态时调用
     */
    public void setEmptyDataViewHolder(View inflate) {
        this.mEmptyDataView = inflate;
        mEmptyDataView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last row takes its type from the state, and only while the footer is shown.
        // Recalculating here keeps the footer in step with the inner count; after disableLoadMore
        // every row goes to the inner adapter.
        if (position == getItemCount() - 1 && isHaveStatesView) {
            reCalculateCurrentType();
            return mCurrentItemType;
        }

        return mInnerAdapter.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Footer types get the shared footer views; every other type is created by the inner
        // adapter.
        if (viewType == ITEM_TYPE_NO_MORE_VIEW) {
            return getNoMoreViewHolder();
        } else if (viewType == ITEM_TYPE_EMPTY_DATA_VIEW) {
            return getEmptyDataViewHolder();
        } else if (viewType == ITEM_TYPE_LOAD_MORE_VIEW) {
            return getLoadMoreViewHolder();
        } else if (viewType == ITEM_TYPE_LOAD_FAILED_VIEW) {
            return getLoadFailedViewHolder();
        } else if (viewType == ITEM_TYPE_FIRST_LOAD_VIEW) {
            return getFirstLoadViewHolder();
        } else {
            return mInnerAdapter.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The retry click goes on the shared failed view at bind time. A tap reports onRetry with
        // the first-load flag, then puts the footer back to loading; without a listener the tap
        // does nothing.
        if (holder.getItemViewType() == ITEM_TYPE_LOAD_FAILED_VIEW) {
            mLoadMoreFailedView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnLoadListener != null) {
                        mOnLoadListener.onRetry(mInnerAdapter.getItemCount() == 0 ? true : false);
                        showLoadMore();
                    }
                }
            });
            return;
        }

        // The other footer types have fixed content and aren't bound; data rows keep their
        // position because they all come before the footer.
        if (!isFooterType(holder.getItemViewType())) {
            mInnerAdapter.onBindViewHolder(holder, position);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // In a grid the footer takes the full span count while it is shown; other rows use any
        // earlier lookup's size, or 1 if there was none.
        WrapperUtils.onAttachedToRecyclerView(mInnerAdapter, recyclerView, new WrapperUtils.SpanSizeCallback() {
            @Override
            public int getSpanSize(GridLayoutManager layoutManager, GridLayoutManager.SpanSizeLookup oldLookup, int position) {
                if (position == getItemCount() - 1 && isHaveStatesView) {
                    return layoutManager.getSpanCount();
                }

                if (oldLookup != null) {
                    return oldLookup.getSpanSize(position);
                }

                return 1;
            }
        });

        // Automatic loading is tied to attachment: the listener is added here and removed on
        // detach.
        recyclerView.addOnScrollListener(mLoadMoreScrollListener);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        recyclerView.removeOnScrollListener(mLoadMoreScrollListener);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // In a staggered grid the footer is made full-span when it comes on screen; other rows are
        // passed to the inner adapter.
        if (holder.getLayoutPosition() == getItemCount() - 1 && isHaveStatesView) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp != null
                    && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
                p.setFullSpan(true);
            }
        } else {
            mInnerAdapter.onViewAttachedToWindow(holder);
        }
    }


    /**
     * After each change the footer type is recalculated; for example, adding items while first
     * load is shown switches the footer to loading more.
     */
    public void setItems(List items) {
        mInnerAdapter.setItems(items);
        reCalculateCurrentType();
    }

    public void addItems(List addItems) {
        mInnerAdapter.addItems(addItems);
        reCalculateCurrentType();
    }

    public List<?> getItems() {
        return mInnerAdapter.getItems();
    }

    public void addItem(int index, Object data) {
        mInnerAdapter.addItem(index, data);
        reCalculateCurrentType();
    }


    /**
     * Only states that depend on emptiness are swapped: first load with loading more, and empty
     * data with no more. Failed and no-view stay as they are. For example, no-more with 0 items
     * becomes empty data, and adding 3 items turns it back into no-more.
     */
    private void reCalculateCurrentType() {

        //加载中状态：根据是否有数据在首屏加载与加载更多之间切换
        if (mInnerAdapter.getItemCount() == 0 && mCurrentItemType == ITEM_TYPE_LOAD_MORE_VIEW) {
            mCurrentItemType = ITEM_TYPE_FIRST_LOAD_VIEW;
        }

        if (mInnerAdapter.getItemCount() > 0 && mCurrentItemType == ITEM_TYPE_FIRST_LOAD_VIEW) {
            mCurrentItemType = ITEM_TYPE_LOAD_MORE_VIEW;
        }


        //已经加载完成，但是没有数据。此时需要显示empty 页面
        if (mInnerAdapter.getItemCount() == 0 && mCurrentItemType == ITEM_TYPE_NO_MORE_VIEW) {
            mCurrentItemType = ITEM_TYPE_EMPTY_DATA_VIEW;
        }

        if (mInnerAdapter.getItemCount() > 0 && mCurrentItemType == ITEM_TYPE_EMPTY_DATA_VIEW) {
            mCurrentItemType = ITEM_TYPE_NO_MORE_VIEW;
        }
    }

    @Override
    public int getItemCount() {
        // One extra row while the footer is shown: 10 items give 11 rows, or 10 after
        // disableLoadMore.
        return mInnerAdapter.getItemCount() + (isHaveStatesView ? 1 : 0);
    }

    /**
     * Used by the click listener and onBindViewHolder to tell footer rows from data rows.
     */
    public boolean isFooterType(int type) {
        return type == ITEM_TYPE_NO_VIEW || type == ITEM_TYPE_LOAD_FAILED_VIEW
                || type == ITEM_TYPE_NO_MORE_VIEW
                || type == ITEM_TYPE_EMPTY_DATA_VIEW
                || type == ITEM_TYPE_LOAD_MORE_VIEW
                || type == ITEM_TYPE_FIRST_LOAD_VIEW;
    }


    public interface OnLoadListener {
        /**
         * 隐性的加载更多 触发 的回调
         */
        void onLoadMore(boolean isFirstLoad);

        /**
         * 加载失败后点击重试的回调
         */
        void onRetry(boolean isFirstLoad);
    }


    /**
     * 加载完成后 处理loading和load more的逻辑
     */
    public void loadFinish() {
        // Clears only the in-progress flag; the footer type stays as set, so it keeps showing
        // loading until a show method changes it, while automatic loading may fire again.
        isLoading = false;
    }

    /**
     * 设置加载更多的监听器
     */
    public LoadMoreWrapper setOnLoadListener(OnLoadListener onLoadListener) {
        // Returns this so calls can be chained after construction.
        this.mOnLoadListener = onLoadListener;
        return this;
    }
}
