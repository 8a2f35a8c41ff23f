/*
 * Shows the upper section of the goods detail page: a video and image slider, price, name, click
 * count, spec text and, once loaded, a card for the goods' store. bindData fills the goods fields
 * at once and then starts an asynchronous request for the store by its id. On success the store is
 * bound on the main thread, the card is shown and made clickable, and onStoreLoaded passes the
 * store to the callback. Spec taps go to the callback as well, and do nothing while no callback is
 * set.
 */
package com.landanix.findsource.view.goods;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.landanix.findsource.R;
import com.landanix.findsource.activities.StoreDetailActivity;
import com.landanix.findsource.model.goods.GoodsCommon;
import com.landanix.findsource.model.goods.GoodsDetail;
import com.landanix.findsource.model.goods.GoodsInfo;
import com.landanix.findsource.model.store.MallStore;
import com.landanix.findsource.service.StoreMiners;
import com.lansadex.android.framework.data.DataMiner;
import com.lansadex.android.framework.data.ZData;
import com.lansadex.android.framework.image.ZImageView;
import com.lansadex.android.framework.util.NumberUtil;
import com.lansadex.android.framework.util.StringUtil;
import com.lansadex.android.framework.util.TaskUtil;
import com.lansadex.android.framework.util.ViewUtil;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

/**
 * First page of the goods detail: the video and image slider, price, name, the spec entry and the
 * card of the goods' store, which is loaded here and handed to the callback.
 */
public class GoodsDetailFrontView extends FrameLayout {

    public interface OnActionCallBack {
        void onSpecClick();

        void onStoreLoaded(MallStore store);
    }

    private final GoodsDetailSlider slider;
    private final TextView tvPrice;
    private final TextView tvName;
    private final TextView tvClick;
    private final TextView tvSpec;
    private final View llStore;
    private final ZImageView ivStore;
    private final TextView tvStoreName;
    private final TextView tvStoreDesc;
    private OnActionCallBack actionCallBack;

    public GoodsDetailFrontView(Context context) {
        super(context);
        View view = inflate(context, R.layout.view_goods_detail_front, this);
        slider = ViewUtil.findView(view, R.id.slider);
        // The slider is square, as wide as the screen.
        slider.getLayoutParams().height = getResources().getDisplayMetrics().widthPixels;
        tvPrice = ViewUtil.findView(view, R.id.tv_price);
        tvName = ViewUtil.findView(view, R.id.tv_name);
        tvClick = ViewUtil.findView(view, R.id.tv_click);
        tvSpec = ViewUtil.findView(view, R.id.tv_spec);
        llStore = ViewUtil.findView(view, R.id.ll_store);
        ivStore = ViewUtil.findView(view, R.id.iv_store);
        tvStoreName = ViewUtil.findView(view, R.id.tv_store_name);
        tvStoreDesc = ViewUtil.findView(view, R.id.tv_store_desc);
        ViewUtil.findView(view, R.id.ll_spec).setOnClickListener(v -> {
            if (actionCallBack != null) {
                actionCallBack.onSpecClick();
            }
        });
    }

    public void setOnActionCallBack(OnActionCallBack actionCallBack) {
        this.actionCallBack = actionCallBack;
    }

    public void bindData(GoodsDetail detail) {
        GoodsCommon common = detail.getGoodsCommonInfo();
        GoodsInfo info = detail.getGoodsInfo();
        // Passes a null video when there is no common info, so the slider then gets only the
        // images.
        slider.setData(common != null ? common.getGoodsVideo() : null, detail.getGoodsImages());
        tvPrice.setText(getResources().getString(R.string.text_amount2, NumberUtil.formatNumber(info.getGoodsPrice())));
        // Prefers the common name and falls back to the name in GoodsInfo when it is empty.
        tvName.setText(common != null && StringUtil.isNotEmpty(common.getGoodsName()) ? common.getGoodsName() : info.getGoodsName());
        tvClick.setText(getResources().getString(R.string.goods_text_click, info.getGoodsClick()));
        String specText = common != null ? common.getGoodsSpecText() : null;
        // Placeholder prompt shown when the goods has no spec text yet.
        tvSpec.setText(StringUtil.isNotEmpty(specText) ? specText : "请选择规格数量");
        // Started last, so the goods fields are on screen before the store arrives.
        loadStore(info.getStoreId());
    }

    /**
     * A video shown full screen goes back to its place; true when the back press was used so.
     */
    public boolean handleBackPressed() {
        // Resets the slider before asking the video manager to leave its full-screen window; the
        // return value comes from that second call.
        slider.backToPortrait();
        return GSYVideoManager.backFromWindowFull(getContext());
    }

    private void loadStore(String storeId) {
        // With no store id no request is made and the store card keeps its layout state.
        if (StringUtil.isEmpty(storeId)) {
            return;
        }
        DataMiner miner = ZData.getMiner(StoreMiners.class).getStoreInfo(storeId, new DataMiner.DataMinerObserver() {
            @Override
            public void onDataSuccess(DataMiner miner) {
                MallStore store = ((StoreMiners.StoreInfoEntity) miner.getData()).getResponseData();
                // The callback may run off the main thread, so binding is posted to it.
                TaskUtil.postToMain(() -> bindStore(store));
            }

            @Override
            public boolean onDataError(DataMiner miner, DataMiner.DataMinerError error) {
                return false;
            }
        });
        // Errors are not shown, so the page stays as it is when the store request fails.
        miner.setShowError(false);
        miner.start();
    }

    private void bindStore(MallStore store) {
        // A null store leaves the card untouched and does not call onStoreLoaded.
        if (store == null) {
            return;
        }
        llStore.setVisibility(VISIBLE);
        ivStore.loadImage(store.getStoreAvatar());
        tvStoreName.setText(store.getStoreName());
        tvStoreDesc.setText(getResources().getString(R.string.store_text_count_sales, store.getGoodsCount()));
        // The listener captures this store, so the card opens that store's detail page.
        llStore.setOnClickListener(v -> getContext().startActivity(StoreDetailActivity.newIntent(getContext(), store.getStoreId())));
        if (actionCallBack != null) {
            actionCallBack.onStoreLoaded(store);
        }
    }
}
