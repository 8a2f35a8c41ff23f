/*
 * Popup card for a map marker that shows one shop's name, its store's address and a navigation
 * button. The constructor sets up the layout and the window; bindShop fills the views and
 * remembers the shop, and a tap on the navigation icon hands that shop to the callback.
 */
package com.landanix.findsource.view.store;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.landanix.findsource.R;
import com.landanix.findsource.model.store.MallStore;
import com.landanix.findsource.model.store.StoreShop;

public class StoreMapMarkInfoDialog extends PopupWindow {

    public StoreShop getShop() {
        return shop;
    }

    private StoreShop shop;

    public interface CallBack {
        void onNaviClick(StoreShop storeShop);
    }


    /**
     * The popup spans the full width, wraps its height, has a transparent background and does not
     * react to touches outside it.
     */
    public StoreMapMarkInfoDialog(final Context context) {
        View view = View.inflate(context, R.layout.dialog_store_map_mark, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(false);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private CallBack callBack;

    public StoreMapMarkInfoDialog setCallBack(CallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    /**
     * Can be called again to rebind; the address is the store's area info and address joined with
     * no separator.
     */
    public StoreMapMarkInfoDialog bindShop(StoreShop shop, MallStore store) {
        this.shop = shop;
        TextView title = getContentView().findViewById(R.id.tv_title);
        TextView address = getContentView().findViewById(R.id.tv_address);
        ImageView iv_navi = getContentView().findViewById(R.id.iv_navi);

        iv_navi.setTag(shop);
        // The callback field is read at tap time, so setCallBack may be called before or after
        // bindShop.
        iv_navi.setOnClickListener(v -> {
            if (callBack != null)
                callBack.onNaviClick(shop);
        });
        title.setText(shop.getShopName());
        address.setText(store.getAreaInfo() + store.getAddress());

        return this;
    }
}
