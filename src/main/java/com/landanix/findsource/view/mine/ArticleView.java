/*
 * Shows one article's HTML in a WebView. setArticleId stores the id and reloads, createMiner
 * fetches that article through AccountMiners, and bindData writes its content into the WebView and
 * sends link taps to the external browser.
 */
package com.landanix.findsource.view.mine;

import android.content.Context;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.landanix.findsource.R;
import com.landanix.findsource.model.mine.Article;
import com.landanix.findsource.service.AccountMiners;
import com.landanix.findsource.tools.FunctionTools;
import com.lansadex.android.framework.data.DataMiner;
import com.lansadex.android.framework.data.ZData;
import com.lansadex.android.framework.ui.data.SimpleDataView;
import com.lansadex.android.framework.util.ViewUtil;
import com.lansadex.textile.common.tools.WebKitViewUtil;

public class ArticleView extends SimpleDataView<Article> {

    /**
     * Article id used when loadData runs before setArticleId is called; setArticleId replaces it
     * for all later loads.
     */
    private String articleId = "17";

    public ArticleView(Context context) {
        this(context, null);
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
        // Reloads at once, because the miner reads articleId only when createMiner builds it.
        loadData();
    }

    public ArticleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected DataMiner createMiner(DataMiner.DataMinerObserver observer) {
        DataMiner miner = ZData.getMiner(AccountMiners.class).getArticleInfo(articleId, observer);
        miner.setShowError(false);
        return miner;
    }

    @Override
    protected View createContentView(Context context) {
        return View.inflate(context, R.layout.view_agreement, null);
    }

    @Override
    protected void bindData(View view, Article data) {
        WebView web = ViewUtil.findView(view, R.id.web_view);
        WebKitViewUtil.initWebView(web);
        // The content is loaded as an HTML string with UTF-8 encoding; the base URL is a
        // placeholder scheme, and the empty last argument is the history URL.
        web.loadDataWithBaseURL("fake://not/needed", data.getContent(), "text/html", "utf-8", "");
        web.setWebViewClient(webViewClient);
    }


    /**
     * A single client instance is shared by every bind; its link handling reaches back to this
     * view through getContext.
     */
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Reject resources served with an invalid certificate
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Empty URLs are not opened, but true is still returned, so they do not load in the
            // WebView either.
            if (!TextUtils.isEmpty(url)) {
                FunctionTools.openInBrowser(getContext(), url);
            }
            // The browser has the link; the article stays in the WebView.
            return true;
        }
    };
}
