/*
 * Holds the confirm-order data parsed by fastjson: the goods grouped by store in an ArrayMap, with
 * two float totals and the payable amount as a string. Fields are mapped by their @JSONField
 * names, so they get values only through parsing or the setters.
 */
package com.landanix.findsource.model.order;

import androidx.collection.ArrayMap;

import com.alibaba.fastjson.annotation.JSONField;
import com.lansadex.textile.common.model.BaseModel;

/**
 * 确认订单页的数据（get_buy）：按店铺分组的商品和金额汇总。
 */
public class OrderCommit implements BaseModel {

    /**
     * 店铺 id -> 该店铺的商品，键与 OrderStore.store_id 相同
     */
    @JSONField(name = "goods_list")
    private ArrayMap<String, OrderStore> goodsList;

    /**
     * 商品总额
     */
    @JSONField(name = "goods_amount")
    private float goodsAmount;

    /**
     * 运费总额
     */
    @JSONField(name = "shipping_fee")
    private float shippingFee;

    /**
     * 应付总额，按服务端给的字符串原样显示，如 "210.00"
     */
    @JSONField(name = "order_amount")
    private String orderAmount;

    /**
     * fastjson needs this no-argument constructor to create the object before it calls the
     * setters.
     */
    public OrderCommit() {
    }

    public float getGoodsAmount() {
        return goodsAmount;
    }

    public ArrayMap<String, OrderStore> getGoodsList() {
        return goodsList;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public float getShippingFee() {
        return shippingFee;
    }

    public void setGoodsAmount(float goodsAmount) {
        this.goodsAmount = goodsAmount;
    }

    public void setGoodsList(ArrayMap<String, OrderStore> goodsList) {
        this.goodsList = goodsList;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public void setShippingFee(float shippingFee) {
        this.shippingFee = shippingFee;
    }
}
