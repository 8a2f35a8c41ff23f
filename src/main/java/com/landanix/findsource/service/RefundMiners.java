/*
 * Declares the refund endpoints as annotated interface methods under /api/member, each a GET or
 * POST naming the entity class its reply is read into. Every method takes a
 * DataMiner.DataMinerObserver last and returns a DataMiner. The ids tie the calls together:
 * getRefundGoods is keyed by order_id, getRefundDetail and getReturnAddress by refund_id, and
 * addRefund and saveRefund send their fields as one ArrayMap through @MapParam instead of named
 * parameters.
 */
package com.landanix.findsource.service;

import androidx.collection.ArrayMap;

import com.landanix.findsource.model.order.OrderStore;
import com.landanix.findsource.model.refund.Refund;
import com.landanix.findsource.model.refund.RefundAddress;
import com.lansadex.android.framework.data.DataMiner;
import com.lansadex.android.framework.data.MinerFactory;
import com.lansadex.android.framework.data.annotation.GET;
import com.lansadex.android.framework.data.annotation.MapParam;
import com.lansadex.android.framework.data.annotation.NodeJS;
import com.lansadex.android.framework.data.annotation.POST;
import com.lansadex.android.framework.data.annotation.Param;
import com.lansadex.android.framework.data.entity.BaseDataEntity;
import com.lansadex.android.framework.data.entity.BaseListData;

public interface RefundMiners extends MinerFactory {
    /**
     * 退款列表数据
     */
    class RefundListEntity extends BaseDataEntity<BaseListData<Refund>> {
    }

    /**
     * refund_type, page and limit go out under those parameter names, and the reply is read as
     * RefundListEntity, a BaseListData page of Refund items.
     */
    @NodeJS
    @GET(uri = "/api/member/get_refund", dataType = RefundListEntity.class)
    DataMiner getRefundList(@Param("refund_type") String refundType, @Param("page") int page, @Param("limit") int limit, DataMiner.DataMinerObserver observer);

    /**
     * 提交售后请求
     */
    @NodeJS
    @POST(uri = "/api/member/add_refund", dataType = BaseDataEntity.class)
    DataMiner addRefund(@MapParam ArrayMap<String, String> params, DataMiner.DataMinerObserver observer);

    /**
     * 退款商品列表数据
     */
    class RefundGoodsListEntity extends BaseDataEntity<OrderStore> {
    }

    /**
     * Unlike the list call, this reads a single OrderStore and is keyed by the order's id, not by
     * a refund id.
     */
    @NodeJS
    @GET(uri = "/api/member/get_refund_goods", dataType = RefundGoodsListEntity.class)
    DataMiner getRefundGoods(@Param("order_id") String orderId, DataMiner.DataMinerObserver observer);

    /**
     * 提交售后记录信息
     */
    @NodeJS
    @POST(uri = "/api/member/save_refund", dataType = BaseDataEntity.class)
    DataMiner saveRefund(@MapParam ArrayMap<String, String> params, DataMiner.DataMinerObserver observer);

    /**
     * 获取退款单详情界面数据
     */
    class RefundDetailEntity extends BaseDataEntity<Refund> {
    }

    /**
     * getRefundDetail and getReturnAddress take the same refund_id; this one reads the Refund
     * itself.
     */
    @NodeJS
    @GET(uri = "/api/member/get_refund_info", dataType = RefundDetailEntity.class)
    DataMiner getRefundDetail(@Param("refund_id") String refundId, DataMiner.DataMinerObserver observer);

    /**
     * 获取指定退换货的回寄地址
     */
    class RefundAddressEntity extends BaseDataEntity<RefundAddress> {
    }

    /**
     * Same refund_id as getRefundDetail, but the reply is the RefundAddress entity.
     */
    @NodeJS
    @GET(uri = "/api/member/get_return_address", dataType = RefundAddressEntity.class)
    DataMiner getReturnAddress(@Param("refund_id") String refundId, DataMiner.DataMinerObserver observer);
}
