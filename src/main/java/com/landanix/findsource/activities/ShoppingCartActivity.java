package com.landanix.findsource.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.landanix.findsource.view.goods.ShoppingCartView;
import com.lansadex.textile.common.activity.BaseActivity;

/**
 * The shopping cart on its own page (route ShoppingCartActivity), with the cart's back button shown.
 */
public class ShoppingCartActivity extends BaseActivity {

    /**
     * Created in onCreate, so onResume always finds it set.
     */
    private ShoppingCartView cartView;

    public static Intent newIntent(Context context) {
        return new Intent(context, ShoppingCartActivity.class);
    }

    @Override
    protected void handleIntent(Intent intent) {
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
    }

    @Override
    protected void saveState(Bundle outState) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cartView = new ShoppingCartView(this);
        // The back button is shown because this is the cart as a page of its own.
        cartView.setBackVisible(true);
        setContentView(cartView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cart is loaded again each time the page shows, as the cart tab does.
        cartView.onPageResume();
    }
}
