/*
 * Wraps MobSDK and ShareSDK for WeChat sharing. submitPolicy reports the user's privacy-consent
 * choice to MobSDK and only logs the outcome. shareGoods and shareStore build a mini-program page
 * path from an id and pass it to shareWebPage or shareMiniProgram. Those fill a
 * Platform.ShareParams, with fallback text, image and path for empty inputs, then share through
 * the WeChat Platform, which reports back to the given listener.
 */
package com.landanix.findsource.tools;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.lansadex.android.framework.data.ZData;
import com.lansadex.android.framework.util.Logger;
import com.lansadex.android.framework.util.StringUtil;
import com.mob.MobSDK;
import com.mob.OperationCallback;

public class ShareTools {
    public static void submitPolicy(boolean policyGranted) {
        Context appContext = ZData.getContext();
        // MobSDK is initialised with the application context before the grant result is submitted
        // in the same call.
        MobSDK.init(appContext);
        MobSDK.submitPolicyGrantResult(policyGranted, new OperationCallback<Void>() {
            @Override
            public void onComplete(Void data) {
                Logger.debug("ShareTools", "submitPolicyGrantResult onComplete");
            }

            @Override
            public void onFailure(Throwable t) {
                Logger.error("ShareTools", "submitPolicyGrantResult onFailure:" + t.getMessage());
            }
        });
    }

    public static void shareGoods(String goodsTitle, String goodsIntroduction, String goodsImage, String goodsId, PlatformActionListener listener) {
        // The id is put into the path with %s, so a null goodsId yields "goods_id=null".
        shareWebPage(goodsTitle, goodsIntroduction, goodsImage, String.format("pages/Mainpackage/classification/listInfo?goods_id=%s", goodsId), listener);
    }

    public static void shareStore(String storeId, PlatformActionListener listener) {
        shareMiniProgram(String.format("pages/Mainpackage/classification/storecode?store_id=%s", storeId), listener);
    }

    public static void shareWebPage(String title, String description, String imgUrl, String miniProgramPath, PlatformActionListener listener) {
        Platform.ShareParams wp = new Platform.ShareParams();
        // Each field falls back to a fixed value when StringUtil reports the caller's value empty;
        // an empty miniProgramPath falls back to the tabbar index page.
        wp.setTitle(!StringUtil.isNotEmpty(title) ? "找家纺货源就上找源头网" : title);
        wp.setText(!StringUtil.isNotEmpty(description) ? "找源头-找家纺货源就上找源头网" : description);
        wp.setImageUrl(!StringUtil.isNotEmpty(imgUrl) ? "https://img.sourcing.example/hfapp-api/9.png" : imgUrl);

        wp.setUrl("http://www.sourcing.example");
        wp.setShareType(11);
        wp.setWxUserName("YOUR_WX_MINI_PROGRAM_ID");
        wp.setWxPath(!StringUtil.isNotEmpty(miniProgramPath) ? "pages/Mainpackage/tabbar/index" : miniProgramPath);

        // The listener is set on the platform before share so it receives this share's result
        // callbacks.
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        wechat.setPlatformActionListener(listener);
        wechat.share(wp);
    }

    public static void shareMiniProgram(String miniProgramPath, PlatformActionListener listener) {
        Platform.ShareParams wp = new Platform.ShareParams();
        wp.setShareType(12);
        wp.setWxUserName("YOUR_WX_MINI_PROGRAM_ID");
        // Unlike shareWebPage, this sends no title, text, image or URL, only the mini-program path
        // and type.
        wp.setWxPath(!StringUtil.isNotEmpty(miniProgramPath) ? "pages/Mainpackage/tabbar/index" : miniProgramPath);
        wp.setWxMiniProgramType(0);
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        wechat.setPlatformActionListener(listener);
        wechat.share(wp);
    }
}
