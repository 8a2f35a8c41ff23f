/*
 * Builds a bottom menu for contacting a store from the goods page: a call entry when the store has
 * a mobile number, and always a WeChat customer service entry. setStore keeps the store and fills
 * the menu, so it must run before the menu is shown. A tap closes the menu and then sends the
 * WeChat entry to the chat and any other entry to the dialer.
 */
package com.landanix.findsource.view.goods;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.landanix.findsource.model.store.MallStore;
import com.landanix.findsource.pay.action.WxPayAction;
import com.lansadex.android.framework.util.StringUtil;
import com.lansadex.android.framework.util.ToastUtil;
import com.lansadex.textile.common.ui.dialog.BottomMenuView;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;

/**
 * Bottom menu of the goods page's customer service: call the store (when it has a phone number) or
 * open the WeChat customer service chat.
 */
public class GoodsCustomerServiceDialog extends BottomMenuView {

    /**
     * Used both as the menu label and to tell the WeChat entry apart on click.
     */
    private static final String ITEM_WECHAT = "微信客服";

    private MallStore store;

    public GoodsCustomerServiceDialog(Context context) {
        super(context);
        setOnItemClickListener((view, item, position) -> {
            dismiss();
            // Matched by text, not position, since the call entry is present or absent depending
            // on the store.
            if (ITEM_WECHAT.equals(item)) {
                openWeChatService();
            } else {
                callStore();
            }
        });
    }

    public void setStore(MallStore store) {
        this.store = store;
        ArrayList<String> items = new ArrayList<>();
        // With no mobile number the menu holds only the WeChat entry.
        if (StringUtil.isNotEmpty(store.getStoreMobile())) {
            items.add("拨打电话 " + store.getStoreMobile());
        }
        items.add(ITEM_WECHAT);
        setItems(items.toArray(new String[0]));
    }

    private void callStore() {
        // ACTION_DIAL opens the dialer with the number filled in, without placing the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + store.getStoreMobile()));
        context.startActivity(intent);
    }

    private void openWeChatService() {
        // Checks first that WeChat is installed, showing a toast and stopping if it is not.
        if (!WXAPIFactory.createWXAPI(context, null).isWXAppInstalled()) {
            ToastUtil.showText(context, "未安装微信，无法使用微信客服");
            return;
        }
        WxPayAction.openCustomerService(context);
    }
}
