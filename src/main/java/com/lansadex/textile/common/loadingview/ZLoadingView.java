/*
 * Supplies the app's own empty, error and loading views to DefaultLoadingView, each inflated from
 * a layout and given createLayoutParams. The empty view is a pull-to-refresh container. A pull is
 * allowed only while canPTRWhenEmpty is true and calls retryHandler.onRetry. The refresh ends when
 * the empty view is shown again. The error view picks its message from the error type.
 */
package com.lansadex.textile.common.loadingview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansadex.android.framework.data.DataMiner;
import com.lansadex.android.framework.data.NetworkError;
import com.lansadex.android.framework.ui.data.DefaultLoadingView;
import com.lansadex.android.framework.ui.data.EmptyView;
import com.lansadex.android.framework.ui.data.ErrorView;
import com.lansadex.android.framework.ui.data.PTRConfig;
import com.lansadex.android.framework.ui.data.PTRContainer;
import com.lansadex.android.framework.util.StringUtil;
import com.lansadex.android.framework.util.ViewUtil;
import com.lansadex.textile.common.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class ZLoadingView extends DefaultLoadingView {

    /**
     * Set in the constructor and read each time createEmptyView builds a view.
     */
    private int emptyIconRes;
    private CharSequence emptyText;

    @Override
    protected View createEmptyView() {
        ZEmptyView emptyView = new ZEmptyView(getContext());
        // Values are copied into the new view, so changing the fields later does not touch views
        // already built.
        emptyView.titleView.setText(emptyText);
        emptyView.iconView.setImageResource(emptyIconRes);
        emptyView.setLayoutParams(createLayoutParams());
        return emptyView;
    }

    @Override
    protected View createErrorView() {
        ZErrorView errorView = new ZErrorView(getContext());
        errorView.setLayoutParams(createLayoutParams());
        return errorView;
    }

    @Override
    protected View createLoadingView() {
        // Inflated without a parent, so its layout params are set here.
        View loadingView = RelativeLayout.inflate(getContext(), R.layout.z_loading_view_loading, null);
        loadingView.setLayoutParams(createLayoutParams());
        return loadingView;
    }

    /**
     * Installed as SimpleDataView.loadingViewCreator when the app starts. The empty state shows
     * the app icon and the text of the default empty view.
     */
    public ZLoadingView(Context context) {
        super(context);
        emptyIconRes = R.mipmap.ic_launcher;
        emptyText = "暂无数据";
    }

    /**
     * Not static, so it can read canPTRWhenEmpty and retryHandler from the enclosing loading view.
     */
    private class ZEmptyView extends PTRContainer implements EmptyView {
        TextView titleView;
        ImageView iconView;


        public ZEmptyView(Context context) {
            super(context);
            PTRConfig.configure(this);
            setPtrHandler(new PtrHandler() {
                @Override
                public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                    // A pull starts only while this flag is true.
                    return canPTRWhenEmpty;
                }

                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    // Without a retry handler the pull begins but nothing is loaded, and the
                    // refresh ends when onShown calls refreshComplete.
                    if (retryHandler != null) {
                        retryHandler.onRetry();
                    }
                }
            });
            View v = ViewGroup.inflate(getContext(), R.layout.z_loading_view_empty, null);
            titleView = ViewUtil.findView(v, android.R.id.title);
            iconView = ViewUtil.findView(v, android.R.id.icon);
            addView(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Called by hand because the child is added in code, not from XML, and the
            // pull-to-refresh layout finds its content view in onFinishInflate.
            onFinishInflate();
        }

        @Override
        public void onShown() {
            // Ends a pull refresh when the empty state is shown again, for example after a retry
            // that still returns no data.
            refreshComplete();
        }
    }

    /**
     * Static because it needs nothing from the enclosing view.
     */
    private static class ZErrorView extends RelativeLayout implements ErrorView {
        private TextView titleText;
        private ImageView iconView;


        public ZErrorView(Context context) {
            super(context);
            inflate(context, R.layout.z_loading_view_error, this);
            setBackgroundColor(getResources().getColor(R.color.common_bg_dark));
            titleText = ViewUtil.findView(this, android.R.id.title);
            iconView = ViewUtil.findView(this, android.R.id.icon);
        }

        @Override
        public void showError(DataMiner.DataMinerError error) {
            // A server error shows the server's message, or a prefix plus the code when the
            // message is blank; for example, code 500 with a blank message shows the prefix and
            // "500". Other error types map the code through NetworkError.getErrorMessage.
            if (error.getType() == DataMiner.DataMinerError.TYPE_SERVER) {
                iconView.setImageResource(R.mipmap.ic_no_network);
                titleText.setText(StringUtil.isNotBlank(error.getMessage()) ? error.getMessage() : "未知错误: " + error.getCode());
            } else {
                iconView.setImageResource(R.mipmap.ic_no_network);
                titleText.setText(NetworkError.getErrorMessage(error.getCode()));
            }
        }
    }
}
