/*
 * Hosts a single web page. handleIntent reads the URL, title and display flags from Intent extras.
 * onCreate wires the views, configures the WebView through initWebView and then loads the URL with
 * common parameters added. The page client, chrome client and scroll listener all update the same
 * title bar, progress bar and refresh prompt, and lifecycle changes are forwarded to the page's
 * pageViewLifeCycle JavaScript function. The page can push share details through the control
 * JavaScript interface, and the share button fills any gaps from the URL and title.
 */
package com.lansadex.textile.common.h5;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lansadex.android.framework.util.Logger;
import com.lansadex.android.framework.util.NumberUtil;
import com.lansadex.android.framework.util.StatusBarUtil;
import com.lansadex.android.framework.util.StringUtil;
import com.lansadex.android.framework.util.TaskUtil;
import com.lansadex.android.framework.util.ToastUtil;
import com.lansadex.android.framework.util.ViewUtil;
import com.lansadex.textile.common.R;
import com.lansadex.textile.common.activity.BaseActivity;
import com.lansadex.textile.common.tools.H5Helper;
import com.lansadex.textile.common.ui.CommonWebView;
import com.lansadex.textile.common.ui.MoreMenuView;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class H5Activity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Builds the launch Intent with only the URL and title. The navigation, back-button,
     * back-capture and screen-type extras read in handleIntent are absent, so those options keep
     * their defaults.
     */
    public static Intent newIntent(Context context, String url, String title) {
        Intent intent = new Intent(context, H5Activity.class);
        intent.putExtra("phtml5url", url);
        intent.putExtra("ptitle", title);
        return intent;
    }

    /**
     * H5的地址
     */
    private String url = "";
    /**
     * 标题
     */
    private String title = "";
    /**
     * 是否隐藏标题栏
     */
    private boolean hideNavigation;
    /**
     * 是否需要设置返回按钮变圆
     */
    private boolean circleBackButton;

    /** 是否需要分享 */
    private boolean shareEnabled = false;

    /** 分享的地址 */
    private String shareUrl;

    /** 分享的标题 */
    private String shareTitle;

    /** 分享的内容 */
    private String shareContent;

    /** 分享图标 */
    private String shareImage;

    /** 是否拦截返回事件 */
    private boolean catchBackPress = false;


    /**
     * Holds the title bar in the normal layout; initTransparentTitleBar moves the bar out of it.
     */
    private LinearLayout contentRoot;

    private View titleLine;
    private ProgressBar progressBar;
    private RelativeLayout webRoot;
    private CommonWebView webView;
    private View titleBar;
    private TextView titleText;
    private View titleBackground;
    private View refreshView;
    private ImageView backButton;
    private MoreMenuView moreMenu;
    private ImageView shareButton;

    /**
     * Created in initWebView and exposed to the page; onDestroy releases it when it is non-null.
     */
    private JSActionInterface jsAction;

    /**
     * Set by the first onPageFinished. Until then, onPageStarted does not notify the page, so the
     * initial load is never reported as a restart.
     */
    private boolean pageFinished = false;

    @Override
    protected void restoreState(Bundle savedInstanceState) {

    }

    @Override
    protected void saveState(Bundle outState) {

    }

    /**
     * Read from the screen_type extra. A value of 1 switches initStatusBar to its white variant;
     * any other value keeps the base behaviour.
     */
    private int screenType = 0;
    /**
     * Replaced in onCreate by the pixel size of R.dimen.title_bar_height. It is the scroll
     * distance over which the transparent title bar fades in.
     */
    private float titleBarHeight = 45f;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both the plain and the circular back button close the page outright, without stepping
        // back through web history.
        if (id == R.id.iv_back || id == R.id.iv_back_circle) {
            finish();
        } else if (id == R.id.tv_refresh) {
            // Reloads and hides the prompt; onPageStarted shows it again after two seconds unless
            // this load finishes first.
            loadPage();
            setRefreshVisible(false);
            ToastUtil.showTextAsync(this, "正在重新加载请稍后...");
        } else if (id == R.id.menu_more) {
            // 更多菜单点击暂无处理
        } else if (id == R.id.iv_share) {
            // Fills only the share fields the page left blank through setShareParameter: the page
            // URL with common parameters appended, the page title, and a fixed text.
            shareUrl = StringUtil.isBlank(shareUrl) ? url : shareUrl;
            shareUrl = H5Helper.appendCommonParams(shareUrl);
            shareTitle = StringUtil.isBlank(shareTitle) ? title : shareTitle;
            shareContent = StringUtil.isBlank(shareContent) ? "找到一款不错的商品，大家快来看一看" : shareContent;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5);
        // All views are looked up before initWebView, which needs webView, and before the url
        // check, so the click listeners are wired even when nothing loads.
        contentRoot = ViewUtil.findView(this, R.id.ll_content_root);
        titleLine = ViewUtil.findView(this, R.id.v_title_line);
        progressBar = ViewUtil.findView(this, R.id.progress_bar);
        webRoot = ViewUtil.findView(this, R.id.rl_root_web);
        webView = ViewUtil.findView(this, R.id.web_view);
        titleBar = ViewUtil.findView(this, R.id.rl_title);
        titleText = ViewUtil.findView(this, R.id.tv_title);
        titleBackground = ViewUtil.findView(this, R.id.v_bg);
        refreshView = ViewUtil.findView(this, R.id.tv_refresh);
        moreMenu = ViewUtil.findView(this, R.id.menu_more);
        ImageView backButtonCircle = ViewUtil.findView(this, R.id.iv_back_circle);
        backButton = ViewUtil.findView(this, R.id.iv_back);
        shareButton = ViewUtil.findView(this, R.id.iv_share);
        moreMenu.setOnClickListener(this);
        backButton.setOnClickListener(this);
        backButtonCircle.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        refreshView.setOnClickListener(this);
        // Swaps the 45 default for the real pixel size before any scroll event can use it.
        titleBarHeight = getResources().getDimensionPixelSize(R.dimen.title_bar_height);


        // The WebView is configured even when url is empty, but nothing is loaded in that case.
        initWebView();

        // url must already hold the phtml5url extra from handleIntent. An empty value stops here,
        // leaving the layout's default title and bar.
        if (StringUtil.isEmpty(url)) {
            return;
        }

        if (StringUtil.isNotEmpty(title)) {
            titleText.setText(title);
        }


        // Hidden navigation ignores the URL's navtype and isshare flags entirely; only the
        // circular back button may remain visible.
        if (hideNavigation) {
            titleBar.setVisibility(View.GONE);
            backButtonCircle.setVisibility(circleBackButton ? View.VISIBLE : View.GONE);
            titleLine.setVisibility(View.GONE);
        } else {
            titleBar.setVisibility(View.VISIBLE);
            // Display options also travel in the page URL query: navtype=1 turns on the
            // transparent overlay bar, and isshare=1 shows the share button. For example,
            // ?navtype=1&isshare=0 gives a transparent bar with no share button. Any other value,
            // or a non-numeric one, counts as 0.
            Uri uri = Uri.parse(url);
            String changeStyle = uri.getQueryParameter("navtype");
            String shareFlag = uri.getQueryParameter("isshare");
            shareEnabled = StringUtil.isNotBlank(shareFlag) && NumberUtil.parseIntOrDefault(shareFlag, 0) == 1;
            shareButton.setVisibility(shareEnabled ? View.VISIBLE : View.GONE);
            if (StringUtil.isNotBlank(changeStyle) && NumberUtil.parseIntOrDefault(changeStyle, 0) == 1) {
                titleLine.setVisibility(View.GONE);
                initTransparentTitleBar();
            }
        }
        loadPage();
    }

    @Override
    protected void handleIntent(Intent intent) {
        title = intent.getStringExtra("ptitle");
        url = intent.getStringExtra("phtml5url");
        // Flags arrive as string extras and are on only when they parse to 1. The exception is
        // catchback, which is on for any non-zero number.
        hideNavigation = NumberUtil.parseIntOrDefault(intent.getStringExtra("phidenav"), 0) == 1;
        circleBackButton = NumberUtil.parseIntOrDefault(intent.getStringExtra("pbackbtncircle"), 0) == 1;
        NumberUtil.parseIntOrDefault(intent.getStringExtra("moretype"), 1);
        screenType = NumberUtil.parseIntOrDefault(intent.getStringExtra("screen_type"), 0);
        catchBackPress = NumberUtil.parseIntOrDefault(intent.getStringExtra("catchback"), 0) != 0;
    }

    @Override
    protected void onDestroy() {
        // The page is told first, while the WebView is still alive; the JS bridge is then released
        // before the base class tears down.
        H5Helper.callJavascript(webView, "pageViewLifeCycle", "onDestroy");
        if (jsAction != null) {
            jsAction.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        H5Helper.callJavascript(webView, "pageViewLifeCycle", "onPause");
    }

    /**
     * Counts onResume calls so the first one, which follows onCreate, is not forwarded to the
     * page.
     */
    private int resumeCount = 0;

    @Override
    protected void onResume() {
        super.onResume();
        // Forwarded only when the user returns to the page, and only while the progress bar is
        // hidden, that is, after the last load reached 100 or finished.
        if (resumeCount > 0 && progressBar != null && progressBar.getVisibility() == View.GONE) {
            H5Helper.callJavascript(webView, "pageViewLifeCycle", "onResume");
        }
        resumeCount++;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void setRefreshVisible(boolean visible) {
        refreshView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Moves the title bar from the content column into the web container so it overlays the page.
     * The bar then starts fully transparent, with white icons and white text.
     */
    private void initTransparentTitleBar() {
        contentRoot.removeView(titleBar);
        webRoot.addView(titleBar);
        titleBackground.setAlpha(0);
        backButton.setImageResource(R.mipmap.btn_back_white);
        moreMenu.setIconImageResource(R.mipmap.more_white);
        titleText.setTextColor(getResources().getColor(R.color.common_white));
        webView.setOnScrollChangeListener(new CommonWebView.OnScrollChangeAdapter() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                super.onScrollChanged(l, t, oldl, oldt);
                // Alpha follows the scroll offset linearly. With a titleBarHeight of 135 px, t =
                // 54 gives 0.4 and keeps white icons; t = 81 gives 0.6 and switches to the dark
                // back and more icons and the common_text title colour. Past the bar height, the
                // background is pinned at full opacity and the icons keep their last state.
                if (t <= titleBarHeight) {
                    float alpha = t > 0 ? ((float) t / titleBarHeight) : 0.0f;
                    titleBackground.setAlpha(alpha);
                    int backIcon = R.mipmap.btn_back_white;
                    int moreIcon = R.mipmap.more_white;
                    int shareIcon = R.mipmap.btn_share_white;
                    if (alpha > 0.5) {
                        moreIcon = R.mipmap.menu_more;
                        backIcon = R.mipmap.ic_back;
                        titleText.setTextColor(getResources().getColor(R.color.common_text));
                    } else {
                        titleText.setTextColor(getResources().getColor(R.color.common_white));
                    }
                    // The last* fields skip redundant setImageResource calls. They start at -1 and
                    // 0, which no resource id equals, so the first pass sets every icon.
                    if (backIcon != lastBackIcon) {
                        backButton.setImageResource(backIcon);
                    }
                    if (lastMoreIcon != moreIcon) {
                        moreMenu.setIconImageResource(moreIcon);
                    }
                    if (shareIcon != lastShareIcon) {
                        shareButton.setImageResource(shareIcon);
                    }
                    lastBackIcon = backIcon;
                    lastMoreIcon = moreIcon;
                    lastShareIcon = shareIcon;
                } else {
                    if (titleBackground.getAlpha() < 1) {
                        titleBackground.setAlpha(1);
                    }
                }
            }
        });
    }

    /**
     * Icons applied by the most recent in-range scroll event, compared against to avoid setting
     * the same drawable again.
     */
    private int lastBackIcon = -1;
    private int lastMoreIcon = -1;
    private int lastShareIcon;

    /**
     * The first load and every reload both go through here, so H5Helper's common parameters are
     * always added to the original url.
     */
    private void loadPage() {
        webView.loadUrl(H5Helper.appendCommonParams(url));
    }

    private void initWebView() {

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.getSettings().setLoadWithOverviewMode(true);

        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);

        webView.getSettings().setDefaultTextEncodingName("UTF-8");


        webView.getSettings().setDomStorageEnabled(true);
        String path = getApplicationContext().getCacheDir().getAbsolutePath();
        webView.getSettings().setAppCachePath(path);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);

        // Before KitKat, images are held back until onPageFinished switches them on; later
        // versions load them straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.getSettings().setLoadsImagesAutomatically(true);
        } else {
            webView.getSettings().setLoadsImagesAutomatically(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // https 页面不加载 http 的混合内容
            webView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        // Page-supplied share data is stored as-is. Blank values fall back to the defaults chosen
        // when the share button is tapped.
        jsAction = new JSActionInterface(this, webView) {
            @Override
            public void setShareParameter(String url, String title, String content, String imageUrl) {
                shareUrl = url;
                shareTitle = title;
                shareContent = content;
                shareImage = imageUrl;
            }
        };
        // Registered under the name control, which page scripts use to call into jsAction.
        webView.addJavascriptInterface(jsAction, "control");

        // pageClient is a field initializer, so it already exists when this runs.
        webView.setWebViewClient(pageClient);

        MWebChromeClient mChromeClient = new MWebChromeClient(this) {
            @Override
            public void onProgressChanged(WebView webView,
                                          int progress) {
                // The bar hides at 100. Any lower value shows it again, which also covers a reload
                // after an earlier finish.
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(progress);
                }
                super.onProgressChanged(webView, progress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The page's own title is used only when the Intent supplied none. Once set, title
                // is non-empty, so later pages in the same view do not change it.
                if (StringUtil.isEmpty(H5Activity.this.title)) {
                    H5Activity.this.title = title;
                    H5Activity.this.titleText.setText(title);
                }
            }
        };
        webView.setWebChromeClient(mChromeClient);
    }

    @Override
    protected boolean interceptBackPressed() {
        // With catchback on and web history available, Back steps back within the page; otherwise
        // the base class decides.
        if (catchBackPress && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.interceptBackPressed();
    }

    /**
     * webViewClient
     */
    private WebViewClient pageClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String link) {
            // 页面可调用 control 接口，所以别的站点交给系统打开
            Uri target = Uri.parse(link);
            // Compares the link's host with the starting url's host. A link from host a to host b
            // is opened outside through ACTION_VIEW, while a same-host link stays in this WebView.
            if (!StringUtil.isEqual(target.getHost(), Uri.parse(url).getHost())) {
                startActivity(new Intent(Intent.ACTION_VIEW, target));
                return true;
            }
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Marks the first finished load, hides the progress bar and cancels the pending
            // refresh prompt, so the prompt only appears for loads still unfinished after two
            // seconds.
            pageFinished = true;
            progressBar.setVisibility(View.GONE);
            TaskUtil.cancel(showRefreshTask);
            setRefreshVisible(false);
            if (!webView.getSettings().getLoadsImagesAutomatically()) {
                webView.getSettings().setLoadsImagesAutomatically(true);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Reloads and navigations after the first finish are reported to the page. Every start
            // schedules the refresh prompt 2000 ms later.
            if (pageFinished) {
                H5Helper.callJavascript(webView, "pageViewLifeCycle", "onPageStarted");
            }
            TaskUtil.postToMainDelayed(showRefreshTask, 2000);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Errors are only logged here.
            Logger.debug("H5Activity", "错误码：" + errorCode + "\n" + description + "\n" + failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // Any certificate error cancels the load instead of proceeding.
            sslErrorHandler.cancel();
        }
    };

    @Override
    protected void initStatusBar() {
        if (screenType == 1) {
            // 设置状态栏背景为白色 去掉沉浸式，字体黑色
            StatusBarUtil.setStatusBar(this, true, Color.WHITE);
        } else {
            super.initStatusBar();
        }
    }

    @Override
    public void onRefresh() {
        loadPage();
    }

    /**
     * Posted with a delay by onPageStarted and cancelled by onPageFinished, so it runs only when a
     * load is still unfinished after two seconds.
     */
    private Runnable showRefreshTask = new Runnable() {
        @Override
        public void run() {
            setRefreshVisible(true);
        }
    };

}
