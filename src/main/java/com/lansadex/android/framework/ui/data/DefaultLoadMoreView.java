/*
 * List footer that shows one of three states, loading, error or end, by toggling a progress bar
 * and swapping a text. The texts come from string resources at construction and can be replaced by
 * setters; new texts take effect on the next show call. Only the error state installs a click
 * listener, which switches back to loading and calls the retry handler.
 */
package com.lansadex.android.framework.ui.data;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lansadex.android.framework.R;

public class DefaultLoadMoreView extends LinearLayout implements LoadMoreView {

    private ProgressBar progressBar;
    private TextView textView;

    private CharSequence loadingText;
    private CharSequence errorText;
    private CharSequence endText;

    private DataRetryHandler retryHandler;

    public DefaultLoadMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setOrientation(HORIZONTAL);
        loadingText = getResources().getText(R.string.list_more_loading);
        errorText = getResources().getText(R.string.list_more_error);
        endText = getResources().getText(R.string.list_more_end);
        // The inflated layout must contain views with the platform ids progress and text1, or the
        // fields below stay null.
        inflate(context, R.layout.default_load_more_view, this);
        progressBar = findViewById(android.R.id.progress);
        textView = findViewById(android.R.id.text1);
    }

    public void showEnd() {
        // Clears any retry listener left by showError and makes the footer non-clickable, since
        // the end of the data has nothing to retry.
        setOnClickListener(null);
        setClickable(false);
        progressBar.setVisibility(GONE);
        textView.setText(endText);
    }

    public void showLoading() {
        setOnClickListener(null);
        progressBar.setVisibility(VISIBLE);
        textView.setText(loadingText);
    }

    public void setEndText(CharSequence endText) {
        this.endText = endText;
    }

    public void setErrorText(CharSequence errorText) {
        this.errorText = errorText;
    }

    public void setLoadingText(CharSequence loadingText) {
        this.loadingText = loadingText;
    }

    public void setOnLoadMoreRetryHandler(DataRetryHandler retryHandler) {
        this.retryHandler = retryHandler;
    }

    @Override
    public void showError() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                // Uses the handler given to setOnLoadMoreRetryHandler, which must be set before
                // the user taps an error footer.
                retryHandler.onRetry();
            }
        });
        progressBar.setVisibility(GONE);
        textView.setText(errorText);
    }
}
