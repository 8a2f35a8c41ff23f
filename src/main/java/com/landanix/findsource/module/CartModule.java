/*
 * Supplies the shopping-cart tab of the module set: a fixed title, a ShoppingCartView built for
 * the given context, and a choice of two cart icon selectors.
 */
package com.landanix.findsource.module;

import android.content.Context;
import android.view.View;

import com.landanix.findsource.R;
import com.landanix.findsource.view.goods.ShoppingCartView;
import com.lansadex.textile.common.module.Module;

public class CartModule extends Module {
    @Override
    public String getTitle() {
        return "购物车";
    }

    @Override
    protected View createView(Context context) {
        // A new view is built on every call; nothing is cached in this class.
        return new ShoppingCartView(context);
    }

    @Override
    public int getIcon(boolean white) {
        // The white selector on the dark bar, the plain one otherwise.
        return white ? R.drawable.selector_tab_cart_white :R.drawable.selector_tab_cart;
    }
}
