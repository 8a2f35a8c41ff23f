package com.lansadex.android.framework.ui.data;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.lansadex.android.framework.data.DataMiner;
import com.lansadex.android.framework.data.entity.BaseDataEntity;
import com.lansadex.android.framework.util.TaskUtil;

/**
 * A view that loads its data through the DataMiner from createMiner and shows it in the content
 * view from createContentView, which is built when the first data arrives. Until then the loading
 * view fills it, showing loading, and on a failed load the error, which a tap retries.
 * <p>
 * Start types of the miners: 1 for loadData (and a retry), 2 for refresh.
 */
public abstract class SimpleDataView<Data> extends FrameLayout implements DataMiner.DataMinerObserver {

    public interface LoadingViewCreator {
        LoadingView create(Context context);
    }

    /**
     * Makes the loading view of every data view; the app sets its own when it starts, otherwise a
     * DefaultLoadingView creator is set on first use.
     */
    public static LoadingViewCreator loadingViewCreator;

    protected View contentView;
    /**
     * The data of the last load.
     */
    protected Data data;
    protected LoadingView loadingView;

    private DataView$OnDataListener<Data> onDataListener;
    private Integer contentBackgroundColor;

    public SimpleDataView(Context context) {
        this(context, null);
    }

    public SimpleDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadingView = createLoadingView(context);
        loadingView.setRetryHandler(new DataRetryHandler() {
            @Override
            public void onRetry() {
                // A retry uses start type 1 like loadData.
                fetchData(null, DataMiner.FetchType.FailThenStale);
            }
        });
        loadingView.showLoading();
        // Added first; content views are later inserted at index 0, below it.
        addView((View) loadingView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public static LoadingViewCreator createDefaultLoadingViewCreator() {
        return new LoadingViewCreator() {
            @Override
            public LoadingView create(Context context) {
                return new DefaultLoadingView(context);
            }
        };
    }

    protected LoadingView createLoadingView(Context context) {
        if (loadingViewCreator == null) {
            loadingViewCreator = createDefaultLoadingViewCreator();
        }
        return loadingViewCreator.create(context);
    }

    protected LoadingView createDefaultLoadingView(Context context) {
        return new DefaultLoadingView(context);
    }

    protected abstract DataMiner createMiner(DataMiner.DataMinerObserver observer);

    protected abstract View createContentView(Context context);

    /**
     * Runs on the main thread.
     */
    protected abstract void bindData(View contentView, Data data);

    /**
     * The data of a finished miner: the response data of a BaseDataEntity, else the miner's data.
     * Runs off the main thread.
     */
    @SuppressWarnings("unchecked")
    protected Data extractData(DataMiner miner) {
        Object result = miner.getData();
        if (result instanceof BaseDataEntity) {
            return ((BaseDataEntity<Data>) result).getResponseData();
        }
        return (Data) result;
    }

    /**
     * Builds the content view if there is none, binds the data to it and hides the loading view,
     * on the main thread.
     */
    protected void showData(final Data data) {
        // Posted because onDataLoaded runs off the main thread; the content view is built lazily
        // on the first data.
        TaskUtil.postToMain(new Runnable() {
            @Override
            public void run() {
                if (contentView == null) {
                    buildContentView();
                }
                bindData(contentView, data);
                ((View) loadingView).setVisibility(GONE);
                if (onDataListener != null) {
                    onDataListener.onDataLoaded(data);
                }
            }
        });
    }

    /**
     * Drops the content view and builds a new one, which the next data is bound to.
     */
    public void init() {
        if (contentView != null) {
            // The new content view is added at index 0, so the loading view stays on top.
            removeView(contentView);
        }
        buildContentView();
    }

    public Data getData() {
        return data;
    }

    /**
     * Loads the data anew; while there is no content the loading view shows.
     */
    public void loadData() {
        fetchData(null, DataMiner.FetchType.Normal);
    }

    /**
     * Loads the data again from the server, keeping what is shown until it arrives.
     */
    public void refresh() {
        // Unlike fetchData, neither onDataStart is called nor the loading view shown.
        DataMiner miner = createMiner(this);
        if (miner == null) {
            return;
        }
        miner.setStartType(2);
        miner.fetch(DataMiner.FetchType.OnlyRemote);
    }

    /**
     * @param hint text of a loading dialog shown during the request, or null for none
     */
    public void fetchData(String hint, DataMiner.FetchType fetchType) {
        if (onDataListener != null) {
            onDataListener.onDataStart();
        }
        // The loading view only covers the view before the first content exists; later loads keep
        // the content visible.
        if (contentView == null) {
            loadingView.showLoading();
            ((View) loadingView).setVisibility(VISIBLE);
        }
        DataMiner miner = createMiner(this);
        if (miner == null) {
            return;
        }
        miner.setStartType(1);
        if (hint != null) {
            miner.showLoading(getContext(), hint);
        }
        miner.fetch(fetchType);
    }

    public void setOnDataListener(DataView$OnDataListener<Data> listener) {
        this.onDataListener = listener;
    }

    public void setContentBackgroundColor(int color) {
        this.contentBackgroundColor = color;
        if (contentView != null) {
            contentView.setBackgroundColor(color);
        }
    }

    @Override
    public void onDataSuccess(DataMiner miner) {
        onDataLoaded(miner);
    }

    /**
     * Called off the main thread with a successful miner.
     */
    public void onDataLoaded(DataMiner miner) {
        // Assigned off the main thread before the post, so getData may return it before bindData
        // has run.
        data = extractData(miner);
        showData(data);
    }

    /**
     * With no content yet the loading view shows the error, and the error counts as handled; over
     * content it is left to the miner's own message.
     */
    @Override
    public boolean onDataError(DataMiner miner, final DataMiner.DataMinerError error) {
        // false leaves the error to the miner when content is already shown.
        if (contentView != null) {
            return false;
        }
        TaskUtil.postToMain(new Runnable() {
            @Override
            public void run() {
                // Checked again on the main thread, since a posted showData may have built the
                // content in between.
                if (contentView == null) {
                    loadingView.setErrorState(error);
                    ((View) loadingView).setVisibility(VISIBLE);
                }
            }
        });
        return true;
    }

    private void buildContentView() {
        contentView = createContentView(getContext());
        if (contentBackgroundColor != null) {
            contentView.setBackgroundColor(contentBackgroundColor);
        }
        // Below the loading view, which covers it while shown.
        addView(contentView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
