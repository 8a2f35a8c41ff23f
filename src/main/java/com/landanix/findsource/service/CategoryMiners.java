/*
 * Declares one @NodeJS GET that fetches goods categories. Its reply is parsed through
 * cateGoryListEntity into an ArrayList of MallCategory, with no paging.
 */
package com.landanix.findsource.service;

import com.landanix.findsource.model.category.MallCategory;
import com.lansadex.android.framework.data.DataMiner;
import com.lansadex.android.framework.data.MinerFactory;
import com.lansadex.android.framework.data.annotation.GET;
import com.lansadex.android.framework.data.annotation.NodeJS;
import com.lansadex.android.framework.data.entity.BaseDataEntity;

import java.util.ArrayList;

/**
 * 商品分类相关接口封装
 *
 */
public interface CategoryMiners extends MinerFactory {

    /**
     * 获取商品分类列表
     */
    class cateGoryListEntity extends BaseDataEntity<ArrayList<MallCategory>> {
    }

    @GET(uri = "/api/wap/goods_class", dataType = cateGoryListEntity.class)
    @NodeJS
    DataMiner getCategories(DataMiner.DataMinerObserver observer);
}
