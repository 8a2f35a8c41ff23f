/*
 * Pull-to-refresh container around a RecyclerView that also drives paged loading through a footer
 * view. Refresh gestures reach the handler through the PtrHandler. Load-more is triggered when the
 * footer attaches (model 0) or when scrolling stops (model 1), and it is gated by canLoadMore,
 * footer visibility and the loading flag. loading is set when a page is requested and cleared by
 * stopLoading or a new refresh, and owners call isIdle to drop page results that no longer apply.
 * The footer helpers switch the footer between loading, error and end states, and each does
 * nothing while load-more is off.
 */
package com.lansadex.android.framework.ui.data;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lansadex.android.framework.R;
import com.lansadex.android.framework.ui.recyclerview.RecyclerViewBaseAdapter;
import com.lansadex.android.framework.util.TaskUtil;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

class PTRRecyclerView extends PTRContainer {
    
    private RecyclerView recyclerView;
    /**
     * True from loadMore until stopLoading or the start of a refresh; it blocks overlapping page
     * requests.
     */
    private boolean loading;
    private PullToRefreshHandler refreshHandler;
    private boolean canLoadMore;
    private boolean refreshEnabled;
    private LoadMoreView loadMoreView;
    private boolean loadMoreFooterVisible;
    /**
     * Time the last refresh began; tryLoadMore uses it to delay a load-more that arrives during a
     * refresh.
     */
    private long lastRefreshTime;
    
    // 0：加载更多footer出现时加载；1：滚动停止时加载
    private int loadMoreModel;
    
    public PTRRecyclerView(Context context) {
        super(context);
        
        loadMoreModel = 0;
        refreshEnabled = true;
        canLoadMore = true;
        recyclerView = (RecyclerView) ViewGroup.inflate(context, R.layout.recyclerview, null);
        addView(recyclerView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        initPtr();
        DefaultLoadMoreView lmv = (DefaultLoadMoreView) View.inflate(context,
                R.layout.default_load_more_view_layout, null);
        lmv.setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT));
        loadMoreView = lmv;
        // Called by hand because this view is built in code rather than inflated, so the container
        // can pick up the RecyclerView added above as its content.
        onFinishInflate();
        recyclerView.addOnChildAttachStateChangeListener(
                new RecyclerView.OnChildAttachStateChangeListener() {
                    @Override
                    public void onChildViewDetachedFromWindow(View view) {
                    
                    }
                    
                    @Override
                    public void onChildViewAttachedToWindow(View view) {
                        // The footer attaching means the end of the list has scrolled into view.
                        if (view == loadMoreView) {
                            if (loadMoreModel == 0) {
                                tryLoadMore();
                            }
                        }
                        
                    }
                });
        
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (loadMoreModel == 1 && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    tryLoadMore();
                }
            }
        });
        
    }
    
    private void resetLoading() {
        loading = false;
    }
    
    private void initPtr() {
        PTRConfig.configure(this);
        setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (refreshHandler != null) {
                    // Clearing loading makes isIdle true, so a page still in flight is dropped
                    // when it returns.
                    resetLoading();
                    refreshHandler.onRefresh();
                    lastRefreshTime = System.currentTimeMillis();
                }
            }
            
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is allowed only while refresh is enabled and the content is scrolled to
                // its top.
                return refreshEnabled && PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
    }
    
    public RecyclerViewBaseAdapter<?, ?> getAdapter() {
        return (RecyclerViewBaseAdapter<?, ?>) recyclerView.getAdapter();
    }
    
    /**
     * Detaching leaves the footer in its end state, and attaching shows its error state; both do
     * nothing while load-more is off.
     */
    private void detachLoadMoreFooter() {
        if (canLoadMore) {
            getAdapter().removeFooterView((View) loadMoreView);
            loadMoreView.showEnd();
        }
    }
    
    private void attachLoadMoreFooter() {
        if (canLoadMore) {
            getAdapter().addFooterView((View) loadMoreView);
            loadMoreView.showError();
        }
    }
    
    private void showLoadMoreLoading() {
        if (canLoadMore) {
            getAdapter().addFooterView((View) loadMoreView);
            loadMoreView.showLoading();
        }
    }
    
    private void tryLoadMore() {
        if (!canLoadMore) {
            return;
        }
        // Requires a visible footer, a handler, and no page already in flight.
        if (!loadMoreFooterVisible || refreshHandler == null || loading) {
            return;
        }
        if (!isRefreshing()) {
            loadMore();
        } else {
            // 下拉刷新尚未结束时，推迟到刷新完成后再加载更多
            long now = System.currentTimeMillis();
            // If a refresh began 200 ms ago, the delay is 500 - 200 + 50 = 350 ms; after 700 ms it
            // is max(0, -150) = 0.
            long delta = Math.max(0, (500 - (now - lastRefreshTime)) + 50);
            TaskUtil.postToMainDelayed(new Runnable() {
                @Override
                public void run() {
                    // If the refresh is still running after the delay, the load is dropped rather
                    // than retried; a later footer attach or idle scroll can trigger it again.
                    if (isRefreshing()) {
                        return;
                    }
                    loadMore();
                }
            }, delta);
        }
    }
    
    private void loadMore() {
        loading = true;
        // loading is set before the handler is called, so a trigger during the request is ignored.
        showLoadMoreLoading();
        refreshHandler.onLoadMore();
    }
    
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }
    
    public boolean isIdle() {
        return !loading;
    }
    
    public void showLoadMoreError() {
        attachLoadMoreFooter();
        // Retry calls loadMore directly and skips the checks in tryLoadMore.
        loadMoreView.setOnLoadMoreRetryHandler(new DataRetryHandler() {
            @Override
            public void onRetry() {
                loadMore();
            }
        });
    }
    
    public void stopLoading() {
        loading = false;
    }
    
    public void completeRefresh() {
        refreshComplete();
    }
    
    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
        // Disabling removes the footer at once; enabling applies the stored footer visibility
        // again, so a footer that was visible is added back in its loading state.
        if (!canLoadMore) {
            if (getAdapter() != null) {
                getAdapter().removeFooterView((View) loadMoreView);
            }
        } else {
            setLoadMoreFooterVisible(loadMoreFooterVisible);
        }
    }
    
    public void setCanRefresh(boolean canRefresh) {
        this.refreshEnabled = canRefresh;
    }
    
    public void setLoadMoreFooterVisible(boolean visible) {
        loadMoreFooterVisible = visible;
        // Visible adds the footer in its loading state; hidden removes it and leaves it showing
        // its end state.
        if (visible) {
            showLoadMoreLoading();
        } else {
            detachLoadMoreFooter();
        }
    }
    
    public void setLoadMoreModel(int model) {
        loadMoreModel = model;
    }
    
    public void setPullToRefreshHandler(PullToRefreshHandler refreshHandler) {
        this.refreshHandler = refreshHandler;
    }
    
    public void setAdapter(RecyclerViewBaseAdapter<?, ?> adp) {
        recyclerView.setAdapter(adp);
    }
    
    interface PullToRefreshHandler {
        void onRefresh();
        
        void onLoadMore();
    }
    
}
