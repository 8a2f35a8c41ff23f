/*
 * Loads a list whose view keeps a fixed set of header views ahead of the items, and builds each
 * refresh request as a DataMinerGroup of header miners plus a list miner that can wait on one
 * header's miner. createAdapter installs the headers, createRefreshMiner builds the group, and
 * extractData binds the headers on the main thread and returns the list miner's data.
 * refreshHeadersFirst is set by fetchData from the strategy and cleared by onRefresh, and it
 * decides both the group layout and which group indices extractData reads back. A loading view is
 * added as an extra adapter header for loading, empty and error states, and an optional stick
 * header is mirrored in an overlay view while it is scrolled past.
 */
package com.lansadex.android.framework.ui.data;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lansadex.android.framework.data.DataMiner;
import com.lansadex.android.framework.data.DataMinerGroup;
import com.lansadex.android.framework.ui.recyclerview.RecyclerViewBaseAdapter;
import com.lansadex.android.framework.util.ListUtil;
import com.lansadex.android.framework.util.TaskUtil;

import java.util.ArrayList;

/**
 * 这个类的作用为，刷新列表数据时，可根据需要先刷新某个header数据，刷新完毕后再通知刷新list数据。 如果list的数据依赖于某个header的数据，则必需要等待header数据刷新完毕后才能刷新
 * list的数据，这个时候可以用到这个特性。
 * 同时，该类所有的Header，下拉刷新时都会同时进行。
 */
public abstract class PTRHeaderListDataView<Data> extends PTRListDataView<Data> {
    /**
     * Strategy from setRefreshStrategy: 0, the default, loads the depended-on header before the
     * list on fetchData; 1 loads every header alongside the list. It is read only in fetchData.
     */
    private int refreshStrategy;
    /**
     * True while requests are built in header-first form; createRefreshMiner and extractData both
     * branch on it, and the group layout one builds is the layout the other reads back.
     */
    private boolean refreshHeadersFirst;
    /**
     * Set by onRefresh and cleared when a result or error arrives; while it is set, onDataError
     * does not put the loading view into the list in its error state.
     */
    private boolean refreshing;
    /**
     * Overlay copy of the stick header; it stays null until the stick header is first bound, and
     * the scroll listener adds it to this view.
     */
    private View stickView;
    /**
     * This view's own loading view, used as an extra adapter header for the loading, empty and
     * error states.
     */
    private LoadingView loadingView;
    
    public PTRHeaderListDataView(Context context) {
        this(context, null);
    }
    
    public PTRHeaderListDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshStrategy = 0;
        refreshHeadersFirst = false;
        refreshing = false;
        loadingView = createLoadingView(context);
        // Retry runs a full fetch again, which puts this view back into the list in its loading
        // state.
        loadingView.setRetryHandler(new DataRetryHandler() {
            @Override
            public void onRetry() {
                fetchData(null, DataMiner.FetchType.FailThenStale);
            }
        });
        // Defaults to filling the RecyclerView, so the state takes the whole list area when shown
        // as a header; any params set by createLoadingView are kept.
        if (((View) loadingView).getLayoutParams() == null) {
            ((View) loadingView).setLayoutParams(new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.MATCH_PARENT));
        }
    }
    
    /**
     * Hook for a custom loading view; the result is cast to View wherever it is added, so it must
     * be a View.
     */
    protected LoadingView createLoadingView(Context context) {
        return createDefaultLoadingView(context);
    }
    
    /**
     * Header-first with no dependency (-1) returns the bare list miner with a null fetch miner, so
     * extractData gets no group and binds no headers. Header-first with dependency d builds a
     * group holding only header d's miner, followed by the list miner. Otherwise it builds one
     * miner per header plus the list miner, which waits on header d's creator, or on null when d
     * is -1 or not below getHeaderCount.
     */
    @Override
    protected final DataMiner createRefreshMiner(DataMiner.DataMinerObserver observer) {
        if (refreshHeadersFirst) {
            if (getListRefreshDataMinerDependOn() == -1) {
                return createDependentMiner(null, observer);
            } else {
                DataMinerGroup group = new DataMinerGroup(observer);
                DataMinerGroup.MinerCreator headerCreator = new DataMinerGroup.MinerCreator() {
                    @Override
                    public DataMiner create(DataMiner fetchMiner,
                            DataMiner.DataMinerObserver observer) {
                        // Only the depended-on header is created here, and a null result is not
                        // replaced by a placeholder in this branch.
                        return createHeaderMiner(getListRefreshDataMinerDependOn(), observer);
                    }
                };
                group.addCreator(headerCreator);
                DataMinerGroup.MinerCreator creator = new DataMinerGroup.MinerCreator() {
                    @Override
                    public DataMiner create(DataMiner fetchMiner,
                            DataMiner.DataMinerObserver observer) {
                        return createDependentMiner(fetchMiner, observer);
                    }
                };
                // The group then holds the header miner at index 0 and the list miner at index 1,
                // which extractData reads as getMiner(1).
                group.addDependentCreator(creator, headerCreator);
                return group;
            }
        } else {
            DataMinerGroup group = new DataMinerGroup(observer);
            DataMinerGroup.MinerCreator dependentMinerCreator = null;
            int depends = getListRefreshDataMinerDependOn();
            
            // One creator per header is added first, so the list miner ends up at index
            // getHeaderCount(), the index extractData reads back.
            for (int i = 0; i < getHeaderCount(); i++) {
                final int headerIndex = i;
                DataMinerGroup.MinerCreator headerCreator = new DataMinerGroup.MinerCreator() {
                    
                    @Override
                    public DataMiner create(DataMiner fetchMiner,
                            DataMiner.DataMinerObserver observer) {
                        DataMiner miner = createHeaderMiner(headerIndex, observer);
                        if (miner == null) {
                            // 没有数据的header用一个直接成功的本地任务占位
                            DataMiner.DataMinerBuilder builder = new DataMiner.DataMinerBuilder();
                            builder.setLocalJob(new DataMiner.DataMinerLocalJob() {
                                @Override
                                public Object execute() {
                                    // The placeholder result is a Boolean, so bindHeader for a
                                    // header without its own miner finds this value in the group
                                    // instead of entity data.
                                    return Boolean.TRUE;
                                }
                            });
                            builder.setObserver(observer);
                            miner = builder.build();
                        }
                        return miner;
                    }
                };
                group.addCreator(headerCreator);
                // With 4 headers and depends = 2, header 2's creator becomes the list's
                // dependency; for -1, or any value of 4 or more, nothing matches and the
                // dependency stays null.
                if (depends == i) {
                    dependentMinerCreator = headerCreator;
                }
            }
            
            group.addDependentCreator(new DataMinerGroup.MinerCreator() {
                @Override
                public DataMiner create(DataMiner fetchMiner,
                        DataMiner.DataMinerObserver observer) {
                    return createDependentMiner(fetchMiner, observer);
                }
            }, dependentMinerCreator);
            return group;
        }
    }
    
    /**
     * Subclass hook that turns a single list miner into items; by default it uses the parent's
     * extraction, cast to this view's item type.
     */
    @SuppressWarnings("unchecked")
    protected ArrayList<Data> loadList(DataMiner result) {
        return (ArrayList<Data>) super.extractData(result);
    }
    
    @Override
    protected final ArrayList<Data> extractData(final DataMiner result) {
        // A result that is not a group is read directly as the list; this is the case for the
        // header-first miner with no dependency.
        if (result instanceof DataMinerGroup) {
            final DataMinerGroup group = (DataMinerGroup) result;
            if (refreshHeadersFirst) {
                // Only the header the list depends on ran; its miner sits at index 0.
                int header = getListRefreshDataMinerDependOn();
                // With dependency 1, only header 1 is bound, from a group whose index 0 holds that
                // header's miner.
                bindHeaders(group, header, header + 1);
                return loadList(group.getMiner(1));
            } else {
                // With 3 headers, headers 0 to 2 are bound and the list comes from miner 3.
                bindHeaders(group, 0, getHeaderCount());
                return loadList(group.getMiner(getHeaderCount()));
            }
        } else {
            return loadList(result);
        }
    }

    /**
     * Binds headers from (inclusive) to to (exclusive) on the main thread, after this method
     * returns, so the returned list may reach the adapter before the headers are filled.
     */
    private void bindHeaders(final DataMinerGroup group, final int from, final int to) {
        TaskUtil.postToMain(new Runnable() {
            @Override
            public void run() {
                // This relies on createAdapter having placed header i at adapter header position
                // i.
                for (int i = from; i < to; i++) {
                    bindHeader(i, adapter.getHeaderViews().get(i), group);
                    // The stick header is bound twice, once into its list view and once into the
                    // overlay, so both show the same data.
                    if (i == getStickHeader()) {
                        if (stickView == null) {
                            stickView = createHeaderView(getStickHeader());
                            stickView.setVisibility(View.GONE);
                        }
                        bindHeader(i, stickView, group);
                    }
                }
            }
        });
    }
    
    /**
     * Returns -1 for any other kind of layout manager; the scroll listener then leaves the overlay
     * as it is.
     */
    private int getFirstVisiblePosition(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            return ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
        } else if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        }
        return -1;
    }
    
    private int getFirstCompletelyVisiblePosition(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            return ((GridLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
        } else if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
        }
        return -1;
    }
    
    @Override
    protected View createListView(RecyclerViewBaseAdapter<Data, ?> adapt) {
        View listView = super.createListView(adapt);
        RecyclerView recyclerView = toRecyclerView(listView);
        if (getStickHeader() != -1) {
            // Adapter position of the stick header: its index plus any adapter headers beyond
            // those counted by getHeaderCount. For example, stick header 1 with 3 adapter headers
            // and 2 own headers gives position 2. It is computed once, so headers added later do
            // not move it.
            final int stickPosition = getStickHeader() + adapt.getHeaderViewCount() - getHeaderCount();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // 吸顶view在header数据绑定后才会创建
                    if (stickView == null) {
                        return;
                    }
                    int firstVisible = getFirstVisiblePosition(recyclerView);
                    int completelyVisible = getFirstCompletelyVisiblePosition(recyclerView);
                    // The overlay is shown once the stick header has started leaving the top. With
                    // stickPosition 2, a first visible item of 2 and a first fully visible item of
                    // 3 shows it; a first fully visible item of 2 hides it; a NO_POSITION reading
                    // changes nothing.
                    if (firstVisible >= stickPosition && completelyVisible > stickPosition) {
                        if (stickView.getParent() == null) {
                            // The overlay is added to this view once, on its first showing; after
                            // that only its visibility is toggled.
                            addView(stickView);
                        }
                        stickView.setVisibility(View.VISIBLE);
                    } else if (completelyVisible != RecyclerView.NO_POSITION) {
                        stickView.setVisibility(View.GONE);
                    }
                }
            });
        }
        return listView;
    }
    
    /**
     * After the parent has handled the result, the loading header stays as the empty state when no
     * items came back and is removed otherwise. This happens only for start types 1 and 2, because
     * a load-more page (type 3) adds to the list instead of replacing it.
     */
    @Override
    public void onDataLoaded(DataMiner result) {
        super.onDataLoaded(result);
        
        // Cleared for every start type, including load-more results.
        refreshing = false;
        int type = result.getStartType();
        if (type == 1 || type == 2) {
            TaskUtil.postToMain(new Runnable() {
                @Override
                public void run() {
                    if (ListUtil.isEmpty(data)) {
                        if (loadingView instanceof ListLoadingView) {
                            ((ListLoadingView) loadingView).showEmpty();
                        }
                        adapter.addHeaderView((View) loadingView);
                    } else {
                        adapter.removeHeaderView((View) loadingView);
                    }
                }
            });
            
        }
    }
    
    /**
     * For a failed first load or refresh, the loading header switches to its error state unless a
     * pull-to-refresh is running, in which case the list keeps its current content; refreshing is
     * cleared afterwards.
     */
    @Override
    public boolean onDataError(DataMiner result, DataMiner.DataMinerError error) {
        boolean handled = super.onDataError(result, error);
        int type = result.getStartType();
        if (type == 1 || type == 2) {
            TaskUtil.postToMain(new Runnable() {
                @Override
                public void run() {
                    // refreshing is read when the posted task runs, not when the error arrives.
                    if (!refreshing) {
                        loadingView.setErrorState(error);
                        adapter.addHeaderView((View) loadingView);
                    }
                    refreshing = false;
                }
            });
        }
        return handled;
    }
    
    public View getStickView() {
        return stickView;
    }
    
    /**
     * Returns the header view inside the list, not the overlay. Returns null when there is no
     * stick header or when its index is past the adapter's headers.
     */
    public View getStickHeaderView() {
        if (adapter != null && getStickHeader() != -1
                && getStickHeader() < adapter.getHeaderViewCount()) {
            return adapter.getHeaderViews().get(getStickHeader());
        } else {
            return null;
        }
    }
    
    /**
     * Pull-to-refresh always uses the layout that loads all headers together, whatever the
     * strategy. It marks refreshing before the parent builds the miner, because createRefreshMiner
     * reads refreshHeadersFirst.
     */
    @Override
    public void onRefresh() {
        refreshing = true;
        refreshHeadersFirst = false;
        super.onRefresh();
    }
    
    /**
     * A full reload removes the items, shows the loading header and turns load-more off before
     * fetching; the parent's onDataLoaded turns load-more back on once items arrive.
     * refreshHeadersFirst is set before the parent fetch starts, so a miner built from it takes
     * the chosen layout.
     */
    @Override
    public void fetchData(String hint, DataMiner.FetchType fetchType) {
        adapter.clearData();
        loadingView.showLoading();
        adapter.addHeaderView((View) loadingView);
        if (contentView != null) {
            ((PTRRecyclerView) contentView).setCanLoadMore(false);
        }
        refreshHeadersFirst = refreshStrategy == 0;
        super.fetchData(hint, fetchType);
        // If the overlay was showing, the list scrolls back to the stick header's index; this is
        // the header index, not the offset position computed in createListView.
        if (getStickHeader() != -1 && stickView != null && (stickView.getVisibility() == View.VISIBLE)) {
            RecyclerView recyclerView = getRecyclerView();
            if (recyclerView != null) {
                recyclerView.scrollToPosition(getStickHeader());
            }
        }
    }
    
    /**
     * -1 means there is no stick header. createListView reads this value once, so an override must
     * return a fixed header index before the list is created.
     */
    protected int getStickHeader() {
        return -1;
    }
    
    /**
     * 需要包含的header个数，不可大于adpater的headerCount
     */
    protected abstract int getHeaderCount();
    
    /**
     * 创建headerMiner
     */
    protected abstract DataMiner createHeaderMiner(int headerIndex,
            DataMiner.DataMinerObserver observer);
    
    /**
     * 创建依赖header数据的列表Miner
     */
    protected abstract DataMiner createDependentMiner(DataMiner fetchMiner,
            DataMiner.DataMinerObserver observer);
    
    protected abstract void bindHeader(int headerIndex, View headerView, DataMinerGroup result);
    
    protected abstract View createHeaderView(int headerIndex);
    
    protected abstract DataMiner createContentMiner(DataMiner.DataMinerObserver observer);
    
    /**
     * -1 means the list miner depends on no header; otherwise this is the index of the header
     * whose miner must finish first. In header-first mode it is also the only header that gets
     * bound.
     */
    protected int getListRefreshDataMinerDependOn() {
        return -1;
    }
    
    protected abstract RecyclerViewBaseAdapter<Data, ?> newAdapter();
    
    /**
     * Throws if newAdapter already has headers, then adds one header per getHeaderCount from
     * createHeaderView, so header index i is adapter header i.
     */
    @Override
    protected final RecyclerViewBaseAdapter<Data, ?> createAdapter() {
        RecyclerViewBaseAdapter<Data, ?> adapter = newAdapter();
        if (adapter.getHeaderViewCount() != 0) {
            throw new RuntimeException("PTRHeaderListDataView的header必须通过createHeaderView创建");
        }
        for (int i = 0; i < getHeaderCount(); i++) {
            adapter.addHeaderView(createHeaderView(i));
        }
        return adapter;
    }
    
    /**
     * Load-more pages come from createContentMiner alone, so the headers are not reloaded for
     * them.
     */
    @Override
    protected final DataMiner createDataMiner(DataMiner.DataMinerObserver observer) {
        // 获取列表的Miner
        return createContentMiner(observer);
    }
    
    /**
     * @param strategy
     *            0：先刷新header再刷新列表；1：header与列表一起刷新
     */
    public void setRefreshStrategy(int strategy) {
        // Only 0 and 1 are accepted; any other value throws and leaves the current strategy in
        // place. The new strategy takes effect on the next fetchData.
        if (strategy == 0
                || strategy == 1) {
            this.refreshStrategy = strategy;
        } else {
            throw new IllegalArgumentException(
                    "请参考src");
        }
    }
}
