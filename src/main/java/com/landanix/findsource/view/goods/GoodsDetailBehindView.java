/*
 * Shows the goods detail's lower section: a list of attribute rows and an HTML body in a WebView.
 * bindData parses the attribute JSON string into GoodsAttr objects for the adapter, hides the
 * attribute title when there are none, and loads the body with a style prefix. Both parts fall
 * back to empty when the GoodsCommon or its fields are missing.
 */
package com.landanix.findsource.view.goods;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landanix.findsource.R;
import com.landanix.findsource.model.goods.GoodsAttr;
import com.landanix.findsource.model.goods.GoodsCommon;
import com.landanix.findsource.model.goods.GoodsDetail;
import com.landanix.findsource.view.goods.adpter.GoodsAttributesAdapter;
import com.lansadex.android.framework.data.ZJson;
import com.lansadex.android.framework.util.ListUtil;
import com.lansadex.android.framework.util.StringUtil;
import com.lansadex.android.framework.util.ViewUtil;
import com.lansadex.textile.common.tools.WebKitViewUtil;

import java.util.ArrayList;

/**
 * Second page of the goods detail: the attribute rows parsed from goods_attr (a JSON array of
 * {name, value}) and the goods_body HTML.
 */
public class GoodsDetailBehindView extends FrameLayout {

    private final View attrTitle;
    private final RecyclerView attrList;
    private final WebView webView;
    private final GoodsAttributesAdapter attributesAdapter = new GoodsAttributesAdapter();

    public GoodsDetailBehindView(Context context) {
        super(context);
        View view = inflate(context, R.layout.view_goods_detail_behind, this);
        attrTitle = ViewUtil.findView(view, R.id.tv_attr_title);
        attrList = ViewUtil.findView(view, R.id.recycler_view);
        attrList.setLayoutManager(new LinearLayoutManager(context));
        // The list sits inside a scrolling page, so nested scrolling is off and the outer view
        // does the scrolling.
        attrList.setNestedScrollingEnabled(false);
        attrList.setAdapter(attributesAdapter);
        webView = ViewUtil.findView(view, R.id.web_view);
        WebKitViewUtil.initWebView(webView);
    }

    public void bindData(GoodsDetail detail) {
        GoodsCommon common = detail.getGoodsCommonInfo();
        // Stays null when there is no common info or the attribute string is empty, and is then
        // passed to the adapter as is.
        ArrayList<GoodsAttr> attrs = null;
        if (common != null && StringUtil.isNotEmpty(common.getGoodsAttr())) {
            attrs = ZJson.parseArray(common.getGoodsAttr(), GoodsAttr.class);
        }
        attributesAdapter.setData(attrs);
        // Title shows only when at least one attribute was parsed.
        attrTitle.setVisibility(ListUtil.isEmpty(attrs) ? GONE : VISIBLE);
        // A null common or body becomes an empty string, so the page then holds only the style
        // rule.
        String body = common != null && common.getGoodsBody() != null ? common.getGoodsBody() : "";
        // Images in the body are fitted to the page width.
        String html = "<style>img{max-width:100%;height:auto;}</style>" + body;
        // Loads the HTML string with an explicit text/html type and utf-8 encoding, and an empty
        // history URL.
        webView.loadDataWithBaseURL("fake://not/needed", html, "text/html", "utf-8", "");
    }
}
