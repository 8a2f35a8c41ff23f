/*
 * Supports pages in a WebView. appendCommonParams adds the provider's common query parameters to a
 * URL. callJavascript runs a named page function with one string argument, escaped for a
 * single-quoted JavaScript literal.
 */
package com.lansadex.textile.common.tools;

import android.net.Uri;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import com.lansadex.android.framework.util.StringUtil;
import com.lansadex.textile.common.config.ZUrlParamProvider;
import com.tencent.smtt.sdk.WebView;

import java.util.Set;

/**
 * H5页面工具类
 */
public class H5Helper {

    /**
     * 将公共参数拼接到url上
     * url拼接 公共参数，如网络切换环境等
     *
     * @param url 需要拼接的url
     * @return 新的Url
     */
    public static String appendCommonParams(String url) {
        ArrayMap<String, String> urlParamsMap = new ZUrlParamProvider().getCommonParams();
        // Only the keys matter; they mark which parameters the URL already has.
        SimpleArrayMap<String, String> urlLinkedMap = new ArrayMap<>();
        StringBuilder buffer;
        try {
            // 解析链接中的参数存入到linkedMap中
            Uri uri = Uri.parse(url);
            Set<String> names = uri.getQueryParameterNames();
            for (String name : names) {
                urlLinkedMap.put(name, name);
            }
            // 补齐“？”
            buffer = new StringBuilder(url.contains("?") ? url : url + "?");
            // urlParamsMap与linkedMap中的参数进行对比，
            // 如果有相同的数据则使用原来链接中的数据，否则添加到原来链接
            for (String key : urlParamsMap.keySet()) {
                // Parameters already in the URL keep their value: for .../p?a=1 with common a=2
                // and b=3 the result is .../p?a=1&b=3. Without a ? the first added pair follows it
                // directly, and an empty common value is appended as key=.
                String value = urlParamsMap.get(key);
                if (StringUtil.isEmpty(value)) {
                    value = "";
                }
                if (!urlLinkedMap.containsKey(key)) {
                    if (!buffer.toString().endsWith("?") && !buffer.toString().endsWith("&")) {
                        buffer.append("&");
                        buffer.append(key).append("=").append(value);
                    } else {
                        buffer.append(key).append("=").append(value);
                    }
                }
            }
        }  catch (Exception ex) {
            // On any exception the URL is returned as given.
            buffer = new StringBuilder(url);
        }
        return buffer.toString();
    }

    /**
     * 调用 H5 页面中的 js 方法，以字符串形式传入参数。
     * @param jsBridgeName js 方法名
     * @param jsParamJson json 参数
     */
    public static void callJavascript(WebView webView, String jsBridgeName, String jsParamJson) {
        if (webView != null) {
            // A null json argument becomes the literal text null inside the quotes, since
            // escapeJsString returns null and string concatenation prints it.
            webView.loadUrl("javascript:" + jsBridgeName + "('" + escapeJsString(jsParamJson) + "')");
        }
    }

    // 转义后可安全放入单引号包裹的 js 字符串中
    private static String escapeJsString(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder escaped = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            // Backslash and single quote would end or alter the literal. Newline, carriage return
            // and U+2028 and U+2029 are line terminators in JavaScript source. Double quotes need
            // no escape inside single quotes.
            switch (ch) {
                case '\\':
                    escaped.append("\\\\");
                    break;
                case '\'':
                    escaped.append("\\'");
                    break;
                case '\n':
                    escaped.append("\\n");
                    break;
                case '\r':
                    escaped.append("\\r");
                    break;
                case '\u2028':
                    escaped.append("\\u2028");
                    break;
                case '\u2029':
                    escaped.append("\\u2029");
                    break;
                default:
                    escaped.append(ch);
                    break;
            }
        }
        return escaped.toString();
    }

}
