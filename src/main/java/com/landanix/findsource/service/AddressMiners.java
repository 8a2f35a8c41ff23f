/*
 * Declares calls for the user's receiving addresses and sender records, plus the area list and
 * address autocomplete, all marked @NodeJS. Receivers and senders share the Address model:
 * AddressListEntity parses both paged lists and AddressInfoEntity both single records, so a change
 * to Address affects both sides. Add and save calls take a free-form params map. Deletes take only
 * an id, a String for addresses but an int for senders.
 */
package com.landanix.findsource.service;

import androidx.collection.ArrayMap;

import com.landanix.findsource.model.address.Address;
import com.landanix.findsource.model.address.Area;
import com.landanix.findsource.model.address.AutoAddress;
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
 * 用户地址相关接口封装
 *
 */
public interface AddressMiners extends MinerFactory {

    /**
     * 获取收货地址列表
     */
    class AddressListEntity extends BaseDataEntity<BaseListData<Address>> {
    }

    /**
     * page and limit are sent as ints. getSenders takes the same pair and parses its reply with
     * the same AddressListEntity.
     */
    @GET(uri = "/api/member/get_address", dataType = AddressListEntity.class)
    @NodeJS
    DataMiner getAddresses(@Param("page") int page, @Param("limit") int limit, DataMiner.DataMinerObserver observer);

    /**
     * 添加收货地址
     */
    @POST(uri = "/api/member/add_address", dataType = BaseDataEntity.class)
    @NodeJS
    DataMiner addAddress(@MapParam ArrayMap<String, String> params, DataMiner.DataMinerObserver observer);

    /**
     * 获取地区列表
     */
    class AreaListEntity extends BaseDataEntity<ArrayList<Area>> {
    }

    /**
     * Takes no arguments and returns a plain ArrayList of Area rather than a paged BaseListData.
     */
    @GET(uri = "/api/common/area", dataType = AreaListEntity.class)
    @NodeJS
    DataMiner getAreas(DataMiner.DataMinerObserver observer);

    /**
     * 自动完成地址
     */
    class AddressAutoEntity extends BaseDataEntity<AutoAddress> {
    }

    /**
     * Posts the free text under the address key and parses the reply into one AutoAddress.
     */
    @POST(uri = "/api/common/area_auto", dataType = AddressAutoEntity.class)
    @NodeJS
    DataMiner autoCompleteAddress(@Param("address") String addr, DataMiner.DataMinerObserver observer);

    /**
     * 删除地址
     */
    @POST(uri = "/api/member/del_address", dataType = BaseDataEntity.class)
    @NodeJS
    DataMiner deleteAddress(@Param("address_id") String id, DataMiner.DataMinerObserver observer);

    /**
     * 保存地址信息
     */
    @POST(uri = "/api/member/save_address", dataType = BaseDataEntity.class)
    @NodeJS
    DataMiner saveAddress(@MapParam ArrayMap<String, String> params, DataMiner.DataMinerObserver observer);

    /**
     * 添加寄件人信息
     */
    @POST(uri = "/api/member/add_sender", dataType = BaseDataEntity.class)
    @NodeJS
    DataMiner addSender(@MapParam ArrayMap<String, String> params, DataMiner.DataMinerObserver observer);

    /**
     * 获取寄件人信息列表
     */
    @GET(uri = "/api/member/get_sender", dataType = AddressListEntity.class)
    @NodeJS
    DataMiner getSenders(
            @Param("page") int page, @Param("limit") int limit, DataMiner.DataMinerObserver observer);

    /**
     * 获取寄件人信息
     */
    class AddressInfoEntity extends BaseDataEntity<Address> {
    }

    /**
     * Takes no id, unlike deleteSender, and parses one Address through AddressInfoEntity.
     * getAddressInfo below has the same shape for the receiver.
     */
    @GET(uri = "/api/member/get_sender_info", dataType = AddressInfoEntity.class)
    @NodeJS
    DataMiner getSenderInfo(DataMiner.DataMinerObserver observer);

    /**
     * 获取收货人信息
     */
    @GET(uri = "/api/member/get_address_info", dataType = AddressInfoEntity.class)
    @NodeJS
    DataMiner getAddressInfo(DataMiner.DataMinerObserver observer);

    /**
     * 保存寄件人信息
     */
    @POST(uri = "/api/member/save_sender", dataType = BaseDataEntity.class)
    @NodeJS
    DataMiner saveSender(@MapParam ArrayMap<String, String> params, DataMiner.DataMinerObserver observer);

    /**
     * 删除寄件人信息
     */
    @POST(uri = "/api/member/del_sender", dataType = BaseDataEntity.class)
    @NodeJS
    DataMiner deleteSender(@Param("sender_id") int id, DataMiner.DataMinerObserver observer);
}
