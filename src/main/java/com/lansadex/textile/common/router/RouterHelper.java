/*
 * Opens a routed URL in one of two ways, depending on whether the app's main Activity is already
 * running. It also rewrites URLs that name known pages into in-app apphref routes.
 */
package com.lansadex.textile.common.router;

import android.content.Context;
import android.net.Uri;

import com.lansadex.android.framework.util.StringUtil;
import com.lansadex.textile.common.tools.ActivitiesManager;

public class RouterHelper {

    /*
     * 过滤列表：url 中含有 source 时，转化为 apphref://target
     * 例如 {"WebViewActivity", "H5Activity"}
     *    转化前：http://.../WebViewActivity.html
     *    转化后：apphref://H5Activity
     */
    private static FilterModel[] filters = new FilterModel[]{
            new FilterModel("WebViewActivity", "H5Activity"),
            new FilterModel("ShopHomeActivity", "StoreDetailActivity"),
            new FilterModel("GoodsListActivity", "GoodsListActivity"),
            new FilterModel("GoodsDetailActivity", "GoodsDetailActivity"),
            new FilterModel("ShoppingCartActivity", "ShoppingCartActivity"),
            new FilterModel("OrderListActivity", "OrderListActivity")
    };

    private static class FilterModel {

        String source; // 来源
        String target; // 目标

        FilterModel(String source, String target) {
            this.target = target;
            this.source = source;
        }
    }

    public static String mapToRoute(String url) {
        if (StringUtil.isBlank(url)) {
            return "";
        }

        for (FilterModel f : filters) {
            if (url.contains(f.source)) {
                return "apphref://" + f.target;
            }
        }

        return url;
    }

    public static void launch(Context context, String url) {
        if (context == null) {
            return ;
        }

        // If the main Activity is not in the stack, the launcher route opens instead, carrying the
        // encoded target URL as chainUriForMain; an empty url opens the bare launcher route.
        if (!isMainActivityOpen(context)) {
            String mainUrl = Router.toAppHref("launcher");
            if (StringUtil.isNotEmpty(url)) {
                mainUrl += "?chainUriForMain=" + Uri.encode(url);
            }

            Router.navigate(context, mainUrl);
        } else {
            Router.navigate(context, url);
        }
    }

    public static boolean isMainActivityOpen(Context context) {
        return ActivitiesManager.containsActivity(
                context.getPackageName() + ".MainActivity");
    }
}
