/*
 * Shows the shopping cart as one flat pull-to-refresh list of goods, grouped by store through
 * index ranges kept in cartStores. A refresh loads the cart through a miner. extractData flattens
 * each store's goods into a single list and records each store's first and last index, so
 * findStore and the store-check methods can map a row position back to its store. Checking changes
 * update goods in memory, recompute the store and whole-cart "all checked" flags, and send the
 * state to the server through saveCart; after success the totals are recomputed and reach the host
 * through OnDataCallBack on the main thread. Deleting, favoriting and re-picking specs each start
 * a miner, then reload or show a toast.
 */
package com.landanix.findsource.view.goods;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.daimajia.swipe.util.Attributes;
import com.landanix.findsource.R;
import com.landanix.findsource.model.goods.CartDataModel;
import com.landanix.findsource.model.goods.CartGoods;
import com.landanix.findsource.model.goods.CartStore;
import com.landanix.findsource.model.goods.GoodsDetail;
import com.landanix.findsource.model.goods.SelectedGoods;
import com.landanix.findsource.service.GoodsMiners;
import com.landanix.findsource.service.StoreMiners;
import com.landanix.findsource.view.common.SwipeRecyclerViewAdapter;
import com.landanix.findsource.view.goods.holder.CartItemHolder;
import com.lansadex.android.framework.data.DataMiner;
import com.lansadex.android.framework.data.ZData;
import com.lansadex.android.framework.ui.data.PTRListDataView;
import com.lansadex.android.framework.ui.recyclerview.RecyclerViewBaseAdapter;
import com.lansadex.android.framework.ui.viewpager.Page;
import com.lansadex.android.framework.util.ListUtil;
import com.lansadex.android.framework.util.StringUtil;
import com.lansadex.android.framework.util.TaskUtil;
import com.lansadex.android.framework.util.ToastUtil;
import com.lansadex.textile.common.ui.dialog.IAlertDialog;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;

import java.math.BigDecimal;
import java.util.ArrayList;

public class ShoppingCartListView extends PTRListDataView<CartGoods> implements Page {

    /**
     * Passed to every row on bind; setEditModel redraws all rows so a change shows at once.
     */
    boolean editModel = false;
    /**
     * Set in the constructor so that at most one row is open at a time.
     */
    ViewBinderHelper viewBinderHelper = new ViewBinderHelper();
    /**
     * Rebuilt on each extractData, in list order. Each store's start and end positions index into
     * getData(), so they go stale if the list changes without a reload. Stores with no goods are
     * left out.
     */
    ArrayList<CartStore> cartStores = new ArrayList<>();

    private GoodsSpecDialog goodsSpecDialog;

    /**
     * Recomputes totals from the goods now in memory. It runs after a check-state save succeeds
     * and after a quantity change.
     */
    final void refreshSummary() {
        calculateTotals(getData());
    }

    /**
     * 判断是否已全选
     */
    private void refreshAllChecked() {
        // Runs on a background thread and posts the result to the main thread through
        // notifyAllChecked. An empty cartStores gives false, not true.
        TaskUtil.postToBackground(() -> {
            boolean allChecked = false;
            if (ListUtil.isNotEmpty(cartStores)) {
                allChecked = true;
                for (CartStore store : cartStores) {
                    if (!store.isAllChecked()) {
                        allChecked = false;
                        break;
                    }
                }
            }
            notifyAllChecked(allChecked);
        });
    }

    /**
     * Scans in list order and keeps invalid goods too; callers that send ids skip them with
     * isInvalid.
     */
    public ArrayList<CartGoods> getSelectedCarGoods() {
        ArrayList<CartGoods> selectedGoodsArrayList = new ArrayList<>();
        int count = ListUtil.sizeOf(getData());
        for (int i = 0; i < count; i++) {
            CartGoods goods = getData().get(i);
            if (goods.isChecked()) {
                selectedGoodsArrayList.add(goods);
            }
        }
        return selectedGoodsArrayList;
    }

    @Override
    protected RecyclerViewBaseAdapter<CartGoods, ?> createAdapter() {
        SwipeRecyclerViewAdapter<CartGoods, ? extends RecyclerView.ViewHolder> adapter = new SwipeRecyclerViewAdapter<CartGoods, CartItemHolder>() {
            @Override
            protected CartItemHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
                return new CartItemHolder(parent.getContext());
            }

            @Override
            protected void onBindItemViewHolder(CartItemHolder holder, CartGoods cartGoods, int position) {
                // findStore may return null when no store range holds this position.
                holder.bind(position, cartGoods, findStore(position), editModel);
                holder.setActionCallBack(new CartItemHolder.OnActionCallBack() {
                    @Override
                    public void onStoreChecked(CartStore store, boolean isChecked) {
                        setStoreChecked(isChecked, store, ShoppingCartListView.this.getData());

                        // Redraws every row, because a store check changes the checkbox of each
                        // goods in that store.
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onGoodsEdit(int position, CartGoods goods) {
                        showGoodsSpec(goods);
                    }

                    @Override
                    public void onGoodsDelete(int position, CartGoods goods) {
                        IAlertDialog alertDialog = IAlertDialog.newOkCancel(ShoppingCartListView.this.getContext());
                        alertDialog.addMessage(R.string.tip_del_cart);
                        // The delete request is sent only when the user confirms with OK.
                        alertDialog.setOkListener(v -> deleteCartItems(goods.getCartId()));
                        alertDialog.show();
                    }

                    @Override
                    public void onGoodsChecked(int position, boolean isChecked) {
                        // Guards against a stale position past the end of the data; the list is
                        // redrawn either way.
                        if (position < getDataCount()) {
                            getItem(position).setChecked(isChecked);
                            // Must follow setChecked so the store scan sees the new value of this
                            // row.
                            updateStoreAllChecked(position, ShoppingCartListView.this.getData());
                            // Sends just this goods' cart id, without the ":num:check" parts that
                            // setStoreChecked adds.
                            syncCheckState(getItem(position).getCartId(), isChecked);
                        }
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onCartChanged(int position) {
                        if (position < getDataCount()) {
                            CartGoods goods = getItem(position);
                            // Sends the new quantity to the server, but the totals are recomputed
                            // locally right away without waiting for the reply.
                            addGoodsToCart(goods);
                            refreshSummary();
                        }
                    }

                    @Override
                    public void onGoodsMenuOne(int position, CartGoods goodsModel) {
                        favoriteGoods(goodsModel.getGoodsId());
                    }
                });
                // Mode.Single, set below, lets only one row's swipe menu be open at a time.
                swipeManager.bindView(holder.itemView, position);
            }

            @Override
            public int getSwipeLayoutResourceId(int position) {
                return R.id.menu;
            }
        };
        adapter.setMode(Attributes.Mode.Single);
        return adapter;
    }

    /**
     * 将选中的商品添加到收藏
     */
    public void addSelectedToFavorites() {
        ArrayList<CartGoods> goods = getSelectedCarGoods();
        if (ListUtil.isEmpty(goods)) {
            ToastUtil.showTextAsync(getContext(), "请选择需要加入收藏的商品");
            return;
        }
        // Invalid goods are skipped, so the list can be empty; zip over an empty list emits
        // nothing and no toast appears.
        ArrayList<Observable<Boolean>> observables = new ArrayList<>();
        int count = ListUtil.sizeOf(goods);
        for (int i = 0; i < count; i++) {
            if (!goods.get(i).isInvalid()) {
                observables.add(addFavorite(goods.get(i).getGoodsId()));
            }
        }
        // 1: 全部成功, 0: 部分成功, -1: 全部失败
        Observable.zip(observables, objects -> {
            if (objects != null) {
                int flag = 0;
                for (Object object : objects) {
                    if ((object instanceof Boolean) && ((Boolean) object)) {
                        flag++;
                    }
                }
                // Example: three requests, two return true: flag is 2, not 3 and not 0, so the
                // result is 0. Both 1 and 0 show the "done" toast; only -1 shows failure.
                return flag == objects.length ? 1 : flag == 0 ? -1 : 0;
            }
            return -1;
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
            ToastUtil.showTextAsync(getContext(), result == -1 ? "收藏失败" : "收藏完成");
        });
    }

    /**
     * 删除购物车选中项
     */
    public void deleteSelected() {
        ArrayList<CartGoods> goods = getSelectedCarGoods();
        if (ListUtil.isEmpty(goods)) {
            ToastUtil.showTextAsync(getContext(), "请选择需要删除的商品");
            return;
        }
        int count = goods.size();
        // Joins the cart ids of valid selected goods with commas, e.g. ids 12 and 15 give "12,15".
        // If all are invalid the string stays empty and deleteCartItems returns at once.
        String goodsId = "";
        for (int i = 0; i < count; i++) {
            if (!goods.get(i).isInvalid()) {
                goodsId += (StringUtil.isEmpty(goodsId) ? "" : ",") + goods.get(i).getCartId();
            }
        }
        deleteCartItems(goodsId);
    }

    public void setEditModel(boolean editModel) {
        this.editModel = editModel;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Both methods are invoked on the main thread, and only while a callback is set.
     */
    public interface OnDataCallBack {
        void onCartDataChanged(CartDataModel data);

        void onAllCheckedChanged(Boolean allChecked);
    }

    private OnDataCallBack dataCallBack;

    public void setOnDataCallBack(OnDataCallBack dataCallBack) {
        this.dataCallBack = dataCallBack;
    }

    public ShoppingCartListView(Context context) {
        this(context, null);
    }

    public ShoppingCartListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Paging is off, so only the refresh miner loads data; createDataMiner can return null.
        setCanLoadMore(false);
        setLinearLayout(getResources().getColor(android.R.color.white));
        viewBinderHelper.setOpenOnlyOne(true);
    }

    @Override
    protected DataMiner createDataMiner(DataMiner.DataMinerObserver observer) {
        return null;
    }

    @Override
    protected DataMiner createRefreshMiner(DataMiner.DataMinerObserver observer) {
        // Errors are not shown by the miner itself for cart loads.
        DataMiner miner = ZData.getMiner(GoodsMiners.class).getCart(observer);
        miner.setShowError(false);
        return miner;
    }

    @Override
    protected ArrayList<CartGoods> extractData(DataMiner miner) {
        // Any other data type is left to the parent class.
        if (miner.getData() instanceof GoodsMiners.CarDataEntity) {
            //购物车列表
            GoodsMiners.CarDataEntity entity = (GoodsMiners.CarDataEntity) miner.getData();
            ArrayList<CartStore> carData = entity.getResponseData().getLists();
            cartStores.clear();
            if (ListUtil.isNotEmpty(carData)) {
                ArrayList<CartGoods> cartList = new ArrayList<>();
                for (CartStore cartStore : carData) {
                    if (cartStore == null) continue;
                    // Stores skipped below keep start 0 but never enter cartStores, so findStore
                    // never sees them.
                    cartStore.setStartPosition(0);
                    if (ListUtil.isEmpty(cartStore.getGoodsList())) {
                        continue;
                    }
                    // Example: a first store with 3 goods spans 0..2; a second with 2 goods has
                    // size 3 here and spans 3..4.
                    int size = ListUtil.sizeOf(cartList);
                    // The store's all-checked flag starts from the check state the server returned
                    // for its goods.
                    boolean goodsAllChecked = true;
                    for (CartGoods goods : cartStore.getGoodsList()) {
                        if (!goods.isChecked()) {
                            goodsAllChecked = false;
                            break;
                        }
                    }
                    int storeGoodsSize = ListUtil.sizeOf(cartStore.getGoodsList());
                    cartStore.setStartPosition(size);
                    cartStore.setEndPosition(size + storeGoodsSize - 1);
                    cartStore.setAllChecked(goodsAllChecked);

                    cartList.addAll(cartStore.getGoodsList());

                    cartStores.add(cartStore);
                }
                // Totals are posted before the list is returned. An empty cart sends a model with
                // allChecked false, and null is returned.
                calculateTotals(cartList);
                return cartList;
            } else {
                calculateTotals(null);
            }
            return null;
        }
        return super.extractData(miner);
    }

    private void notifyAllChecked(boolean allChecked) {
        TaskUtil.postToMain(() -> {
            if (dataCallBack != null) {
                dataCallBack.onAllCheckedChanged(allChecked);
            }
        });
    }

    @Override
    public void onPageResume() {

    }

    @Override
    public void onPagePause() {

    }

    @Override
    public void onPageSelected() {
        // The cart reloads each time its page is selected, so changes made elsewhere show up.
        refresh();
    }

    /**
     * Linear scan returning the first store whose contains(position) is true, or null when there
     * are no stores.
     */
    private CartStore findStore(int position) {
        if (ListUtil.isEmpty(cartStores)) return null;
        int size = ListUtil.sizeOf(cartStores);
        for (int i = 0; i < size; i++) {
            CartStore store = cartStores.get(i);
            if (store.contains(position)) {
                return store;
            }
        }
        return null;
    }

    /**
     * An empty id string sends nothing. On success the cart reloads on the main thread so deleted
     * rows vanish.
     */
    private void deleteCartItems(String cartIds) {
        if (StringUtil.isEmpty(cartIds)) return;
        DataMiner miner = ZData.getMiner(GoodsMiners.class).deleteCart(cartIds, null, new DataMiner.DataMinerObserver() {
            @Override
            public void onDataSuccess(DataMiner loadedMiner) {
                TaskUtil.postToMain(() -> {
                    refresh();
                });
            }

            @Override
            public boolean onDataError(DataMiner miner, DataMiner.DataMinerError error) {
                return false;
            }
        });
        miner.showLoading(getContext(), "正在删除，请稍后...");
        miner.setShowError(false);
        miner.start();
    }

    /**
     * 设置商铺选中状态
     *
     * @param isChecked 是否选中
     * @param store     要选中或取消的商铺
     * @param cartGoods 所有商品
     */
    final void setStoreChecked(boolean isChecked, CartStore store, ArrayList<CartGoods> cartGoods) {
        // Walks the store's inclusive range start..end of the flat list, so the positions must
        // match cartGoods.
        store.setAllChecked(isChecked);
        StringBuilder cartIds = new StringBuilder();
        if (ListUtil.isNotEmpty(cartGoods)) {
            int startPosition = store.getStartPosition();
            int endPosition = store.getEndPosition();
            for (int position = startPosition; position <= endPosition; position++) {
                CartGoods goods = cartGoods.get(position);
                goods.setChecked(isChecked);
                // Builds entries as "cartId:goodsNum:isCheck" joined by commas, e.g.
                // "7:2:1,8:1:1".
                cartIds.append(cartIds.length() > 0 ? "," : "");
                cartIds.append(goods.getCartId());
                cartIds.append(":");
                cartIds.append(goods.getGoodsNum());
                cartIds.append(":");
                cartIds.append(goods.getIsCheck());
            }
        }
        syncCheckState(cartIds.toString(), isChecked);
        // The store flag changed, so the whole-cart flag is re-evaluated.
        refreshAllChecked();
    }

    /**
     * 计算选中的商品总数和金额
     *
     * @param cartGoods 所有商品
     */
    private void calculateTotals(final ArrayList<CartGoods> cartGoods) {
        // Works on a background thread and posts the model to the main thread. A null or empty
        // list sends a model with only allChecked false.
        TaskUtil.postToBackground(() -> {
            CartDataModel dataModel = new CartDataModel();
            int count = ListUtil.sizeOf(cartGoods);
            if (count == 0) {
                dataModel.setAllChecked(false);
                TaskUtil.postToMain(() -> {
                    if (dataCallBack != null) {
                        dataCallBack.onCartDataChanged(dataModel);
                    }
                });
                return;
            }
            boolean allCheckedFlag = true;
            for (int i = 0; i < count; i++) {
                CartGoods goods = cartGoods.get(i);
                if (!goods.isChecked()) {
                    // One unchecked goods clears the all-checked flag; unchecked goods add nothing
                    // to the totals.
                    if (allCheckedFlag) allCheckedFlag = false;
                    continue;
                }
                // Goods with a non-empty enableText still count as checked for the flag but are
                // left out of the count and amount.
                if(StringUtil.isNotEmpty(goods.enableText())){
                    continue;
                }
                //购物车结算
                dataModel.setTotalCount(dataModel.getTotalCount() + goods.getGoodsNum());
                // Prices go through BigDecimal built from strings, so the product avoids binary
                // float error; e.g. price 19.9 times 3 gives 59.7 before it turns back into a
                // float.
                float total = new BigDecimal(String.valueOf(goods.getGoodsPrice())).multiply(new BigDecimal(String.valueOf(goods.getGoodsNum()))).floatValue();
                // Adds this line's total to the running amount, again through BigDecimal strings.
                dataModel.setTotalAmount(new BigDecimal(String.valueOf(dataModel.getTotalAmount())).add(new BigDecimal(String.valueOf(total))).floatValue());
            }
            dataModel.setAllChecked(allCheckedFlag);
            TaskUtil.postToMain(() -> {
                if (dataCallBack != null) {
                    dataCallBack.onCartDataChanged(dataModel);
                }
            });
        });
    }

    /**
     * 设置所有选中状态
     *
     * @param isChecked 是否选中
     */
    public void setAllChecked(final boolean isChecked) {
        // The id string is built off the main thread. Store flags are set to match, so the store
        // rows redraw in step with the goods.
        TaskUtil.postToBackground(() -> {
            StringBuilder cartIds = new StringBuilder();
            if (ListUtil.isNotEmpty(getData())) {
                int count = ListUtil.sizeOf(getData());
                for (int i = 0; i < count; i++) {
                    CartGoods goods = getData().get(i);
                    goods.setChecked(isChecked);
                    cartIds.append(cartIds.length() > 0 ? "," : "");
                    cartIds.append(goods.getCartId());
                    cartIds.append(":");
                    cartIds.append(goods.getGoodsNum());
                    cartIds.append(":");
                    cartIds.append(goods.getIsCheck());
                }
            }
            if (ListUtil.isNotEmpty(cartStores)) {
                for (CartStore store : cartStores) {
                    store.setAllChecked(isChecked);
                }
            }
            // The save request and the redraw are posted to the main thread.
            TaskUtil.postToMain(() -> {
                syncCheckState(cartIds.toString(), isChecked);
                adapter.notifyDataSetChanged();
            });
        });
    }

    private void syncCheckState(String cartIds, boolean isChecked) {
        // The check state goes to the server as 1 for checked, 0 for unchecked.
        DataMiner miner = ZData.getMiner(GoodsMiners.class).saveCart(cartIds, isChecked ? 1 : 0, new DataMiner.DataMinerObserver() {
            @Override
            public void onDataSuccess(DataMiner loadedMiner) {
                TaskUtil.postToMain(() -> {
                    // Totals refresh only after the server accepts the new state.
                    refreshSummary();
                });
            }

            @Override
            public boolean onDataError(DataMiner miner, DataMiner.DataMinerError error) {
                return false;
            }
        });
        miner.setShowError(false);
        miner.start();
    }

    /**
     * 增加购物车
     *
     * @param cartGoods 购物车中的商品数据
     */
    private void addGoodsToCart(CartGoods cartGoods) {
        if (cartGoods == null) return;
        // Sends the goods id with its current quantity; success needs no local work because totals
        // were already recomputed.
        DataMiner miner = ZData.getMiner(GoodsMiners.class).addCart(cartGoods.getGoodsId(), null, cartGoods.getGoodsNum(), new DataMiner.DataMinerObserver() {
            @Override
            public void onDataSuccess(DataMiner loadedMiner) {

            }

            @Override
            public boolean onDataError(DataMiner miner, DataMiner.DataMinerError error) {
                return false;
            }
        });
        miner.setShowError(false);
        miner.start();
    }

    /**
     * 检查该商品所在商铺下的商品是否全选，相应更新 isAllChecked的状态
     *
     * @param position  商品位置
     * @param cartGoods 所有商品
     */
    private void updateStoreAllChecked(int position, ArrayList<CartGoods> cartGoods) {
        // If no store holds the position, only the whole-cart flag is re-evaluated.
        CartStore store = findStore(position);
        if (store != null && ListUtil.isNotEmpty(cartGoods)) {
            boolean isAllChecked = true;
            int startPosition = store.getStartPosition();
            int endPosition = store.getEndPosition();
            // Inclusive range, so the last goods of the store is checked too.
            for (int j = startPosition; j <= endPosition; j++) {
                if (!cartGoods.get(j).isChecked()) {
                    isAllChecked = false;
                    break;
                }
            }
            store.setAllChecked(isAllChecked);
        }

        refreshAllChecked();
    }

    /**
     * 收藏商品
     *
     * @param goodsId 商品id
     */
    private void favoriteGoods(String goodsId) {
        // Used by the swipe menu of a single row. The toast is skipped if the view has left the
        // window before the reply.
        DataMiner miner = ZData.getMiner(StoreMiners.class).addFavorites(null, goodsId, new DataMiner.DataMinerObserver() {
            @Override
            public void onDataSuccess(DataMiner loadedMiner) {
                TaskUtil.postToMain(() -> {
                    if (!isAttachedToWindow()) return;
                    ToastUtil.showTextAsync(getContext(), "已收藏");
                });
            }

            @Override
            public boolean onDataError(DataMiner miner, DataMiner.DataMinerError error) {
                return false;
            }
        });
        miner.setShowError(false);
        miner.showLoading(getContext(), "添加收藏中...");
        miner.start();
    }

    /**
     * Cold observable: the request starts only when it is subscribed, which zip does for each one.
     * Success emits true and completes; an error emits false without completing.
     */
    public Observable<Boolean> addFavorite(String goodsId) {
        return Observable.create(emitter -> {
            DataMiner miner = ZData.getMiner(StoreMiners.class).addFavorites(null, goodsId, new DataMiner.DataMinerObserver() {
                @Override
                public boolean onDataError(DataMiner miner, DataMiner.DataMinerError error) {
                    emitter.onNext(false);
                    return false;
                }

                @Override
                public void onDataSuccess(DataMiner loadedMiner) {
                    emitter.onNext(true);
                    emitter.onComplete();
                }
            });
            miner.setShowError(false);
            miner.start();
        });
    }

    /**
     * Shared by the one spec dialog created in showGoodsSpec.
     */
    private GoodsSpecDialog.OnActionCallBack actionCallBack = new GoodsSpecDialog.OnActionCallBack() {
        @Override
        public void onConfirm(int buttonMode, ArrayList<SelectedGoods> goods) {
            // The picked specs are added to the cart as the goods detail adds them, then the
            // cart is reloaded so the new rows and the total show.
            DataMiner miner = GoodsDetailView.addAllCart(goods, new DataMiner.DataMinerObserver() {
                @Override
                public void onDataSuccess(DataMiner dataMiner) {
                    TaskUtil.postToMain(() -> refresh());
                }

                @Override
                public boolean onDataError(DataMiner dataMiner, DataMiner.DataMinerError error) {
                    return false;
                }
            });
            miner.showLoading(getContext(), "添加中，请稍后...");
            miner.start();
        }
    };

    private void showGoodsSpec(CartGoods cartGoods) {
        if (cartGoods == null) return;
        // Fetches full goods detail first, because the spec dialog is bound to a GoodsDetail, not
        // to the cart row.
        DataMiner miner = ZData.getMiner(GoodsMiners.class).getGoodsDetail(cartGoods.getGoodsId(), new DataMiner.DataMinerObserver() {
            @Override
            public void onDataSuccess(DataMiner loadedMiner) {
                GoodsDetail data = ((GoodsMiners.GoodsDetailEntity) loadedMiner.getData()).getResponseData();
                TaskUtil.postToMain(() -> {
                    if (!isAttachedToWindow()) return;
                    // The dialog is created once and reused; each call binds fresh detail data to
                    // it.
                    if (goodsSpecDialog == null) {
                        goodsSpecDialog = new GoodsSpecDialog(getContext());
                        goodsSpecDialog.setActionCallBack(actionCallBack);
                    }
                    goodsSpecDialog.bind(data);
                    goodsSpecDialog.setButtonMode(11);
                });
            }

            @Override
            public boolean onDataError(DataMiner miner, DataMiner.DataMinerError error) {
                return false;
            }
        });
        miner.showLoading(getContext(), "获取商品信息中...");
        miner.setShowError(false);
        miner.start();
    }

}
