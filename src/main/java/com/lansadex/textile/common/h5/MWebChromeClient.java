/*
 * Handles full-screen video and file uploads for the web view. Showing a custom view sets the
 * full-screen and keep-screen-on window flags, hides the activity's content layout, adds the video
 * view over it and forces landscape. Hiding it reverses each step and forces portrait. Each file
 * chooser entry point, new or legacy, stores its callback and opens TakePhotoActivity for a
 * result. The chosen image path comes back through setReceiveValue. The context must be a
 * BaseActivity: fullVideo casts it, and showAddImgPopup starts nothing otherwise.
 */
package com.lansadex.textile.common.h5;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.lansadex.android.framework.util.StringUtil;
import com.lansadex.textile.common.activity.BaseActivity;
import com.lansadex.textile.common.takephoto.TakePhotoActivity;
import com.lansadex.textile.common.takephoto.bean.Point;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

public class MWebChromeClient extends WebChromeClient {

    /**
     * Kept so that hiding can remove the video view from its parent.
     */
    private View customView;
    private IX5WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Set by onShowFileChooser. legacyFileCallback is set by the openFileChooser overloads. A new
     * request replaces the one stored before it.
     */
    private ValueCallback<Uri[]> fileCallback;
    private com.tencent.smtt.sdk.ValueCallback<Uri> legacyFileCallback;

    private Context context;

    public MWebChromeClient(Context context) {
        this.context = context;
    }

    @Override
    public void onHideCustomView() {
        // The engine is told the custom view closed before the layout is restored.
        if (customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
        }
        fullVideo(null, false);
        super.onHideCustomView();
    }

    @Override
    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
        this.customViewCallback = customViewCallback;
        fullVideo(view, true);
        super.onShowCustomView(view, customViewCallback);
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, IX5WebChromeClient.CustomViewCallback customViewCallback) {
        // The requested orientation is not used, because fullVideo always forces landscape.
        onShowCustomView(view, customViewCallback);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        this.fileCallback = filePathCallback;
        showAddImgPopup();
        // Returning true tells the web view the app will answer filePathCallback itself.
        return true;
    }

    @Override
    public void openFileChooser(com.tencent.smtt.sdk.ValueCallback<Uri> filePathCallback, String acceptType, String capture) {
        this.legacyFileCallback = filePathCallback;
        showAddImgPopup();
    }

    public void openFileChooser(com.tencent.smtt.sdk.ValueCallback<Uri> filePathCallback, String acceptType) {
        this.legacyFileCallback = filePathCallback;
        showAddImgPopup();
    }

    public void openFileChooser(com.tencent.smtt.sdk.ValueCallback<Uri> filePathCallback) {
        this.legacyFileCallback = filePathCallback;
        showAddImgPopup();
    }


    private void fullVideo(View view, boolean fullScreen) {
        // Precondition: the context given to the constructor is a BaseActivity.
        BaseActivity activity = (BaseActivity) this.context;
        View contentLayout = activity.getContentLayout();
        Window window = activity.getWindow();
        if (fullScreen) {
            WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
            // OR adds these two flags and leaves the window's other flags as they were. The branch
            // below clears only the same two bits with AND NOT.
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            window.setAttributes(attrs);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
            customView = view;
            // The normal content is hidden so only the video is visible. The other branch makes it
            // visible again.
            contentLayout.setVisibility(View.GONE);
            activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            window.setAttributes(attrs);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            contentLayout.setVisibility(View.VISIBLE);
            // Removal needs a view that is still attached. The check skips it when no video was
            // shown or the view is already detached.
            if (customView != null && customView.getParent() != null) {
                ((ViewGroup) customView.getParent()).removeView(customView);
            }
            // Exiting always returns to portrait, whatever the orientation was before full screen.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }


    private void setReceiveValue(Uri value) {
        // Answers whichever callback is set. The new style takes a one-element array and the
        // legacy style takes the Uri itself. Null tells either one that nothing was picked.
        if (fileCallback != null) {
            if (value != null) {
                fileCallback.onReceiveValue(new Uri[]{value});
            } else {
                fileCallback.onReceiveValue(null);
            }
        }
        if (legacyFileCallback != null) {
            if (value != null) {
                legacyFileCallback.onReceiveValue(value);
            } else {
                legacyFileCallback.onReceiveValue(null);
            }
        }
    }

    private void showAddImgPopup() {
        if (context instanceof BaseActivity) {
            // The picker is started with request code 4, and the listener receives its result.
            Intent intent = TakePhotoActivity.createIntent(new Point(), context);
            ((BaseActivity) context).startActivityForResultWithListener(intent, 4,
                    new BaseActivity.OnActivityResultListener() {
                        @Override
                        public void onResult(BaseActivity activity, int requestCode, int resultCode,
                                             Intent data) {
                            String imgPath = TakePhotoActivity.getUri(data);
                            // A cancelled pick answers null, so the page's file input is freed.
                            setReceiveValue(StringUtil.isNotEmpty(imgPath) ? Uri.parse(imgPath) : null);
                        }
                    });
        }
    }
}
