/*
 * Pull-to-refresh wrapper around an inner SimpleDataView, whose miner, content, binding, data
 * extraction and loading view are all forwarded to this class's abstract or overridable methods.
 * Each miner observer is wrapped so that both success and error end the refresh on the main
 * thread, and a success marks the data as loaded. A pull is allowed only when refresh is enabled,
 * data has loaded, and the scroll target can be pulled down. onRefreshBegin notifies the refresh
 * listener first, then refreshes the inner view.
 */
package com.lansadex.android.framework.ui.data;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.lansadex.android.framework.data.DataMiner;
import com.lansadex.android.framework.data.entity.BaseDataEntity;
import com.lansadex.android.framework.util.TaskUtil;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public abstract class PTRDataView<T> extends PTRContainer {

    /**
     * Set by a data success and cleared by loadData, so pulling stays disabled until the first
     * success after each load.
     */
    private boolean dataLoaded = false;
    private boolean refreshEnabled = true;

    private OnRefreshListener refreshListener;

    private InternalDataView dataView;

    public PTRDataView(Context context) {
        this(context, null);
    }

    public T getData() {
        return dataView.getData();
    }

    public void refresh() {
        dataView.refresh();
    }

    public void loadData() {
        // Cleared before loading starts, so a pull cannot begin until this load succeeds.
        dataLoaded = false;
        dataView.loadData();
    }

    public void setOnDataListener(DataView$OnDataListener listener) {
        dataView.setOnDataListener(listener);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    /**
     * 支持动态开关下拉刷新功能
     */
    public void setRefreshEnable(boolean refreshEnable) {
        this.refreshEnabled = refreshEnable;
    }

    public PTRDataView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Configures the frame before the handler and the inner view are added.
        PTRConfig.configure(this);
        setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (refreshListener != null) {
                    refreshListener.onRefresh(dataView);
                }
                // Runs even without a refresh listener; the listener only gets the inner view
                // before the reload starts.
                dataView.refresh();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                if (!refreshEnabled) {
                    return false;
                }
                if (!dataLoaded) {
                    return false;
                }
                final View scrollTarget = getScrollTarget(content);
                if (scrollTarget != null) {
                    return PtrDefaultHandler.checkContentCanBePulledDown(frame, scrollTarget, header);
                }
                return false;
            }
        });

        // The inner view is built with no attributes, so none of this view's XML attributes reach
        // it.
        dataView = new InternalDataView(context, null);
        addView(dataView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Android calls onFinishInflate only after inflating from XML, so it is called here after
        // the inner view is added, letting the pull-to-refresh base set up its children.
        onFinishInflate();
    }

    protected LoadingView createLoadingView(Context context) {
        // The creator is a static field of SimpleDataView, so filling it here in the default form
        // sets it for every data view that reads it.
        if (SimpleDataView.loadingViewCreator == null) {
            SimpleDataView.loadingViewCreator = SimpleDataView.createDefaultLoadingViewCreator();
        }
        return SimpleDataView.loadingViewCreator.create(context);
    }

    protected View getScrollTarget(View contentView) {
        // Prefers the inner view's content view over the frame's content child, so the pull check
        // follows the scrolling list; the fallback applies while no content view exists.
        return dataView.contentView != null ? dataView.contentView : contentView;
    }

    protected abstract DataMiner createMiner(DataMiner.DataMinerObserver observer);

    protected abstract void bindData(View contentView, T data);

    protected abstract View createContentView(Context context);

    @SuppressWarnings("unchecked")
    protected T extractData(DataMiner miner) {
        // A BaseDataEntity is unwrapped to its response data; any other miner data is cast to T,
        // and an unchecked cast fails only where the value is used.
        if (miner.getData() instanceof BaseDataEntity) {
            return ((BaseDataEntity<T>) miner.getData()).getResponseData();
        } else {
            return (T) miner.getData();
        }
    }

    private class ObserverWrapper implements DataMiner.DataMinerObserver {

        DataMiner.DataMinerObserver delegate;

        public ObserverWrapper(DataMiner.DataMinerObserver delegate) {
            this.delegate = delegate;
        }

        @Override
        public boolean onDataError(DataMiner miner, DataMiner.DataMinerError error) {
            // Posted rather than called, so refreshComplete runs on the main thread whichever
            // thread the miner calls back on.
            postRefreshComplete();
            // Returns the delegate's result, so the wrapper does not change how the error is
            // handled beyond ending the refresh.
            return delegate.onDataError(miner, error);
        }

        @Override
        public void onDataSuccess(DataMiner miner) {
            postRefreshComplete();
            // Set before the delegate runs, so pulling is already allowed while the delegate
            // handles the data.
            dataLoaded = true;
            delegate.onDataSuccess(miner);
        }

        private void postRefreshComplete() {
            TaskUtil.postToMain(new Runnable() {

                @Override
                public void run() {
                    refreshComplete();
                }
            });
        }
    }

    private class InternalDataView extends SimpleDataView<T> {

        public InternalDataView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected DataMiner createMiner(DataMiner.DataMinerObserver observer) {
            // Every miner the inner view creates gets the wrapped observer, which ties refresh
            // completion and dataLoaded to each load.
            return PTRDataView.this.createMiner(new ObserverWrapper(observer));
        }

        @Override
        protected View createContentView(Context context) {
            return PTRDataView.this.createContentView(context);
        }

        @Override
        protected void bindData(View contentView, T data) {
            PTRDataView.this.bindData(contentView, data);
        }

        @Override
        protected T extractData(DataMiner miner) {
            return PTRDataView.this.extractData(miner);
        }

        @Override
        protected LoadingView createLoadingView(Context context) {
            return PTRDataView.this.createLoadingView(context);
        }
    }

}
