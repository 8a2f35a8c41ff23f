/*
 * Loading, error and empty placeholder that keeps exactly one state view as its child at a time.
 * Each state view is built lazily by an overridable create method, given match-parent layout
 * params once, then cached. The state field records which view is shown, and taps on the container
 * act only in the error state, switching to loading and calling the retry handler. setErrorState
 * lets an ErrorView render the error itself, and otherwise writes a message into the view with the
 * platform id text1.
 */
package com.lansadex.android.framework.ui.data;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansadex.android.framework.R;
import com.lansadex.android.framework.data.DataMiner;
import com.lansadex.android.framework.data.NetworkError;
import com.lansadex.android.framework.util.StringUtil;
import com.lansadex.android.framework.util.ViewUtil;

public class DefaultLoadingView extends RelativeLayout implements ListLoadingView, View.OnClickListener {

    private static final int STATE_LOADING = 1;
    private static final int STATE_ERROR = 2;
    private static final int STATE_EMPTY = 3;

    private View loadingView;
    private View errorView;
    private View emptyView;
    protected DataRetryHandler retryHandler;
    /**
     * Starts as loading, matching what the first showLoading call would set; onClick reads this to
     * decide whether a tap retries.
     */
    private int state = STATE_LOADING;
    protected boolean canPTRWhenEmpty = false;

    public DefaultLoadingView(Context context) {
        super(context);
        // The whole container listens for taps, so a tap anywhere on the error view can trigger a
        // retry.
        setOnClickListener(this);
    }

    public DefaultLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    @Override
    public void showLoading() {
        state = STATE_LOADING;
        showView(getLoadingView());
    }

    @Override
    public void showEmpty() {
        state = STATE_EMPTY;
        View emptyView = getEmptyView();
        showView(emptyView);

        // onShown runs after the view is attached by showView, so an EmptyView can react to
        // becoming visible.
        if (emptyView instanceof EmptyView) {
            ((EmptyView) emptyView).onShown();
        }
    }

    /**
     * Every state view fills this container; subclasses can override this to size their state
     * views differently.
     */
    protected RelativeLayout.LayoutParams createLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    //==================
    // Override methods
    //==================
    protected View createEmptyView() {
        return inflate(getContext(), R.layout.default_loading_view_state_empty, null);
    }

    protected View createErrorView() {
        return inflate(getContext(), R.layout.default_loading_view_state_error, null);
    }

    protected View createLoadingView() {
        return inflate(getContext(), R.layout.default_loading_view_state_loading, null);
    }

    public View getEmptyView() {
        // Built on first use and then reused, so state changes swap cached views instead of
        // inflating again.
        if (emptyView == null) {
            emptyView = createEmptyView();
            emptyView.setLayoutParams(createLayoutParams());
        }
        return emptyView;
    }

    public View getErrorView() {
        if (errorView == null) {
            errorView = createErrorView();
            errorView.setLayoutParams(createLayoutParams());
        }
        return errorView;
    }

    public View getLoadingView() {
        if (loadingView == null) {
            loadingView = createLoadingView();
            loadingView.setLayoutParams(createLayoutParams());
        }
        return loadingView;
    }

    @Override
    public void onClick(View v) {
        switch (state) {
            case STATE_LOADING: {
                break;
            }
            case STATE_ERROR: {
                // Without a retry handler, a tap on the error view leaves the error view in place.
                if (retryHandler != null) {
                    showLoading();
                    retryHandler.onRetry();
                }
                break;
            }
            case STATE_EMPTY: {
                break;
            }
        }
    }

    @Override
    public void setCanPTRWhenEmpty(boolean canPTRWhenEmpty) {
        this.canPTRWhenEmpty = canPTRWhenEmpty;
    }

    @Override
    public void setErrorState(DataMiner.DataMinerError error) {
        state = STATE_ERROR;
        View errorView = getErrorView();
        showView(errorView);

        // A null error still switches to the error view but leaves its text as inflated.
        if (error != null) {
            if (errorView instanceof ErrorView) {
                ((ErrorView) errorView).showError(error);
            } else {
                // The error layout must contain a TextView with the platform id text1 when it is
                // not an ErrorView.
                TextView textView = ViewUtil.findView(errorView, android.R.id.text1);
                // A server error uses the server's message, or the error code when the message is
                // empty. Other types map the code to a network message.
                if (error.getType() == DataMiner.DataMinerError.TYPE_SERVER) {
                    String message = StringUtil.isNotEmpty(error.getMessage()) ? error.getMessage()
                            : getContext().getString(R.string.tip_error_retry, "未知错误: " + error.getCode());
                    textView.setText(message);
                } else {
                    // Non-server errors get a message chosen by NetworkError from the code alone.
                    textView.setText(getContext().getString(R.string.tip_error_retry, NetworkError.getErrorMessage(error.getCode())));
                }
            }
        }
    }

    @Override
    public void setRetryHandler(DataRetryHandler retryHandler) {
        this.retryHandler = retryHandler;
    }

    private void showView(View view) {
        // Removes the previous state view first, so at most one state view is a child at any time.
        removeAllViews();
        if (view != null) {
            addView(view);
        }

    }
}
