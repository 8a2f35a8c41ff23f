/*
 * Carries one order's detail as fastjson parses it: the OrderInfo and that order's goods as an
 * ArrayMap from store id to OrderStore. Both fields stay null when the JSON lacks them.
 */
package com.landanix.findsource.model.order;

import androidx.collection.ArrayMap;

import com.alibaba.fastjson.annotation.JSONField;
import com.lansadex.textile.common.model.BaseModel;

/**
 * 订单详情：订单信息加上按店铺分组的商品，order_goods 的键是店铺 id。
 */
public class OrderDetailModel implements BaseModel {

    @JSONField(name = "order_info")
    private OrderInfo orderInfo;

    /**
     * 店铺 id -> 该店铺的商品
     */
    @JSONField(name = "order_goods")
    private ArrayMap<String, OrderStore> orderGoods;

    public OrderDetailModel() {
    }

    public ArrayMap<String, OrderStore> getOrderGoods() {
        return orderGoods;
    }

    public OrderInfo getOrderInfo() {
        return orderInfo;
    }

    public void setOrderGoods(ArrayMap<String, OrderStore> orderGoods) {
        this.orderGoods = orderGoods;
    }

    public void setOrderInfo(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }
}
