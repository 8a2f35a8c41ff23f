/*
 * Exposes native actions to page JavaScript through @JavascriptInterface methods: going back or
 * opening a route, toasts, image preview and saving, opening a URI, copying text, alert dialogs,
 * payment, logout and reload. The hosting activity and web view are held in two fields that every
 * action reads. Work that touches views or dialogs is posted with TaskUtil.postToMain. Answers go
 * back to the page by loading a javascript: URL. The owner calls onDestroy last; it destroys the
 * web view and nulls both fields, so the methods that test for null return early after it.
 */
package com.lansadex.textile.common.h5;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.lansadex.android.framework.util.DensityUtil;
import com.lansadex.android.framework.util.NumberUtil;
import com.lansadex.android.framework.util.StringUtil;
import com.lansadex.android.framework.util.TaskUtil;
import com.lansadex.android.framework.util.ToastUtil;
import com.lansadex.textile.common.activity.BaseActivity;
import com.lansadex.textile.common.eventbus.LoginOutEvent;
import com.lansadex.textile.common.router.Router;
import com.lansadex.textile.common.router.RouterHelper;
import com.lansadex.textile.common.tools.ActivityFunction;
import com.lansadex.textile.common.ui.dialog.IAlertDialog;
import com.lansadex.textile.common.ui.image.PreviewImageActivity;
import com.tencent.smtt.sdk.WebView;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class JSActionInterface implements IJSInterface {

    /**
     * Both fields are nulled by onDestroy, so any method may find them null.
     */
    private BaseActivity activity;
    private WebView webView;

    public JSActionInterface(BaseActivity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    /**
     * Checked inside posted runnables, because onDestroy can run between posting and running.
     */
    private boolean hasAll() {
        return hasContext() && hasWebView();
    }

    private boolean hasContext() {
        return activity != null;
    }

    private boolean hasWebView() {
        return webView != null;
    }

    @JavascriptInterface
    @Override
    public void goback(final String backType) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // A null or non-numeric value becomes 0. For example, "100" opens the Home route, "10"
        // finishes the activity, and "abc" becomes 0, which steps back in history or closes the
        // page.
        final int type = NumberUtil.parseIntOrDefault(backType, 0);
        if (type == 100) {
            Router.navigateAppHref(activity, "Home");
        } else if (type == 10) {
            activity.finish();
        } else {
            // Web view methods run on the main thread, not the bridge's.
            TaskUtil.postToMain(new Runnable() {
                @Override
                public void run() {
                    if (!hasAll()) {
                        return;
                    }
                    // With no page history left, the whole activity is closed instead.
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        activity.finish();
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public int getStateBarHeight() {
        // With no activity to measure against, a fixed 30 is returned.
        if (activity == null) {
            return 30;
        }
        // Looks up the platform's status_bar_height dimension by name, reads it in pixels and
        // converts it with DensityUtil.pxToDp before returning it to the page.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return DensityUtil.pxToDp(activity, activity.getResources().getDimensionPixelSize(resourceId));
    }

    @JavascriptInterface
    @Override
    public void pushpage(String href) {
        // This one-argument form passes href to the router unchanged.
        Router.navigate(activity, href);
    }

    @JavascriptInterface
    public void pushpage(String href, String url) {
        // The two-argument form maps href through RouterHelper first and appends url as the query
        // after "?". For example, href "x" and url "id=5" give mapToRoute("x") + "?id=5".
        href = RouterHelper.mapToRoute(href);
        Router.navigate(activity, href + "?" + url);
    }

    @JavascriptInterface
    public void hudshow(String msg) {
        ToastUtil.showTextAsync(activity, msg);
    }

    @JavascriptInterface
    public void setShareParameter(String url, String title, String content, String imageUrl) {
    }

    @JavascriptInterface
    public void share(String call, String title, String content, String thumb) {
    }

    @JavascriptInterface
    public void browseOrDownloadImage(String type, final String joinedUrls) {
        if (StringUtil.isEmpty(joinedUrls)) {
            return;
        }
        // 多个地址以 "|||" 分隔
        String[] urls = joinedUrls.split("\\|\\|\\|");
        ArrayList<String> nurls = new ArrayList<>();
        for (String url : urls) {
            // Each part is URL-decoded before use.
            nurls.add(URLDecoder.decode(url));
        }
        // Preview opens at index 0 and shows the whole list. Any other type is ignored.
        if (type.equals("functionGetBrowseImages")) {
            activity.startActivity(PreviewImageActivity.createIntent(activity, nurls, 0));
        } else if (type.equals("functionSaveImages")) {
            ActivityFunction.saveImages(activity, 0, nurls);
        }
    }

    @JavascriptInterface
    public void callurl(String mobile) {
        // The string is parsed as a URI and opened with ACTION_VIEW, so the system picks the app
        // that handles its scheme, such as a tel: URI.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mobile));
        activity.startActivity(intent);
    }

    @JavascriptInterface
    public void copy(String content) {
        ActivityFunction.copyText(activity, content, true);
    }

    @JavascriptInterface
    public void alertTip(final String key, final String title, final String content, final String cancelBtn,
                         final String okBtn) {
        TaskUtil.postToMain(new Runnable() {
            @Override
            public void run() {
                // The dialog is built inside the posted runnable, on the main thread.
                final IAlertDialog alertDialog = IAlertDialog.newOkCancel(activity);
                alertDialog.setTitle(title);
                alertDialog.addMessage(content);
                // A button gets its label and listener only when its label is non-empty. The page
                // is told which button was pressed through onAlertClick(key, '0') for cancel or
                // '1' for ok.
                if (StringUtil.isNotEmpty(cancelBtn)) {
                    alertDialog.setCancelText(cancelBtn);
                    alertDialog.setCancelListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            webView.loadUrl("javascript:onAlertClick('" + key + "','0')");
                        }
                    });
                }
                if (StringUtil.isNotEmpty(okBtn)) {
                    alertDialog.setOkText(okBtn);
                    alertDialog.setOkListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            webView.loadUrl("javascript:onAlertClick('" + key + "','1')");
                        }
                    });
                }
                alertDialog.show();
            }
        });
    }

    @JavascriptInterface
    public void functionPay(final String json) {
        // A null or empty payment request is ignored.
        if (StringUtil.isEmpty(json)) {
            return;
        }

        TaskUtil.postToMain(new Runnable() {
            @Override
            public void run() {
                // The payment starts on the main thread. Its callback shows a fixed message on
                // success, or the message it was given on failure.
                H5PayAction action = new H5PayAction(activity);
                action.pay2(json, new H5PayCallBack() {
                    @Override
                    public void onResult(boolean success, String message) {
                        // The payment can finish after onDestroy cleared the activity.
                        if (activity == null) {
                            return;
                        }
                        if (success) {
                            ToastUtil.showTextAsync(activity, "支付成功");
                        } else {
                            ToastUtil.showTextAsync(activity, message);
                        }
                    }
                });
            }
        });
    }

    @JavascriptInterface
    public void logoutsuccess() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // LoginOutEvent is posted on the default EventBus before the page closes, so subscribers
        // learn of the logout.
        EventBus.getDefault().post(new LoginOutEvent());
        activity.finish();
    }

    @JavascriptInterface
    public void reload(int i) {
        TaskUtil.postToMain(new Runnable() {
            @Override
            public void run() {
                // The reload is skipped once onDestroy has cleared the web view.
                if (hasWebView()) {
                    webView.reload();
                }
            }
        });
    }

    /**
     * Call when the hosting page is destroyed. Guarded bridge calls that arrive later find null
     * fields and do nothing.
     */
    public void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        activity = null;
        webView = null;
    }
}
