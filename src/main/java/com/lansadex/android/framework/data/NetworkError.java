/*
 * Classifies integer result codes. Codes 1 to 3 are local errors; 1 and 2 are produced by the
 * fetch policies. Codes 200–299 plus 401, 403 and 422 count as valid server responses.
 * getErrorMessage maps known codes to user messages.
 */
package com.lansadex.android.framework.data;

/**
 * 本地网络错误
 *
 */
public class NetworkError {

    /**
     * 判断是否为本地错误（本地错误码为1到3）
     */
    public static boolean isLocalError(int code) {
        return code >= 1 && code <= 3;
    }

    /**
     * 判断是不是服务器返回的有效响应
     */
    public static boolean isValidResponse(int code) {
        // 401, 403 and 422 count as valid, so the fetch policies pass their bodies on through
        // notifyResponse; a 404 or 500 is invalid and goes down the failure path.
        return (code >= 200 && code <= 299) ||
                code == 401 || code == 403 || code == 422;
    }

    public static String getErrorMessage(int code) {
        switch (code) {
            case 1:
            case 2:
                return "网络出错啦";
            case 3:
                return "太多请求，请稍等";
            case 200:
                return "请求成功";
            case -1:
                return "请求中...";
            case 404:
                return "接口不存在, 请检查接口地址";
            case 403:
                return "请求失败：非法访问";
            case 401:
                return "请先登录";
            case 500:
                return "连接失败，请检查手机是否联网";
            case 422:
                return "请求参数错误";
        }
        // Any code not listed above lands here with the number embedded, including 2xx codes other
        // than 200.
        return "未知网路错误！[code: " + code + "]";
    }
}
