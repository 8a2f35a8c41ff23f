/*
 * Shows an order confirmation screen that loads the buy-order preview, the receiver address and
 * the sender in one grouped request, then draws stores, goods and totals. Once a receiver is known
 * it fetches courier options per store, keeps the cheapest in transportMap, writes their ids into
 * requestParams as transport_ids and refreshes, so the server works out freight again.
 * AddressChangedEvent messages from EventBus update the receiver or sender, and a receiver change
 * in id or region triggers a reload. Submitting builds one entry per store from transportMap and
 * the goods, sends the order and starts WeChat pay. The returned PayOrder is cached so a later tap
 * pays again instead of creating a second order.
 */
package com.landanix.findsource.view.order;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import com.landanix.findsource.R;
import com.landanix.findsource.activities.AddressListActivity;
import com.landanix.findsource.activities.OrderListActivity;
import com.landanix.findsource.event.AddressChangedEvent;
import com.landanix.findsource.model.address.Address;
import com.landanix.findsource.model.order.OrderCommit;
import com.landanix.findsource.model.order.OrderGoods;
import com.landanix.findsource.model.order.OrderStore;
import com.landanix.findsource.model.order.RequestOrderStore;
import com.landanix.findsource.model.order.Transport;
import com.landanix.findsource.pay.action.ZPayManage;
import com.landanix.findsource.pay.model.PayEnum;
import com.landanix.findsource.pay.model.PayOrder;
import com.landanix.findsource.service.AddressMiners;
import com.landanix.findsource.service.OrderMiners;
import com.lansadex.android.framework.data.DataMiner;
import com.lansadex.android.framework.data.DataMinerGroup;
import com.lansadex.android.framework.data.ZData;
import com.lansadex.android.framework.data.ZJson;
import com.lansadex.android.framework.image.ZImageView;
import com.lansadex.android.framework.ui.data.PTRDataView;
import com.lansadex.android.framework.util.ListUtil;
import com.lansadex.android.framework.util.NumberUtil;
import com.lansadex.android.framework.util.StringUtil;
import com.lansadex.android.framework.util.TaskUtil;
import com.lansadex.android.framework.util.ToastUtil;
import com.lansadex.textile.common.activity.BaseActivity;
import com.lansadex.textile.common.eventbus.EventBusHelper;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Every load goes through createMiner and extractData, then bindData, and all of them read and
 * write the same fields: requestParams, transportMap, both addresses, transportState and payOrder.
 */
public class OrderCommitView extends PTRDataView<OrderCommit> implements View.OnClickListener {
    /**
     * Last bound order preview, read by submitOrder and the amount popup; both are reached only
     * through click listeners that bindData sets, so it is filled before they run.
     */
    private OrderCommit orderCommit;
    /**
     * Query for the buy-order request, built up over time with cart_ids or goods_ids and
     * goods_num, then area_id and transport_ids. It is never cleared, so each refresh resends
     * every key set so far.
     */
    private ArrayMap<String, String> requestParams = new ArrayMap<>();
    /**
     * Chosen courier per store, keyed by store id. Filled with the cheapest option by
     * loadTransports, without overwriting an entry, and replaced by the dialog. submitOrder needs
     * one entry per store.
     */
    private ArrayMap<String, Transport> transportMap = new ArrayMap<>();
    private TransportDialog transportDialog;
    /**
     * Both are set from the first load only while still null, and from address events after that,
     * so a user's choice survives refreshes.
     */
    private Address receiverAddress = null,senderAddress = null;
    /**
     * Set after a successful submit; onClick reuses it so a repeated commit tap pays the existing
     * order.
     */
    PayOrder payOrder;

    public OrderCommitView(Context context) {
        this(context, null);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public OrderCommitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registering in the constructor is how onAddressSelected receives address events for the
        // whole life of the view.
        EventBusHelper.register(context, this);
    }

    @Override
    protected View getScrollTarget(View parent) {
        return parent.findViewById(R.id.scroll_view);
    }

    @Override
    protected View createContentView(Context context) {
        return View.inflate(context, R.layout.view_order_commit, null);
    }

    private void showSenderInfo(View rootView, Address senderAddress) {
        // Does nothing before the content view exists, which happens when an event arrives before
        // the first bind.
        if (rootView == null) return;
        TextView tvEmpty = rootView.findViewById(R.id.tv_sender_empty);
        TextView tvName = rootView.findViewById(R.id.tv_sender_name);
        TextView tvPhone = rootView.findViewById(R.id.tv_sender_phone);
        TextView tvAddress = rootView.findViewById(R.id.tv_sender_address);
        // A sender counts as present only with a non-empty sender id. Otherwise the empty
        // placeholder is shown and the name, phone and address texts keep whatever they held
        // before.
        if (senderAddress != null && StringUtil.isNotEmpty(senderAddress.getSenderId())){
            tvEmpty.setVisibility(View.GONE);
            tvName.setText(MessageFormat.format("寄件人：{0}",senderAddress.getSenderName()));
            tvAddress.setText(MessageFormat.format("{0} {1}",senderAddress.getAreaInfo(),senderAddress.getAddress()));
            tvPhone.setText(senderAddress.getMobPhone());
        }else {
            tvEmpty.setVisibility(View.VISIBLE);
        }
    }

    public void setCartIds(String cartIds) {
        // Each entry point sets its keys before calling loadData, because the first miner reads
        // requestParams when it is created.
        requestParams.put("cart_ids", cartIds);
        loadData();
    }

    public void setGoodsInfo(String goodsId, String goodsNum) {
        requestParams.put("goods_ids", goodsId);
        requestParams.put("goods_num", goodsNum);
        loadData();
    }

    @Override
    protected DataMiner createMiner(DataMiner.DataMinerObserver observer) {
        // The order of addCreator calls is the contract with extractData, which reads the results
        // by index: 0 order, 1 receiver, 2 sender. setShowError(false) keeps each miner from
        // showing its own error.
        DataMinerGroup group = new DataMinerGroup(observer);
        //商品信息
        group.addCreator((next, minerObserver) -> {
            DataMiner dataMiner = ZData.getMiner(OrderMiners.class)
                    .getBuyOrder(requestParams, minerObserver);
            dataMiner.setShowError(false);
            return dataMiner;
        });
        //获取地址
        group.addCreator((next, minerObserver) -> {
            DataMiner dataMiner = ZData.getMiner(AddressMiners.class)
                    .getAddressInfo(minerObserver);
            dataMiner.setShowError(false);
            return dataMiner;
        });
        //获取寄件人
        group.addCreator((next, minerObserver) -> {
            DataMiner dataMiner = ZData.getMiner(AddressMiners.class)
                    .getSenderInfo(minerObserver);
            dataMiner.setShowError(false);
            return dataMiner;
        });
        return group;
    }

    @Override
    protected OrderCommit extractData(DataMiner miner) {
        if (miner instanceof DataMinerGroup){
            DataMinerGroup group = (DataMinerGroup) miner;
            // Casts follow the creator order in createMiner, so adding or reordering creators must
            // be mirrored here.
            OrderMiners.OrderBuyEntity orderBuyEntity = (OrderMiners.OrderBuyEntity) group.getMiner(0).getData();
            AddressMiners.AddressInfoEntity addressInfo = (AddressMiners.AddressInfoEntity) group.getMiner(1).getData();
            AddressMiners.AddressInfoEntity senderInfo = (AddressMiners.AddressInfoEntity) group.getMiner(2).getData();
            // The server's address is taken only while none is held, so an address picked through
            // an event is not overwritten when refresh reloads the group.
            if (receiverAddress == null) {
                receiverAddress = addressInfo.getResponseData();
            }
            if (senderAddress == null) {
                senderAddress = senderInfo.getResponseData();
            }
            // Only the order preview becomes the bound data; the addresses stay in fields and are
            // drawn from there by bindData.
            return orderBuyEntity.getResponseData();
        }
        return super.extractData(miner);
    }


    /**
     * 获取运费列表
     */
    private void loadTransports(ArrayMap<String, ArrayMap<String, String>> goodsList) {
        // transportState is 0 before any fetch, 1 while loading, 2 after success and -1 after an
        // error. Any positive value blocks a new fetch, so after an error a later bind can try
        // again.
        if (transportState > 0 || goodsList == null) return;
        // Once any courier is stored, refreshes do not fetch again; the dialog handles later
        // changes.
        if (transportMap != null && transportMap.size() > 0) return;

        // Marked as loading before the group starts, so a bind that runs during the fetch returns
        // early instead of starting a second one.
        transportState = 1;
        DataMinerGroup group = new DataMinerGroup(new DataMiner.DataMinerObserver() {
            @Override
            public boolean onDataError(DataMiner dataMiner, DataMiner.DataMinerError error) {
                transportState = -1;
                return false;
            }

            @Override
            public void onDataSuccess(DataMiner dataMiner) {
                transportState = 2;
                DataMinerGroup group = (DataMinerGroup) dataMiner;
                // One miner per store, created in the loop below, each tagged with its store id as
                // an int.
                int count = group.getCreatorCount();
                SimpleArrayMap<String, String> params = new ArrayMap<>();
                for (int i = 0; i < count; i++) {
                    DataMiner miner = group.getMiner(i);
                    ArrayList<Transport> body = ((OrderMiners.TransportListEntity) miner.getData()).getResponseData();
                    if (!ListUtil.isEmpty(body)) {
                        //选出运费最低的快递
                        Transport transport = Collections.min(body, (t1, t2) -> (t1.getFreight() > t2.getFreight() ? 1 : -1));
                        // The tag was set from NumberUtil.parseIntOrZero(storeId), so the key here
                        // is the id in its integer form, for example "12", and "0" for an id that
                        // does not parse.
                        String storeId = String.valueOf(miner.getTag());
                        // A courier already chosen for this store, for example in the dialog, is
                        // kept rather than replaced by the cheapest.
                        if (!transportMap.containsKey(storeId)){
                            transportMap.put(storeId,transport);
                        }
                        params.put(storeId, transportMap.get(storeId).getTransportId());
                    }
                }
                // Every store with a courier, picked here or in the dialog, goes into
                // transport_ids. refresh then reloads the order so the server can work out freight
                // from these ids.
                requestParams.put("transport_ids", ZJson.toJson(params));
                // refresh reloads data and redraws views, so it is posted to the main thread from
                // this callback.
                TaskUtil.postToMain(()->{
                    refresh();
                });
            }
        });

        // Each value in goodsList carries store_id, address_id, goods_num and goods_weight for
        // that store's freight query.
        for (String storeId : goodsList.keySet()) {
            group.addCreator((next, observer) -> {
                DataMiner miner = ZData.getMiner(OrderMiners.class).getTransports(goodsList.get(storeId), observer);
                miner.setTag(NumberUtil.parseIntOrZero(storeId));
                miner.setShowError(false);
                return miner;
            });
        }
        group.start();
    }

    @Override
    protected void bindData(View itemView, OrderCommit data) {
        // Kept for submitOrder and the amount popup.
        orderCommit = data;
        //寄件人和收件人
        itemView.findViewById(R.id.rl_sender).setOnClickListener(this);
        itemView.findViewById(R.id.rl_address).setOnClickListener(this);

        //商品明细弹层
        itemView.findViewById(R.id.tv_order_amount_title).setOnClickListener(this);
        itemView.findViewById(R.id.tv_order_amount).setOnClickListener(this);

        //支付方式选择
        TextView payTypeView = itemView.findViewById(R.id.tv_pay_type);
        payTypeView.setOnClickListener(this);

        //商家商品列表
        LinearLayout storeLayout = itemView.findViewById(R.id.ll_store_list);

        //汇总金额
        TextView tvFreightAmount = itemView.findViewById(R.id.tv_freight_amount);
        TextView tvGoodsAmount = itemView.findViewById(R.id.tv_goods_amount);
        TextView tvOrderAmount = itemView.findViewById(R.id.tv_order_amount);

        itemView.findViewById(R.id.tv_order_commit).setOnClickListener(this);


        // showReceiverInfo also writes area_id into requestParams, and fillStoreList reads
        // receiverAddress to decide whether freight can be looked up.
        showSenderInfo(itemView,senderAddress);
        showReceiverInfo(itemView, receiverAddress);
        fillStoreList(storeLayout, data);

        // The three totals come from the server's preview rather than from the per-store sums
        // below, so they reflect freight after transport_ids is sent.
        tvFreightAmount.setText(getResources().getString(R.string.text_amount,data.getShippingFee()));
        tvGoodsAmount.setText(getResources().getString(R.string.text_amount,data.getGoodsAmount()));
        tvOrderAmount.setText(getResources().getString(R.string.text_amount2,data.getOrderAmount()));

        // One dialog is created and reused across binds. The express rows set up in fillStoreList
        // only reach it on a click, after this line has run.
        if (transportDialog == null) {
            transportDialog = new TransportDialog(getContext());
        }
    }

    /**
     * 填充商家商品信息
     */
    private void fillStoreList(LinearLayout storeLayout, OrderCommit data) {
        // bindData runs on every refresh, so old store rows are removed before new ones are added.
        storeLayout.removeAllViews();
        ArrayMap<String, OrderStore> map = data.getGoodsList();
        if (map == null) return;
        View storeItem;
        final ArrayMap<String, ArrayMap<String, String>> goodsList = new ArrayMap<>();
        for (String key : map.keySet()) {
            OrderStore store = map.get(key);
            if (store == null) {
                continue;
            }
            storeItem = View.inflate(getContext(), R.layout.item_order_commit_store, null);
            ZImageView ivStore = storeItem.findViewById(R.id.iv_store);
            TextView storeName = storeItem.findViewById(R.id.tv_store_name);
            LinearLayout llGoodsList = storeItem.findViewById(R.id.ll_goods);
            TextView tvExpress = storeItem.findViewById(R.id.tv_express);
            TextView storeAmount = storeItem.findViewById(R.id.tv_store_amount);
            // The label shows the courier title with the store's shipping fee from the server, and
            // is set only once a courier is known for the store.
            Transport transport = transportMap.get(store.getStoreId());
            if (transport != null) {
                tvExpress.setText(MessageFormat.format("{0} ￥{1}", transport.getTitle(),store.getShippingFee()));
            }

            ivStore.loadImage(store.getStoreAvatar());
            storeName.setText(store.getStoreName());
            ArrayList<OrderGoods> storeGoodsList = store.getGoodsList();
            int goodsCount = ListUtil.sizeOf(storeGoodsList);
            View goodsItem;
            //商品件数
            int goodsNum = 0;
            // Per-store running totals of item count, weight and price, sent to the freight lookup
            // and used for the store amount.
            float goodsWeight = 0.00f;
            float goodsPriceCount = 0;
            for (int i = 0; i < goodsCount; i++) {
                OrderGoods goods = storeGoodsList.get(i);
                goodsItem = View.inflate(getContext(), R.layout.itme_order_commit_goods, null);
                ZImageView ivGoods = goodsItem.findViewById(R.id.iv_goods_image);
                TextView title = goodsItem.findViewById(R.id.tv_title);
                TextView tvPrice = goodsItem.findViewById(R.id.tv_goods_price);
                TextView tvNum = goodsItem.findViewById(R.id.tv_goods_num);
                ivGoods.loadImage(goods.getGoodsImage());
                title.setText(goods.getGoodsName());
                tvPrice.setText(getResources().getString(R.string.text_amount,goods.getGoodsPrice()));
                tvNum.setText(MessageFormat.format("x{0}", goods.getGoodsNum()));
                goodsNum += goods.getGoodsNum();
                // Goes through BigDecimal built from strings to keep float noise out of the sum.
                // Weight 0.1 times 3 gives exactly 0.3 before it turns back into a float.
                float weight = new BigDecimal(String.valueOf(goods.getGoodsWeight()))
                        .multiply(new BigDecimal(String.valueOf(goods.getGoodsNum())))
                        .floatValue();

                goodsWeight = new BigDecimal(String.valueOf(goodsWeight))
                        .add(new BigDecimal(String.valueOf(weight)))
                        .floatValue();

                // Line price works the same way: price 19.9 with quantity 2 gives 39.8.
                float goodsPrice = new BigDecimal(String.valueOf(goods.getGoodsPrice()))
                        .multiply(new BigDecimal(String.valueOf(goods.getGoodsNum())))
                        .floatValue();

                goodsPriceCount = new BigDecimal(String.valueOf(goodsPriceCount))
                        .add(new BigDecimal(String.valueOf(goodsPrice))).floatValue();

                llGoodsList.addView(goodsItem);
            }

            // Store total is the goods subtotal plus the store's shipping fee. Example: 39.8 plus
            // fee 6 gives 45.8.
            float storeCount = new BigDecimal(String.valueOf(goodsPriceCount))
                    .add(new BigDecimal(store.getShippingFee()))
                    .floatValue();

            storeAmount.setText(getResources().getString(R.string.text_amount, storeCount));
            // These params feed loadTransports. address_id is added only when a receiver exists,
            // and loadTransports is only called in that case.
            ArrayMap<String, String> goodsMap = new ArrayMap<>();
            goodsMap.put("store_id", store.getStoreId());
            if (receiverAddress != null) {
                goodsMap.put("address_id", receiverAddress.getAddressId());
            }
            goodsMap.put("goods_num", String.valueOf(goodsNum));
            goodsMap.put("goods_weight", String.valueOf(goodsWeight));
            goodsList.put(store.getStoreId(),goodsMap);

            // Copies made for the click lambda, which needs effectively final values.
            int finalGoodsNum = goodsNum;
            float finalGoodsWeight = goodsWeight;
            storeItem.findViewById(R.id.rl_express).setOnClickListener(v -> {
                // The freight query needs the receiver's address id, so the dialog stays closed
                // until one is chosen.
                if (receiverAddress == null) {
                    ToastUtil.showTextAsync(getContext(), "请选择收件人信息");
                    return;
                }
                Transport currentTransport = transportMap.get(store.getStoreId());
                // On selection the store's courier is replaced, transport_ids is rebuilt from
                // every entry in transportMap, and the order is reloaded so the freight and totals
                // follow.
                transportDialog.setCallback(selectedTransport -> {
                    tvExpress.setText(selectedTransport.getName());
                    transportMap.put(store.getStoreId(), selectedTransport);
                    SimpleArrayMap<String, String> params = new ArrayMap<>();
                    for (String id : transportMap.keySet()) {
                        Transport storeTransport = transportMap.get(id);
                        if (storeTransport == null) continue;
                        params.put(id, storeTransport.getTransportId());
                    }
                    requestParams.put("transport_ids", ZJson.toJson(params));
                    refresh();
                });
                ArrayMap<String, String> transportParams = new ArrayMap<>();
                transportParams.put("store_id", store.getStoreId());
                transportParams.put("address_id", receiverAddress.getAddressId());
                transportParams.put("goods_num", String.valueOf(finalGoodsNum));
                transportParams.put("goods_weight", String.valueOf(finalGoodsWeight));
                // Passes the store's current transport id, or null when none is set, together with
                // the same kind of query that loadTransports uses.
                transportDialog.show(currentTransport != null ? currentTransport.getTransportId() : null, transportParams);
                transportDialog.show();
            });
            storeLayout.addView(storeItem);
        }
        // Transport lookup needs address_id. A later receiver event calls refresh, which brings
        // the flow back here.
        if (receiverAddress != null) {
            loadTransports(goodsList);
        }
    }

    /**
     * Besides drawing the receiver, this puts the receiver's city id into requestParams as
     * area_id, so the next load of the order carries it.
     */
    private void showReceiverInfo(View rootView, Address receiverAddress) {
        if (rootView == null) return;
        TextView tvEmpty = rootView.findViewById(R.id.tv_receiver_empty);
        TextView tvName = rootView.findViewById(R.id.tv_receiver_name);
        TextView tvPhone = rootView.findViewById(R.id.tv_receiver_phone);
        TextView tvAddress = rootView.findViewById(R.id.tv_receiver_address);
        // A receiver counts as present only with a non-empty address id; otherwise the placeholder
        // is shown and area_id is left as it was.
        if (receiverAddress != null && StringUtil.isNotEmpty(receiverAddress.getAddressId())){
            tvEmpty.setVisibility(View.GONE);
            tvName.setText(MessageFormat.format("收件人：{0}",receiverAddress.getReciverName()));
            tvAddress.setText(MessageFormat.format("{0} {1}",receiverAddress.getAreaInfo(), receiverAddress.getAddress()));
            tvPhone.setText(receiverAddress.getMobPhone());
            requestParams.put("area_id",receiverAddress.getCityId());
        }else {
            tvEmpty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Events with index 1 and an address replace the receiver or sender, depending on isReceiver.
     * Index 2 with no receiver yet triggers a reload. Any other event that carries an address
     * updates the held receiver or sender only when its id matches. Only receiver changes can
     * reload; sender changes just redraw.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddressSelected(AddressChangedEvent event) {
        if (event.getIndex() == 1 && event.getAddress() != null) {
            Address address = event.getAddress();
            if (address.isReceiver()) {
                // Compared before assignment, because afterwards the old address is gone.
                boolean addressChanged = isAddressChanged(receiverAddress, address);
                receiverAddress = address;
                showReceiverInfo(getContentView(), receiverAddress);
                // Reloads only when the id or region changed, since freight depends on those and
                // other edits do not affect it.
                if (addressChanged) {
                    refresh();
                }
            } else {
                senderAddress = address;
                showSenderInfo(getContentView(), senderAddress);
            }
            return;
        }
        // With no receiver yet, reloading lets extractData pick up the server's address.
        if (event.getIndex() == 2 && receiverAddress == null) {
            refresh();
            return;
        }
        if (event.getAddress() != null) {
            Address address = event.getAddress();
            // Skips addresses that have neither an address id nor a sender id.
            if (address == null || StringUtil.isEmpty(address.getAddressId()) && StringUtil.isEmpty(address.getSenderId())) return;
            if (receiverAddress != null && address.isReceiver() && StringUtil.isEqual(receiverAddress.getAddressId(), address.getAddressId())) {
                boolean addressChanged = isAddressChanged(receiverAddress, address);
                receiverAddress = address;
                showReceiverInfo(getContentView(), receiverAddress);
                if (addressChanged) {
                    refresh();
                }
            } else if (senderAddress != null && !address.isReceiver() && StringUtil.isEqual(senderAddress.getSenderId(), address.getSenderId())) {
                senderAddress = address;
                showSenderInfo(getContentView(), senderAddress);
            }
        }
    }
    /**
     * Returns true when there was no old address, false when the new one is null, and otherwise
     * true when the address id or any of province, city or area differ. Example: same id with only
     * the phone changed gives false; same id with a new city gives true.
     */
    private boolean isAddressChanged(Address oldAddress, Address newAddress) {
        if (oldAddress == null) return true;
        if (newAddress == null) return false;
        return !StringUtil.isEqual(newAddress.getAddressId(),oldAddress.getAddressId())
                ||!(StringUtil.isEqual(newAddress.getProvinceId(), oldAddress.getProvinceId())
                &&StringUtil.isEqual(newAddress.getCityId(), oldAddress.getCityId())
                &&StringUtil.isEqual(newAddress.getAreaId(), oldAddress.getAreaId()));
    }

    /**
     * Load state for courier options, read and written by loadTransports; see the values noted
     * there.
     */
    int transportState = 0;

    private void startPay(PayOrder payOrder){
        // Always uses WeChat pay, and the cast requires the view to sit in a BaseActivity.
        ZPayManage.pay(
                ((BaseActivity) getContext()),
                PayEnum.PayType.WX_PAY.getType(),
                payOrder,
                payResultResponse -> {
                    if (payResultResponse != null) {
                        // Success and cancel both close this screen and open the order list. A
                        // failure only shows a toast and keeps payOrder, so tapping commit pays
                        // again. A null response is ignored.
                        if (payResultResponse.isPaySuc()) {
                            ToastUtil.showTextAsync(getContext(),"支付成功");
                            ((BaseActivity) getContext()).finish();
                            getContext().startActivity(OrderListActivity.getOrderListIntent(getContext()));
                        } else if (payResultResponse.isPayCancel()) {
                            ((BaseActivity) getContext()).finish();
                            getContext().startActivity(OrderListActivity.getOrderListIntent(getContext()));
                        }else{
                            ToastUtil.showTextAsync(getContext(),"支付失败，请重新支付");
                        }
                    }
                });
    }

    private void submitOrder() {
        // Each check stops with a toast: no receiver, no goods map, or fewer chosen couriers than
        // stores.
        if (receiverAddress == null) {
            ToastUtil.showTextAsync(getContext(), "请选择收件信息");
            return;
        }
        ArrayMap<String, OrderStore> map = orderCommit.getGoodsList();
        if (map == null) {
            ToastUtil.showTextAsync(getContext(), "订单信息丢失，请返回重试");
            return;
        }
        // Comparing sizes is how "every store has a courier" is checked; with 3 stores and 2
        // entries in transportMap the order is refused.
        if (map.size() != transportMap.size()) {
            ToastUtil.showTextAsync(getContext(), "请选择商品快递");
            return;
        }

        ArrayList<RequestOrderStore> orderList = new ArrayList<>();

        for (String key : map.keySet()) {
            OrderStore store = map.get(key);
            if (store == null){
                continue;
            }
            Transport transport = transportMap.get(key);
            // Store and transport ids are sent as ints, parsed with parseIntOrZero, so a
            // non-numeric id becomes 0.
            RequestOrderStore requestStore = new RequestOrderStore(NumberUtil.parseIntOrZero(key), NumberUtil.parseIntOrZero(transport.getTransportId()));
            requestStore.setGoodsList(new ArrayList<>());
            int size = ListUtil.sizeOf(store.getGoodsList());
            for (int i = 0; i < size; i++) {
                OrderGoods goods = store.getGoodsList().get(i);
                requestStore.getGoodsList().add(new RequestOrderStore.GoodsListModel(goods.getGoodsId(), String.valueOf(goods.getGoodsNum())));
            }
            orderList.add(requestStore);
        }
        // Can be empty when every entry in the goods map was null.
        if (ListUtil.sizeOf(orderList) < 1){
            ToastUtil.showTextAsync(getContext(),"没有可下单的商品");
            return;
        }
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("address_id", receiverAddress.getAddressId());
        if (senderAddress!=null) {
            params.put("sender_id",senderAddress.getSenderId());
        }
        params.put("store_list",ZJson.toJson(orderList));
        // cart_ids is taken from requestParams as it stands; for a flow started with setGoodsInfo
        // that key was never set.
        params.put("cart_ids",requestParams.get("cart_ids"));
        // Fixed order type sent with every submit.
        params.put("order_type","4");
        DataMiner dataMiner = ZData.getMiner(OrderMiners.class).submitOrder(params, new DataMiner.DataMinerObserver() {
            @Override
            public void onDataSuccess(DataMiner dataMiner) {
                OrderMiners.OrderPayEntity orderPayEntity = (OrderMiners.OrderPayEntity) dataMiner.getData();
                // payOrder is assigned and payment starts on the main thread, because startPay
                // uses the context to show toasts and start activities.
                TaskUtil.postToMain(()->{
                    payOrder = orderPayEntity.getResponseData();
                    startPay(payOrder);
                });
            }

            @Override
            public boolean onDataError(DataMiner dataMiner, DataMiner.DataMinerError error) {
                return false;
            }
        });
        // The loading indicator is attached before start so it covers the whole request.
        dataMiner.showLoading(getContext(),"结算中，请稍后...");
        dataMiner.start();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_address) {
            // Opens the address list with "1" for the receiver row and "2" for the sender row; the
            // chosen address comes back through onAddressSelected.
            getContext().startActivity(AddressListActivity.createIntent(getContext(), "1"));
        } else if (id == R.id.rl_sender) {
            getContext().startActivity(AddressListActivity.createIntent(getContext(), "2"));
        } else if (id == R.id.tv_order_amount_title || id == R.id.tv_order_amount) {
            OrderAmountPop orderAmountPop = new OrderAmountPop(getContext());
            orderAmountPop.setAmounts(orderCommit.getGoodsAmount(),orderCommit.getShippingFee(),orderCommit.getOrderAmount());
            orderAmountPop.showBelow(findViewById(R.id.rl_bottom));
        } else if (id == R.id.tv_pay_type) {
            // Payment type taps are ignored; startPay always uses WeChat pay.
            return;
        } else if (id == R.id.tv_order_commit) {
            // After a successful submit, tapping commit pays the existing order instead of
            // creating a new one.
            if (payOrder != null) {
                startPay(payOrder);
            }else {
                submitOrder();
            }
        }
    }
}
