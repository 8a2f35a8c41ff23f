package com.lansadex.textile.common.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.collection.ArrayMap;

import com.lansadex.android.framework.util.ContextUtil;
import com.lansadex.android.framework.util.Logger;
import com.lansadex.android.framework.util.StringUtil;
import com.lansadex.android.framework.util.ToastUtil;
import com.lansadex.textile.common.activity.BaseActivity;
import com.lansadex.textile.common.tools.ActivityFunction;

import java.util.Set;

/**
 * <p>Description: 页面跳转路由器</p>
 */
public class Router {

    private static ArrayMap<String, RouterConfig> configs = new ArrayMap<>();
    private static ArrayMap<String, String> aliases = new ArrayMap<>();

    public static void register(String url, Class<? extends Activity> page) {
        RouterConfig config = new RouterConfig();
        config.activityClass = page;

        configs.put(url, config);
    }

    /**
     * Only the scheme and host of from are kept, so its path and query are dropped; to is stored
     * whole, and its query later supplies extras.
     */
    public static void mapScheme(String from, String to) {
        Uri uri = Uri.parse(from);
        String schemeHost = uri.getScheme() + "://" + uri.getHost();

        aliases.put(schemeHost, to);
    }

    public static Intent resolveIntent(
            Context context, String url) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        String schemeHost = schemeAndHost(uri);

        // Function hosts run an action instead of opening a page, and only when the context is a
        // BaseActivity; either way null is returned.
        if (StringUtil.isEqual(host, "functionActivity")) {
            if (context instanceof BaseActivity) {
                ActivityFunction.handle(context, uri);
            }
            return null;
        }

        if (url.startsWith("http")) {
            if (StringUtil.isEqual(host, "wpa.qq.com") || StringUtil.isEqual(host, "wpa.b.qq.com")) {
                return new Intent(Intent.ACTION_VIEW, uri);
            }

            schemeHost = "apphref://H5Activity";
            uri = Uri.parse("apphref://H5Activity?phtml5url=" + Uri.encode(url));
            host = uri.getHost();
        }

        Intent intent = null;

        // 特殊处理apphref://packagename/MainActivity等操作，只打开注册过的页面
        if (host != null && host.startsWith("packagename")) {
            String className = host.replace("packagename", context.getPackageName());
            try {
                // "packagename.MainActivity" becomes "<app package>.MainActivity". A class that
                // exists but was never registered still yields no Intent, and this branch adds no
                // NEW_TASK flag.
                Class<?> page = Class.forName(className);
                for (RouterConfig config : configs.values()) {
                    if (config.activityClass == page) {
                        intent = new Intent(context, page);
                    }
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

            if (intent != null) {
                putQueryExtras(uri, intent);
            }
        } else {
            // 是否要执行映射
            Uri originUri = null;
            String originSchemeHost = aliases.get(schemeHost);
            if (StringUtil.isNotBlank(originSchemeHost)) {
                originUri = Uri.parse(originSchemeHost);
                schemeHost = schemeAndHost(originUri);
            }

            RouterConfig config = configs.get(schemeHost);
            if (config != null) {
                intent = new Intent(context, config.activityClass);

                // 非Activity上下文需要新任务栈
                if (ContextUtil.getActivity(context) == null) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }

                // Alias extras go in first so that a same-named parameter on the incoming URL
                // overwrites them, since putExtra replaces an existing key.
                if (originUri != null) {
                    putQueryExtras(originUri, intent);
                }

                putQueryExtras(uri, intent);
            }
        }

        if (intent == null) {
            Logger.error("router", "跳转失败 无法识别uri: " + uri.toString());
        }

        return intent;
    }

    public static Intent resolveAppHrefIntent(Context context, String url) {
        return resolveIntent(context, "apphref://" + url);
    }

    public static void mapAppHref(String from, String to) {
        mapScheme("apphref://" + from, "apphref://" + to);
    }

    public static void registerAppHref(String url, Class<? extends Activity> page) {
        register("apphref://" + url, page);
    }

    public static void navigateAppHref(Context context, String url) {
        navigate(context, "apphref://" + url);
    }

    /**
     * A null context or empty url does nothing, and a null Intent is skipped. Any exception from
     * resolving or starting shows a toast instead of propagating.
     */
    public static void navigate(Context context, String url) {
        if (context == null || StringUtil.isEmpty(url)) {
            return;
        }

        try {
            Intent intent = resolveIntent(context, url);
            if (intent != null) {
                context.startActivity(intent);
            }
        } catch (Throwable e) {
            ToastUtil.showText(context, "不支持跳转");
        }
    }

    public static String toAppHref(String url) {
        return "apphref://" + url;
    }

    private static class RouterConfig {
        Class<? extends Activity> activityClass;
    }

    private static String schemeAndHost(Uri uri) {
        return uri.getScheme() + "://" + uri.getHost();
    }

    private static void putQueryExtras(Uri uri, Intent intent) {
        Set<String> names = uri.getQueryParameterNames();
        if (names != null) {
            for (String name : names) {
                String value = uri.getQueryParameter(name);
                intent.putExtra(name, value);
            }
        }
    }
}
