/*
 * Fills the store's profile, address, phone and shop lines from a MallStore and wires up taps.
 * Tapping the phone line dials only when a number is present; tapping the address or shops line
 * opens StoreMapActivity for this store. Each bindStore call replaces the text and listeners from
 * the previous call.
 */
package com.landanix.findsource.view.store;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.landanix.findsource.R;
import com.landanix.findsource.activities.StoreMapActivity;
import com.landanix.findsource.model.store.MallStore;
import com.landanix.findsource.model.store.StoreShop;
import com.landanix.findsource.tools.FunctionTools;
import com.lansadex.android.framework.util.ListUtil;
import com.lansadex.android.framework.util.StringUtil;
import com.lansadex.android.framework.util.ViewUtil;

/**
 * 店铺详情的“店铺信息”页：简介、地址、电话（点击拨号）和门店（点击在地图上查看）。
 */
public class StoreInformationView extends FrameLayout {

    private final TextView tvProfile;
    private final TextView tvAddress;
    private final TextView tvPhone;
    private final TextView tvShops;

    public StoreInformationView(Context context) {
        this(context, null);
    }

    public StoreInformationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_store_information, this);
        tvProfile = ViewUtil.findView(this, R.id.tv_store_profile);
        tvAddress = ViewUtil.findView(this, R.id.tv_address);
        tvPhone = ViewUtil.findView(this, R.id.tv_phone);
        tvShops = ViewUtil.findView(this, R.id.tv_shops);
    }

    public void bindStore(MallStore store) {
        tvProfile.setText(store.getStoreProfile());
        // Uses the same joining as the store list: area info, then a space, then the address, or
        // the address alone when area info is empty.
        tvAddress.setText(StringUtil.isEmpty(store.getAreaInfo()) ? store.getAddress() : store.getAreaInfo() + " " + store.getAddress());
        tvPhone.setText(store.getStoreMobile());
        // Shop names are joined with newlines and no trailing newline; a null or empty list leaves
        // the text empty.
        StringBuilder shops = new StringBuilder();
        for (int i = 0; i < ListUtil.sizeOf(store.getStoreShops()); i++) {
            StoreShop shop = store.getStoreShops().get(i);
            // The separator comes only before the second and later names, e.g. ["A","B"] gives
            // "A\nB".
            if (shops.length() > 0) {
                shops.append('\n');
            }
            shops.append(shop.getShopName());
        }
        tvShops.setText(shops);
        tvPhone.setOnClickListener(v -> {
            // An empty number makes the tap do nothing.
            if (StringUtil.isNotEmpty(store.getStoreMobile())) {
                FunctionTools.dialPhone(getContext(), store.getStoreMobile());
            }
        });
        // One listener, capturing this store, is shared by the address and shops lines.
        OnClickListener toMap = v -> getContext().startActivity(StoreMapActivity.newIntent(getContext(), store));
        tvAddress.setOnClickListener(toMap);
        tvShops.setOnClickListener(toMap);
    }
}
