/*
 * Shows one goods item's detail page: it loads a GoodsDetail for goodsId without cache, then
 * bindData wires the bottom bar and puts a front and a behind page into a PullToNextLayout.
 * Collecting, opening the cart, adding and buying all run only after LoginManager confirms a
 * login. The add and buy buttons open the spec dialog. The dialog reports back through onConfirm,
 * and the choice either adds the selection to the cart with one request or opens order commit.
 * Each request's success handler posts to the main thread and touches views only while this view
 * is attached.
 */
package com.landanix.findsource.view.goods;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import com.landanix.findsource.R;
import com.landanix.findsource.activities.OrderCommitActivity;
import com.landanix.findsource.activities.ShoppingCartActivity;
import com.landanix.findsource.model.goods.GoodsDetail;
import com.landanix.findsource.model.goods.GoodsInfo;
import com.landanix.findsource.model.goods.SelectedGoods;
import com.landanix.findsource.model.store.MallStore;
import com.landanix.findsource.service.GoodsMiners;
import com.landanix.findsource.service.StoreMiners;
import com.lansadex.android.framework.data.DataMiner;
import com.lansadex.android.framework.data.ZData;
import com.lansadex.android.framework.data.ZJson;
import com.lansadex.android.framework.ui.data.SimpleDataView;
import com.lansadex.android.framework.util.ListUtil;
import com.lansadex.android.framework.util.StringUtil;
import com.lansadex.android.framework.util.TaskUtil;
import com.lansadex.android.framework.util.ToastUtil;
import com.lansadex.textile.common.user.LoginManager;
import com.mingle.pulltonextlayout.BaseAdapter;
import com.mingle.pulltonextlayout.PullToNextEntity;
import com.mingle.pulltonextlayout.PullToNextLayout;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class GoodsDetailView extends SimpleDataView<GoodsDetail> implements View.OnClickListener, GoodsSpecDialog.OnActionCallBack {
    /**
     * Must be set before loading, since createMiner reads it to build the request.
     */
    private String goodsId;
    private PullToNextLayout pullLayout;
    private GoodsDetailFrontView frontView;
    private GoodsDetailBehindView behindView;
    private GoodsSpecDialog specDialog;
    private GoodsCustomerServiceDialog customerServiceDialog;
    /**
     * Set by the front view's onStoreLoaded; until then the service button does nothing.
     */
    private MallStore mallStore;
    private TextView collectText;

    /**
     * Position of the page last reported as shown by PullToNextAdapter: 0 for the front view and 1
     * for the behind view.
     */
    private int pullToNextPosition = 0;

    public int getPullToNextPosition() {
        return pullToNextPosition;
    }

    @Override
    public void onClick(View v) {
        // Both tv_add and tv_buy call addToCartOrBuy(1, 0, null); with nothing selected that only
        // sets the spec dialog's button mode to 0.
        int id = v.getId();
        if (id == R.id.rl_collect_bottom) {
            LoginManager.doAfterLogin(getContext(), () -> {
                toggleCollect(data.getGoodsInfo());
            });
        } else if (id == R.id.rl_cart_bottom) {
            LoginManager.doAfterLogin(getContext(), () -> {
                getContext().startActivity(ShoppingCartActivity.newIntent(getContext()));
            });
        } else if (id == R.id.rl_service_bottom) {
            showCustomerService();
        } else if (id == R.id.tv_add) {
            LoginManager.doAfterLogin(getContext(), () -> {
                addToCartOrBuy(1, 0, null);
            });
        } else if (id == R.id.tv_buy) {
            LoginManager.doAfterLogin(getContext(), () -> {
                addToCartOrBuy(1, 0, null);
            });
        }
    }

    private void showCustomerService() {
        if (mallStore == null) {
            return;
        }
        // The dialog is created once and keeps the store that was set at that moment.
        if (customerServiceDialog == null) {
            customerServiceDialog = new GoodsCustomerServiceDialog(getContext());
            customerServiceDialog.setStore(mallStore);
        }
        customerServiceDialog.show();
    }

    public GoodsDetailView(Context context) {
        this(context, null);
    }

    public GoodsDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        specDialog = new GoodsSpecDialog(context);
        specDialog.setActionCallBack(this);
    }

    /**
     * The answer comes from frontView.handleBackPressed(), so calling this lets the front view act
     * on the back press; it returns false before the first bind.
     */
    public boolean isFrontViewShowing() {
        return frontView != null && frontView.handleBackPressed();
    }

    /**
     * Returns true when the reflective call completed; any Throwable, such as a missing member,
     * gives false.
     */
    public boolean triggerPullToNext() {
        try {
            // PullToNextLayout exposes no public method for this, so its member "c" is invoked reflectively
            Method method = PullToNextLayout.class.getDeclaredMethod("c");
            method.setAccessible(true);
            method.invoke(pullLayout);
            return true;
        } catch (Throwable t) {
        }
        return false;
    }

    public void setGoodsIdAndRefresh(String goodsId) {
        this.goodsId = goodsId;
        // The id is stored before loadData because the load builds its miner from it.
        super.loadData();
    }

    @Override
    protected View createContentView(Context context) {
        return View.inflate(context, R.layout.view_goods_detail, null);
    }

    @Override
    protected DataMiner createMiner(DataMiner.DataMinerObserver observer) {
        DataMiner miner = ZData.getMiner(GoodsMiners.class).getGoodsDetail(goodsId, observer);
        miner.setCacheEnabled(false);
        return miner;
    }

    /**
     * Runs on each load and creates new front and behind views and a new adapter each time; an
     * isCollection greater than 0 selects the collected icon and label.
     */
    @Override
    protected void bindData(View view, GoodsDetail object) {
        pullLayout = view.findViewById(R.id.pull_layout);
        view.findViewById(R.id.rl_collect_bottom).setOnClickListener(this);
        collectText = view.findViewById(R.id.tv_collect_bottom);
        view.findViewById(R.id.rl_cart_bottom).setOnClickListener(this);
        view.findViewById(R.id.rl_service_bottom).setOnClickListener(this);
        view.findViewById(R.id.tv_add).setOnClickListener(this);
        view.findViewById(R.id.tv_buy).setOnClickListener(this);
        collectText.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(object.getGoodsInfo().getIsCollection() > 0 ? R.mipmap.ic_details_collect_sel : R.mipmap.ic_details_collect), null, null);
        collectText.setText(object.getGoodsInfo().getIsCollection() > 0 ? "已收藏" : "收藏");

        frontView = new GoodsDetailFrontView(view.getContext());
        frontView.bindData(object);
        frontView.setOnActionCallBack(frontCallBack);

        behindView = new GoodsDetailBehindView(getContext());
        behindView.bindData(object);

        // The spec dialog is bound to the same object, so its selections refer to this goods
        // detail.
        specDialog.bind(object);

        List<View> viewList = new ArrayList<>();
        viewList.add(frontView);
        viewList.add(behindView);

        PullToNextAdapter adapter = new PullToNextAdapter(viewList);
        pullLayout.setAdapter(adapter);
    }

    /**
     * Connects front-view actions to this view: the spec click opens the dialog after login, and
     * store loading feeds the customer service button.
     */
    GoodsDetailFrontView.OnActionCallBack frontCallBack = new GoodsDetailFrontView.OnActionCallBack() {
        @Override
        public void onSpecClick() {
            LoginManager.doAfterLogin(getContext(), () -> {
                specDialog.setButtonMode(0);
            });
        }

        @Override
        public void onStoreLoaded(MallStore store) {
            mallStore = store;
        }
    };

    @Override
    public void onConfirm(int action, ArrayList<SelectedGoods> selected) {
        addToCartOrBuy(2, action, selected);
    }

    /**
     * actionType 1 comes from the bottom bar and 2 from the dialog; action 1 adds to the cart and
     * any other value opens order commit.
     */
    public void addToCartOrBuy(int actionType, int action, ArrayList<SelectedGoods> selected) {
        if (ListUtil.isEmpty(selected)) {
            if (actionType == 1 && specDialog != null) {
                specDialog.setButtonMode(action);
                return;
            }
            if (actionType == 2) {
                ToastUtil.showTextAsync(getContext(), "请至少选择1件需要购买的商品");
            }
            return;
        }

        if (action == 1) {
            addSelectedToCart(selected);
        } else {
            // For A×2 and B×1 this yields ids "A,B" and a JSON map of "A"→"2" and "B"→"1"; a
            // repeated id appears twice in the id string but keeps only its last count in the map.
            StringBuilder idBuilder = new StringBuilder();
            SimpleArrayMap<String, String> goodsNumMap = new ArrayMap<>();
            for (SelectedGoods goods : selected) {
                idBuilder.append(idBuilder.length() > 0 ? "," : "")
                        .append(goods.getGoodsId());
                goodsNumMap.put(goods.getGoodsId(), String.valueOf(goods.getGoodsNum()));
            }
            getContext().startActivity(OrderCommitActivity.getGoodsIntent(getContext(), idBuilder.toString(), ZJson.toJson(goodsNumMap)));
        }
    }

    /** One add-to-cart request for the selected goods, also made by the cart's 编辑. */
    static DataMiner addAllCart(ArrayList<SelectedGoods> selected, DataMiner.DataMinerObserver observer) {
        String goodIds = "";
        SimpleArrayMap<String, Integer> goodsNumMap = new ArrayMap<>();
        int n = ListUtil.sizeOf(selected);
        for (int i = 0; i < n; i++) {
            SelectedGoods item = selected.get(i);
            goodIds += (StringUtil.isNotEmpty(goodIds) ? "," : "") + item.getGoodsId();
            goodsNumMap.put(item.getGoodsId(), item.getGoodsNum());
        }
        String goodsNumString = ZJson.toJson(goodsNumMap);
        return ZData.getMiner(GoodsMiners.class).addAllCart(goodIds, goodsNumString, observer);
    }

    private void addSelectedToCart(ArrayList<SelectedGoods> selected) {
        // On success the spec dialog is dismissed on the main thread, and only while this view is
        // still attached.
        DataMiner miner = addAllCart(selected, new DataMiner.DataMinerObserver() {
            @Override
            public void onDataSuccess(DataMiner dataMiner) {
                TaskUtil.postToMain(() -> {
                    if (specDialog != null && isAttachedToWindow()) {
                        specDialog.dismiss();
                    }
                });
            }

            @Override
            public boolean onDataError(DataMiner dataMiner, DataMiner.DataMinerError error) {
                return false;
            }
        });
        // The loading indicator is set up before start() so it covers the whole request.
        miner.showLoading(getContext(), "添加中，请稍后...");
        miner.start();
    }

    /**
     * isCollection greater than 0 means collected, so the call removes the favorite; otherwise it
     * adds one. The model and the label change only after the server succeeds.
     */
    private void toggleCollect(GoodsInfo goodsInfo) {
        if (goodsInfo.getIsCollection() > 0) {
            DataMiner dataMiner = ZData.getMiner(StoreMiners.class).removeFavorites(null, goodsInfo.getGoodsId(), new DataMiner.DataMinerObserver() {
                @Override
                public void onDataSuccess(DataMiner dataMiner) {
                    TaskUtil.postToMain(() -> {
                        if (!isAttachedToWindow()) {
                            return;
                        }
                        // Updating the model flag keeps the next tap toggling in the right
                        // direction.
                        goodsInfo.setIsCollection(0);
                        collectText.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.ic_details_collect), null, null);
                        collectText.setText("收藏");
                        ToastUtil.showTextAsync(getContext(), "已取消");
                    });
                }

                @Override
                public boolean onDataError(DataMiner dataMiner, DataMiner.DataMinerError error) {
                    return false;
                }
            });
            dataMiner.setCacheEnabled(false);
            dataMiner.showLoading(getContext(), "删除关注中...");
            dataMiner.start();
        } else {
            DataMiner dataMiner = ZData.getMiner(StoreMiners.class).addFavorites(null, goodsInfo.getGoodsId(), new DataMiner.DataMinerObserver() {
                @Override
                public void onDataSuccess(DataMiner dataMiner) {
                    TaskUtil.postToMain(() -> {
                        if (!isAttachedToWindow()) {
                            return;
                        }
                        goodsInfo.setIsCollection(1);
                        collectText.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.ic_details_collect_sel), null, null);
                        collectText.setText("已收藏");
                        ToastUtil.showTextAsync(getContext(), "已收藏");
                    });
                }

                @Override
                public boolean onDataError(DataMiner dataMiner, DataMiner.DataMinerError error) {
                    return false;
                }
            });
            dataMiner.setCacheEnabled(false);
            dataMiner.showLoading(getContext(), "添加关注中...");
            dataMiner.start();
        }
    }

    /**
     * Serves the two prebuilt page views to PullToNextLayout by position and moves them in and out
     * of the layout's container.
     */
    private class PullToNextAdapter extends BaseAdapter<View> {
        public PullToNextAdapter(List<View> dataList) {
            super(dataList);
        }

        /**
         * Records the position of the page that is shown.
         */
        @Override
        public void onPageShown(int position, boolean shown) {
            if (shown) {
                GoodsDetailView.this.pullToNextPosition = position;
            }
        }

        @Override
        protected void onDetached() {
        }

        @Override
        protected void detachPage(PullToNextEntity entity) {
            // Looks up the page container inside the entity's root view and removes only this
            // position's view, so the container's other views stay.
            final ViewGroup rootView = entity.getRootView().findViewById(entity.getContainerId());
            View remove = getPageView(entity.getPosition());
            if (remove != null) {
                rootView.removeView(remove);
            }
        }

        @Override
        protected void attachPage(PullToNextEntity entity) {
            final ViewGroup rootView = entity.getRootView().findViewById(entity.getContainerId());
            // The container is emptied first so it holds just the page being attached.
            rootView.removeAllViews();
            final View view = getPageView(entity.getPosition());
            if (view != null) {
                // A View can have only one parent, so addView would fail if the view were still in
                // another container.
                ViewGroup oldParent = (ViewGroup) view.getParent();
                if (oldParent != null) {
                    oldParent.removeView(view);
                }
                rootView.addView(view);
            }
        }

        @Override
        protected View getPageView(int position) {
            // Positions outside the list give null, and both attachPage and detachPage then leave
            // the container unchanged.
            if (ListUtil.sizeOf(dataList) > position && position >= 0) {
                return dataList.get(position);
            }
            return null;
        }
    }
}
