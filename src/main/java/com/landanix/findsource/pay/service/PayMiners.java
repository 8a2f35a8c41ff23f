/*
 * Declares the two payment calls as annotated methods. The annotations on each give the HTTP verb,
 * the path, a backend marker and the entity class the reply is parsed into, and the result goes to
 * the DataMinerObserver that is passed in. Creating the pay order is marked @PHP, while password
 * payment is marked @NodeJS.
 */
package com.landanix.findsource.pay.service;

import androidx.collection.ArrayMap;

import com.landanix.findsource.pay.model.PayInfo;
import com.lansadex.android.framework.data.DataMiner;
import com.lansadex.android.framework.data.MinerFactory;
import com.lansadex.android.framework.data.annotation.MapParam;
import com.lansadex.android.framework.data.annotation.NodeJS;
import com.lansadex.android.framework.data.annotation.PHP;
import com.lansadex.android.framework.data.annotation.POST;
import com.lansadex.android.framework.data.annotation.Param;
import com.lansadex.android.framework.data.entity.BaseDataEntity;

/**
 * 支付相关的接口封装
 *
 */
public interface PayMiners extends MinerFactory {

    /**
     * Binds the reply data of addAllPay to PayInfo.
     */
    class PayInfoEntity extends BaseDataEntity<PayInfo> {
    }

    /**
     * 创建支付单
     */
    @POST(uri = "/api/wap/add_all_pay", dataType = PayInfoEntity.class)
    @PHP
    DataMiner addAllPay(@MapParam ArrayMap<String, String> params, DataMiner.DataMinerObserver observer);

    @POST(uri = "/v1/payment/passwordpay/:pay_sn", dataType = BaseDataEntity.class)
    @NodeJS
    DataMiner payByPassword(
            @Param(":pay_sn") String paySn, @Param("pay_key") String password,
            @Param("paytype") String payType, @MapParam ArrayMap<String, String> params, DataMiner.DataMinerObserver observer);
}
