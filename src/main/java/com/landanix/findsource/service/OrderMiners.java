/*
 * Declares the order calls: shipping options, order lists and details, paying, cancelling,
 * confirming and deleting orders, tracking, and the buy step, all marked @NodeJS. getBuyOrder
 * reads an OrderCommit from a params map, and submitOrder posts a params map back. submitOrder and
 * payOrders both reply through OrderPayEntity, so each yields a PayOrder carrying pay_sn and
 * pay_time.
 */
package com.landanix.findsource.service;

import androidx.collection.ArrayMap;

import com.landanix.findsource.model.order.Express;
import com.landanix.findsource.model.order.Logistics;
import com.landanix.findsource.model.order.OrderCommit;
import com.landanix.findsource.model.order.OrderDetailModel;
import com.landanix.findsource.model.order.OrderListModel;
import com.landanix.findsource.model.order.Transport;
import com.landanix.findsource.pay.model.PayOrder;
import com.lansadex.android.framework.data.DataMiner;
import com.lansadex.android.framework.data.MinerFactory;
import com.lansadex.android.framework.data.annotation.GET;
import com.lansadex.android.framework.data.annotation.MapParam;
import com.lansadex.android.framework.data.annotation.NodeJS;
import com.lansadex.android.framework.data.annotation.POST;
import com.lansadex.android.framework.data.annotation.Param;
import com.lansadex.android.framework.data.entity.BaseDataEntity;
import com.lansadex.android.framework.data.entity.BaseListData;

import java.util.ArrayList;

/**
 * 订单相关接口封装
 *
 */
public interface OrderMiners extends MinerFactory {

    /**
     * Data type for getTransports: a plain ArrayList of Transport, not paged.
     */
    class TransportListEntity extends BaseDataEntity<ArrayList<Transport>> {
    }

    /**
     * 获取物流信息
     */
    @GET(uri = "/api/wap/store_transport", dataType = TransportListEntity.class)
    @NodeJS
    DataMiner getTransports(@MapParam ArrayMap<String, String> params,
                            DataMiner.DataMinerObserver observer);

    /**
     * Data type for getExpresses: a plain ArrayList of Express, fetched with no parameters.
     */
    class ExpressListEntity extends BaseDataEntity<ArrayList<Express>> {
    }

    /**
     * 获取物流配送列表
     */
    @GET(uri = "/api/wap/express", dataType = ExpressListEntity.class)
    @NodeJS
    DataMiner getExpresses(DataMiner.DataMinerObserver observer);

    /**
     * 订单列表
     */
    class OrderListEntity extends BaseDataEntity<BaseListData<OrderListModel>> {
    }

    /**
     * order_state is a fixed int filter and further filters go in the params map. page with limit
     * pages the BaseListData reply.
     */
    @GET(uri = "/api/member/order", dataType = OrderListEntity.class)
    @NodeJS
    DataMiner getOrders(@Param("order_state") int orderState,
                        @MapParam ArrayMap<String, String> params,
                        @Param("page") int page, @Param("limit") int limit,
                        DataMiner.DataMinerObserver observer);

    /**
     * 订单详情
     */
    class OrderDetailEntity extends BaseDataEntity<OrderDetailModel> {
    }

    /**
     * Takes the order id as a String and parses one OrderDetailModel.
     */
    @GET(uri = "/api/member/order_info", dataType = OrderDetailEntity.class)
    @NodeJS
    DataMiner getOrderDetail(@Param("order_id") String id, DataMiner.DataMinerObserver observer);

    /**
     * 一次pay多个订单
     */
    class OrderPayEntity extends BaseDataEntity<PayOrder> {
    }


    /**
     * All the order ids travel in the single order_ids string, and the reply is one PayOrder for
     * the whole batch.
     */
    @POST(uri = "/api/member/all_order_pay", dataType = OrderPayEntity.class)
    @NodeJS
    DataMiner payOrders(@Param("order_ids") String ids, DataMiner.DataMinerObserver observer);

    /**
     * 取消订单
     */
    @POST(uri = "/api/member/order_cancel", dataType = BaseDataEntity.class)
    @NodeJS
    DataMiner cancelOrder(@Param("order_id") String id, DataMiner.DataMinerObserver observer);

    /**
     * 确认送达
     */
    @POST(uri = "/api/member/order_confirm", dataType = BaseDataEntity.class)
    @NodeJS
    DataMiner confirmOrder(
            @Param("order_id") String id, DataMiner.DataMinerObserver observer);

    /**
     * 删除订单
     */
    @POST(uri = "/api/member/order_del", dataType = BaseDataEntity.class)
    @NodeJS
    DataMiner deleteOrder(@Param("order_id") String id, DataMiner.DataMinerObserver observer);




    /**
     * 物流信息
     */
    class LogisticsEntity extends BaseDataEntity<Logistics> {
    }

    /**
     * Fetches tracking for one order_id as a single Logistics object.
     */
    @GET(uri = "/api/member/order_express", dataType = LogisticsEntity.class)
    @NodeJS
    DataMiner getLogistics(
            @Param("order_id") String orderId,
            DataMiner.DataMinerObserver observer);

    /**
     * 提交订单
     */
    class OrderBuyEntity extends BaseDataEntity<OrderCommit> {
    }

    /**
     * Sends the params map on a GET and parses an OrderCommit. submitOrder below posts to add_buy
     * instead.
     */
    @GET(uri = "/api/member/get_buy", dataType = OrderBuyEntity.class)
    @NodeJS
    DataMiner getBuyOrder(
            @MapParam ArrayMap<String, String> params,
            DataMiner.DataMinerObserver observer);

    /**
     * Reuses OrderPayEntity, so the reply is parsed into the same PayOrder shape that payOrders
     * returns.
     */
    @POST(uri = "/api/member/add_buy", dataType = OrderPayEntity.class)
    @NodeJS
    DataMiner submitOrder(@MapParam ArrayMap<String, String> params,
                          DataMiner.DataMinerObserver observer);
}
