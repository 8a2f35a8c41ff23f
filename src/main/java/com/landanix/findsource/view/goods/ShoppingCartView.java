/*
 * Shows the shopping cart page: a cart list, a check-all toggle, a footer total, and an edit mode
 * that swaps the settlement footer for delete and favourite actions. The list reports totals and
 * check-all state back through OnDataCallBack, and this view forwards check-all, delete, favourite
 * and edit toggles to it. Login state decides whether the list or the login prompt is visible,
 * both at construction and again on each UserChangeEvent delivered through the event bus. Checkout
 * collects the ids of checked, buyable items and opens the order screen with them.
 */
package com.landanix.findsource.view.goods;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.landanix.findsource.R;
import com.landanix.findsource.activities.OrderCommitActivity;
import com.landanix.findsource.model.goods.CartDataModel;
import com.landanix.findsource.model.goods.CartGoods;
import com.lansadex.android.framework.ui.viewpager.Page;
import com.lansadex.android.framework.util.ListUtil;
import com.lansadex.android.framework.util.StringUtil;
import com.lansadex.android.framework.util.ToastUtil;
import com.lansadex.textile.common.activity.BaseActivity;
import com.lansadex.textile.common.eventbus.EventBusHelper;
import com.lansadex.textile.common.ui.CustomLoginView;
import com.lansadex.textile.common.user.LoginManager;
import com.lansadex.textile.common.user.UserChangeEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as both the list's data callback and a Page, so the hosting pager can trigger a reload
 * through onPageResume.
 */
public class ShoppingCartView extends LinearLayout implements ShoppingCartListView.OnDataCallBack, Page {
    @BindView(R.id.cart_list_view)
    ShoppingCartListView cartListView;
    @BindView(R.id.ctv_check_all)
    CheckedTextView ctvCheckAll;
    @BindView(R.id.tv_description)
    TextView tvDescription;
    @BindView(R.id.tv_total_price)
    TextView tvTotalPrice;
    @BindView(R.id.tv_settlement)
    TextView tvSettlement;
    @BindView(R.id.ll_edit)
    LinearLayout llEdit;
    @BindView(R.id.tv_edit)
    CheckedTextView tvEdit;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.view_login)
    CustomLoginView viewLogin;
    @BindView(R.id.view_offset)
    View vOffset;

    public ShoppingCartView(Context context) {
        this(context, null);
    }

    /**
     * Inflation must come before ButterKnife.bind, because binding looks up the inflated children
     * by id and throws if any are missing. The callback and event-bus registration follow so that
     * list updates and login events can reach this view.
     */
    public ShoppingCartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_shopping_cart, this);
        ButterKnife.bind(this);
        cartListView.setOnDataCallBack(this);
        EventBusHelper.register(getContext(), this);
        // Sets the starting state from login alone; a logged-out user sees the login prompt, and
        // the list stays hidden until onUserChangedEvent switches them.
        if (LoginManager.isLoggedIn()) {
            viewLogin.setVisibility(View.GONE);
            cartListView.setVisibility(View.VISIBLE);
        } else {
            viewLogin.setVisibility(View.VISIBLE);
            cartListView.setVisibility(View.GONE);
        }
    }

    public void setBackVisible(boolean isVisible) {
        ivBack.setVisibility(isVisible ? VISIBLE : GONE);
    }

    @OnClick({R.id.ctv_check_all, R.id.tv_settlement, R.id.tv_edit, R.id.tv_del, R.id.tv_collect, R.id.iv_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ctv_check_all:
                //是否登录
                if (!LoginManager.isLoggedIn()) {
                    ToastUtil.showTextAsync(getContext(), "请登录后再进行操作");
                    return;
                }
                //数量是否为空
                if (ListUtil.isEmpty(cartListView.getData())) {
                    ToastUtil.showTextAsync(getContext(), "请添加商品");
                    return;
                }
                // The new state is the inverse of the current box, so each tap toggles it; the
                // state is set on the box first and then pushed to the list through setAllChecked.
                boolean isChecked = !ctvCheckAll.isChecked();
                ctvCheckAll.setChecked(isChecked);
                cartListView.setAllChecked(isChecked);
                break;
            case R.id.tv_settlement:
                // settle runs only once doAfterLogin finds or obtains a logged-in user.
                LoginManager.doAfterLogin(getContext(), () -> settle());
                break;
            case R.id.tv_edit:
                // The checked state of the edit button doubles as the edit-mode flag, so a tap
                // flips between edit and settlement mode.
                updateEditMode(!tvEdit.isChecked());
                break;
            case R.id.tv_del:
                if (cartListView != null) {
                    cartListView.deleteSelected();
                }
                break;
            case R.id.tv_collect:
                if (cartListView != null) {
                    cartListView.addSelectedToFavorites();
                }
                break;
            // Assumes the hosting context is a BaseActivity; the cast throws ClassCastException
            // otherwise.
            case R.id.iv_back:
                ((BaseActivity) getContext()).finish();
                break;
        }
    }

    /**
     * Keeps the edit button's text, colour and checked flag in step with the list's edit model and
     * the edit footer's visibility, since onViewClicked reads the flag back to decide the next
     * mode.
     */
    private void updateEditMode(boolean enabled) {
        if (enabled) {
            tvEdit.setText("完成");
            tvEdit.setTextColor(getResources().getColor(R.color.common_orange));
            tvEdit.setChecked(true);
            // 切换到删除布局
            llEdit.setVisibility(VISIBLE);
            cartListView.setEditModel(true);

        } else {
            tvEdit.setText("编辑");
            tvEdit.setTextColor(getResources().getColor(R.color.common_text_gray));
            tvEdit.setChecked(false);
            // 切换到结算布局
            llEdit.setVisibility(GONE);
            cartListView.setEditModel(false);
        }
    }

    /**
     * Builds a comma-separated list of cart ids from items that are checked and buyable (empty
     * enableText); unchecked items and items with an enableText message are skipped. For example,
     * checked items with ids 12 and 15 give "12,15".
     */
    private void settle() {
        ArrayList<CartGoods> list = cartListView.getData();
        if (ListUtil.isEmpty(list)) {
            ToastUtil.showTextAsync(getContext(), "没有可结算的商品");
            return;
        }
        StringBuilder builder = new StringBuilder();
        for (CartGoods goods : list) {
            if (goods.isChecked() && StringUtil.isEmpty(goods.enableText())) {
                builder.append(builder.length() > 0 ? "," : "");
                builder.append(goods.getCartId());
            }
        }
        // Items may exist with none both checked and buyable, so an empty result also
        // stops checkout.
        if (StringUtil.isEmpty(builder.toString())) {
            ToastUtil.showTextAsync(getContext(), "没有可结算的商品");
            return;
        }
        // Only reached with at least one id, so the order screen receives a non-empty
        // comma-separated id string.
        Intent intent = OrderCommitActivity.getCartIntent(getContext(), builder.toString());
        getContext().startActivity(intent);
    }

    @Override
    public void onCartDataChanged(CartDataModel model) {
        // Runs each time the list reports new data: resets the title, clears the description and
        // formats the model's total into the text_amount string.
        tvTitle.setText(getResources().getString(R.string.title_cart));
        tvDescription.setText("");
        tvTotalPrice.setText(getResources().getString(R.string.text_amount, model.getTotalAmount()));
        // The box mirrors the model's all-checked flag rather than keeping its own state.
        ctvCheckAll.setChecked(model.isAllChecked());
    }

    @Override
    public void onAllCheckedChanged(Boolean isChecked) {
        ctvCheckAll.setChecked(isChecked);
    }

    /**
     * Reloads the cart whenever the hosting pager resumes this page.
     */
    @Override
    public void onPageResume() {
        refreshCartData();
    }

    /**
     * Skips cartListView.refresh when logged out; in that state the list is hidden behind the
     * login prompt anyway.
     */
    public void refreshCartData() {
        if (LoginManager.isLoggedIn()) {
            cartListView.refresh();
        }
    }

    /**
     * Delivered on the main thread because the handler changes view visibility and text, which
     * Android allows only on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserChangedEvent(UserChangeEvent event) {
        if (LoginManager.isLoggedIn()) {
            viewLogin.setVisibility(View.GONE);
            cartListView.setVisibility(View.VISIBLE);
            refreshCartData();
        } else {
            // On logout, returns to settlement mode, unchecks the box, empties the adapter and
            // zeros the total, so nothing from the previous user's cart stays visible behind the
            // login prompt.
            tvTitle.setText(R.string.title_cart);
            // 切换到结算布局
            updateEditMode(false);
            ctvCheckAll.setChecked(false);
            cartListView.getAdapter().clearData();
            tvTotalPrice.setText(getResources().getString(R.string.text_amount, 0f));
            viewLogin.setVisibility(View.VISIBLE);
            cartListView.setVisibility(View.GONE);
        }
    }
}
