/*
 * Renders one shopping-cart row and reports taps and quantity changes through OnActionCallBack.
 * The row holds a goods line, plus the store header on the store's first row and a divider after
 * its last row. bind stores the position, goods and store in fields that onViewClicked, the count
 * listener and the amount dialog read later, so bind must run before any of those fire. Quantity
 * edits from the stepper or the dialog are written into the goods object and then reported with
 * onCartChanged; other taps are forwarded without touching the model. Goods with a non-empty
 * enableText are drawn grayed, with the checkbox disabled and the stepper hidden.
 */
package com.landanix.findsource.view.goods.holder;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daimajia.swipe.SwipeLayout;
import com.landanix.findsource.R;
import com.landanix.findsource.activities.GoodsDetailActivity;
import com.landanix.findsource.activities.StoreDetailActivity;
import com.landanix.findsource.model.goods.CartGoods;
import com.landanix.findsource.model.goods.CartStore;
import com.landanix.findsource.view.goods.AmountDialog;
import com.lansadex.android.framework.image.ZImageView;
import com.lansadex.android.framework.ui.recyclerview.SimpleViewHolder;
import com.lansadex.android.framework.util.NumberUtil;
import com.lansadex.android.framework.util.StringUtil;
import com.lansadex.android.framework.util.ToastUtil;
import com.lansadex.textile.common.ui.CountView;

import java.text.MessageFormat;

public class CartItemHolder extends SimpleViewHolder {
    @BindView(R.id.ct_store)
    CheckedTextView ctStore;
    @BindView(R.id.tv_store_name)
    TextView tvStoreName;
    @BindView(R.id.tv_store_vouchers)
    TextView tvStoreVouchers;
    @BindView(R.id.LL_store)
    RelativeLayout LLStore;

    @BindView(R.id.iv_store)
    ZImageView ivStore;
    @BindView(R.id.ct_goods)
    CheckedTextView ctGoods;
    @BindView(R.id.iv_goods_image)
    ZImageView ivGoodsImage;
    @BindView(R.id.iv_edit)
    ImageView ivEdit;
    @BindView(R.id.tv_goods_spec)
    TextView tvGoodsSpec;
    @BindView(R.id.tv_goods_name)
    TextView tvGoodsName;
    @BindView(R.id.tv_goods_state)
    TextView tvGoodsState;
    @BindView(R.id.tv_goods_price)
    TextView tvGoodsPrice;
    @BindView(R.id.tv_goods_ori_price)
    TextView tvGoodsOriPrice;
    @BindView(R.id.iv_del)
    ImageView ivDel;
    @BindView(R.id.menu)
    SwipeLayout menuLayout;
    @BindView(R.id.menu_one)
    TextView tvMenuOne;
    @BindView(R.id.menu_two)
    TextView tvMenuTwo;
    @BindView(R.id.count_view)
    CountView countView;
    @BindView(R.id.tv_activities)
    TextView tvActivities;
    @BindView(R.id.rl_activity)
    RelativeLayout rlActivity;
    @BindView(R.id.divider)
    View divider;

    /**
     * Set by each bind and read when an event arrives, so the handlers and the reused dialog act
     * on the goods, store and position of the latest bind.
     */
    private CartGoods goods;
    private CartStore store;
    private int position;

    /**
     * May stay null; every dispatch checks it first, and events are dropped while it is unset.
     */
    private OnActionCallBack actionCallBack;

    /**
     * Created on first use by showAmountDialog and kept for the life of the holder.
     */
    AmountDialog amountDialog;
    public CartItemHolder(Context context) {
        // Inflated with no parent, so the layout params declared on the XML root are not applied.
        super(View.inflate(context, R.layout.item_shopping_cart, null));
        ButterKnife.bind(this, itemView);
    }

    public void setActionCallBack(OnActionCallBack actionCallBack) {
        this.actionCallBack = actionCallBack;
    }

    /**
     * Single entry point for the nine views wired by the binding class; it tells them apart by
     * view id.
     */
    @OnClick({R.id.ct_store, R.id.tv_store_name, R.id.tv_store_vouchers, R.id.iv_store, R.id.ct_goods, R.id.iv_edit, R.id.iv_del, R.id.menu_one, R.id.menu_two})
    public void onViewClicked(View view) {
        boolean isChecked;
        switch (view.getId()) {
            case R.id.ct_store:
                // The box flips its own state here, but on the next bind it is reset from
                // store.isAllChecked(), so the change lasts only if the callback updates the
                // store.
                CheckedTextView ctStore = (CheckedTextView) view;
                isChecked = !ctStore.isChecked();
                ctStore.setChecked(isChecked);
                if (actionCallBack != null) {
                    actionCallBack.onStoreChecked(store, isChecked);
                }
                break;
            case R.id.tv_store_name:
            case R.id.iv_store:
                // Needs the store passed to bind; these views are visible only on the store's
                // first row.
                itemView.getContext().startActivity(StoreDetailActivity.newIntent(itemView.getContext(), store.getStoreId()));

                break;
            case R.id.tv_store_vouchers:
                break;
            case R.id.ct_goods:
                // The next bind resets this box from goods.isChecked(), so the callback must
                // record the new state for it to survive a rebind.
                CheckedTextView ctGoods = (CheckedTextView) view;
                isChecked = !ctGoods.isChecked();
                ctGoods.setChecked(isChecked);
                if (actionCallBack != null) {
                    actionCallBack.onGoodsChecked(position, isChecked);
                }
                break;
            case R.id.iv_edit:
                if (actionCallBack != null) {
                    actionCallBack.onGoodsEdit(position, goods);
                }
                break;
            case R.id.iv_del:
                if (actionCallBack != null) {
                    actionCallBack.onGoodsDelete(position, goods);
                }
                break;
            case R.id.menu_one:
                menuLayout.close(true);
                if (actionCallBack != null) {
                    actionCallBack.onGoodsMenuOne(position, goods);
                }
                break;
            case R.id.menu_two:
                menuLayout.close(true);
                if (actionCallBack != null) {
                    // Reports the same onGoodsDelete as the delete icon, after closing the menu
                    // with animation.
                    actionCallBack.onGoodsDelete(position, goods);
                }
                break;
            default:
                break;
        }
    }


    public void bind(int position, CartGoods goods, CartStore store, boolean disableSwipe) {
        this.position = position;
        this.goods = goods;
        this.store = store;
        Resources res = itemView.getResources();

        // Recycled holders keep their earlier visibility, so the optional parts are hidden first
        // and shown again only when this row qualifies.
        divider.setVisibility(View.GONE);
        rlActivity.setVisibility(View.GONE);
        LLStore.setVisibility(View.GONE);
        // With a store spanning positions 3 to 5, row 3 shows the header, row 5 the divider and
        // row 4 neither. A one-item store at row 7 shows both, and a null store shows neither.
        if (store != null) {
            // store header on the store's first item, divider after its last item
            if (store.getStartPosition() == this.position) {
                LLStore.setVisibility(View.VISIBLE);
                ivStore.loadImage(store.getStoreAvatar());
                tvStoreName.setText(store.getStoreName());
                tvStoreVouchers.setVisibility(View.GONE);
                ctStore.setChecked(store.isAllChecked());
            }
            if (store.getEndPosition() == this.position) {
                divider.setVisibility(View.VISIBLE);
            }
        }
        ivGoodsImage.loadImage(this.goods.getGoodsImage());
        ivGoodsImage.setOnClickListener(v -> itemView.getContext().startActivity(GoodsDetailActivity.createIntent(itemView.getContext(), this.goods.getGoodsId())));
        // A goods line with an enableText is never shown checked, even when its model flag is set.
        ctGoods.setChecked(this.goods.isChecked() && StringUtil.isEmpty(goods.enableText()));
        // An empty enableText gives normal colors, the formatted price and the stepper. Otherwise
        // the text appears as a state label and, with a fixed suffix, in the price slot.
        if (StringUtil.isEmpty(goods.enableText())) {
            countView.setVisibility(View.VISIBLE);
            ctGoods.setEnabled(true);
            tvGoodsState.setVisibility(View.GONE);
            tvGoodsName.setTextColor(res.getColor(R.color.common_text));
            tvGoodsName.setText(this.goods.getGoodsName());
            tvGoodsPrice.setTextColor(res.getColor(R.color.common_orange));
            tvGoodsPrice.setText(res.getString(R.string.text_amount2, NumberUtil.formatNumber(this.goods.getGoodsPrice())));
        } else {
            ctGoods.setEnabled(false);
            tvGoodsState.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the stepper's space, so the row layout does not
            // shift.
            countView.setVisibility(View.INVISIBLE);
            tvGoodsState.setText(goods.enableText());
            tvGoodsName.setTextColor(res.getColor(R.color.common_text_gray));
            tvGoodsName.setText(this.goods.getGoodsName());
            tvGoodsPrice.setTextColor(res.getColor(R.color.common_text_gray));
            tvGoodsPrice.setText(MessageFormat.format("{0}，无法购买", goods.enableText()));
        }

        tvGoodsOriPrice.setText("");
        tvGoodsSpec.setText("");

        // The listener is detached while count and max are restored, so values applied during
        // binding do not reach setGoodsNum or onCartChanged.
        countView.setOnCountChangedListener(null);
        countView.setCount(this.goods.getGoodsNum());
        // Stock is capped at 9999, and the hint shows which bound applies. Storage 20000 gives max
        // 9999 with the per-purchase hint; storage 12 gives max 12 with the stock hint; storage of
        // exactly 9999 counts as the per-purchase case.
        int count = Math.min(this.goods.getGoodsStorage(), 9999);
        countView.setMax(count);
        countView.setMaxHint(count >= 9999 ? "单次最多可购买9999" : "商品库存不足");
        // Tapping the number itself opens the amount dialog for typed entry.
        countView.findViewById(R.id.tv_count).setOnClickListener(v -> showAmountDialog());
        countView.setOnCountChangedListener(newCount -> {
            // The goods object is updated before the callback, so the callback already sees the
            // new quantity.
            this.goods.setGoodsNum(newCount);
            if (actionCallBack != null) {
                actionCallBack.onCartChanged(this.position);
            }
        });
        // Swipe is turned off per row by the caller's flag, while the long press below still
        // toggles the menu.
        menuLayout.setSwipeEnabled(!disableSwipe);
        // A long press on the row surface toggles its menu; returning true consumes the press.
        menuLayout.getSurfaceView().setOnLongClickListener(v -> {
            menuLayout.toggle();
            return true;
        });
    }

    /**
     * Builds one dialog per holder on first use. Its listener reads goods, position and countView
     * at call time, so reuse across rebinds stays on the current item.
     */
    private void showAmountDialog() {
        if (amountDialog == null) {
            amountDialog = new AmountDialog(itemView.getContext());
            amountDialog.setOnAmountDialogListener((type, quantity) -> {
                // Only type 0 applies a quantity; any other type just dismisses.
                if (type == 0) {
                    // A quantity above the stepper's max is refused with a toast. With max 12,
                    // entering 15 leaves the count unchanged and shows the max hint, or a fixed
                    // fallback text when that hint is null or empty.
                    if (countView.getMax() >= quantity) {
                        countView.setCount(quantity);
                        goods.setGoodsNum(quantity);
                        if (actionCallBack != null) {
                            actionCallBack.onCartChanged(position);
                        }
                    } else {
                        CharSequence hint = countView.getMaxHint();
                        ToastUtil.showTextAsync(itemView.getContext(), hint != null && StringUtil.isNotEmpty(hint.toString()) ? hint : "超出最大限购数量");
                    }
                }
                amountDialog.dismiss();
            });
        }
        // Seeded from the model at each opening, so it shows the current quantity rather than the
        // last value typed.
        amountDialog.setQuantity(goods.getGoodsNum());
        amountDialog.show();
    }


    /**
     * Receives row events; position is the value last passed to bind.
     */
    public interface OnActionCallBack {

        void onStoreChecked(CartStore store, boolean isChecked);

        void onGoodsChecked(int position, boolean isChecked);

        void onGoodsEdit(int position, CartGoods goods);

        void onGoodsDelete(int position, CartGoods goods);

        void onGoodsMenuOne(int position, CartGoods goods);

        void onCartChanged(int position);

    }
}
