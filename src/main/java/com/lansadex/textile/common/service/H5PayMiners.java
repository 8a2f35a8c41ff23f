/*
 * Declares one request: a GET to /api/state/addorder whose parameters come from the given map. The
 * observer receives the result as OldPayInfoEntity, a BaseDataEntity holding an H5PayInfo.
 */
package com.lansadex.textile.common.service;

import androidx.collection.ArrayMap;

import com.lansadex.android.framework.data.DataMiner;
import com.lansadex.android.framework.data.MinerFactory;
import com.lansadex.android.framework.data.annotation.GET;
import com.lansadex.android.framework.data.annotation.MapParam;
import com.lansadex.android.framework.data.annotation.NodeJS;
import com.lansadex.android.framework.data.entity.BaseDataEntity;
import com.lansadex.textile.common.h5.H5PayInfo;

public interface H5PayMiners extends MinerFactory {

    @GET(uri = "/api/state/addorder", dataType = OldPayInfoEntity.class)
    @NodeJS
    DataMiner addOrder(
            @MapParam ArrayMap<String, String> params,
            DataMiner.DataMinerObserver observer);

    class OldPayInfoEntity extends BaseDataEntity<H5PayInfo> {
    }
}
