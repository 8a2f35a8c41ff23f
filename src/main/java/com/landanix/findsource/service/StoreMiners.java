/*
 * Declares the store and platform endpoints as annotated interface methods, each returning a
 * DataMiner and reporting to the DataMinerObserver passed last. Read calls are GETs under
 * /api/wap, most keyed by store_id and read into entity classes nested here; getMallSetting
 * instead reuses HomeMiners.MallSettingEntity and takes no parameters. The two favorite calls are
 * POSTs under /api/member whose reply is read only as the base BaseDataEntity.
 */
package com.landanix.findsource.service;

import com.landanix.findsource.model.goods.GoodsModel;
import com.landanix.findsource.model.home.VideoModel;
import com.landanix.findsource.model.store.MallStore;
import com.landanix.findsource.model.store.StoreCategory;
import com.landanix.findsource.model.store.StoreVideoClass;
import com.lansadex.android.framework.data.DataMiner;
import com.lansadex.android.framework.data.MinerFactory;
import com.lansadex.android.framework.data.annotation.GET;
import com.lansadex.android.framework.data.annotation.NodeJS;
import com.lansadex.android.framework.data.annotation.POST;
import com.lansadex.android.framework.data.annotation.Param;
import com.lansadex.android.framework.data.entity.BaseDataEntity;
import com.lansadex.android.framework.data.entity.BaseListData;

import java.util.ArrayList;

public interface StoreMiners extends MinerFactory {
    /**
     * 平台配置
     */
    @GET(uri = "/api/wap/mall_setting", dataType = HomeMiners.MallSettingEntity.class)
    @NodeJS
    DataMiner getMallSetting(DataMiner.DataMinerObserver observer);

    /**
     * 店家列表
     */
    class StoreListEntity extends BaseDataEntity<BaseListData<MallStore>> {
    }

    /**
     * The Java parameter key travels as store_name, so the code name and wire name differ; ac_id
     * and order go out as given, and page with limit page through a BaseListData of MallStore.
     */
    @GET(uri = "/api/wap/store", dataType = StoreListEntity.class)
    @NodeJS
    DataMiner getStoreList(@Param("store_name") String key, @Param("ac_id") String acId, @Param("order") String order, @Param("page") int page, @Param("limit") int limit, DataMiner.DataMinerObserver observer);

    /**
     * addFavorites and removeFavorites send the same store_id and goods_id pair and differ only in
     * their path.
     */
    @POST(uri = "/api/member/add_favorites", dataType = BaseDataEntity.class)
    @NodeJS
    DataMiner addFavorites(@Param("store_id") String storeId, @Param("goods_id") String goodsId, DataMiner.DataMinerObserver observer);

    @POST(uri = "/api/member/del_favorites", dataType = BaseDataEntity.class)
    @NodeJS
    DataMiner removeFavorites(@Param("store_id") String storeId, @Param("goods_id") String goodsId, DataMiner.DataMinerObserver observer);
    /**
     * 获取店铺的商品分类
     */
    class CategoryListEntity extends BaseDataEntity<ArrayList<StoreCategory>> {
    }

    /**
     * Category lists, like video-class lists, come back as a plain ArrayList rather than a paged
     * BaseListData, so these calls take no page or limit.
     */
    @GET(uri = "/api/wap/store_class", dataType = CategoryListEntity.class)
    @NodeJS
    DataMiner getStoreCategories(@Param("store_id") String storeId, DataMiner.DataMinerObserver observer);

    /**
     * 获取店铺信息
     */
    class StoreInfoEntity extends BaseDataEntity<MallStore> {
    }

    /**
     * Reads one MallStore, the same model the store list pages through.
     */
    @GET(uri = "/api/wap/store_info", dataType = StoreInfoEntity.class)
    @NodeJS
    DataMiner getStoreInfo(@Param("store_id") String storeId, DataMiner.DataMinerObserver observer);

    /**
     * 获取店铺视频分类
     */
    class StoreVideoClassListEntity extends BaseDataEntity<ArrayList<StoreVideoClass>> {
    }

    @GET(uri = "/api/wap/store_video_class", dataType = StoreVideoClassListEntity.class)
    @NodeJS
    DataMiner getStoreVideoClasses(@Param("store_id") String storeId, DataMiner.DataMinerObserver observer);

    /**
     * 获取店铺推荐商品列表
     */
    class RecommendGoodsListEntity extends BaseDataEntity<BaseListData<GoodsModel>> {
    }

    /**
     * The reply is typed as a BaseListData page, yet this call sends only store_id, with no page
     * or limit.
     */
    @GET(uri = "/api/wap/store_goods", dataType = RecommendGoodsListEntity.class)
    @NodeJS
    DataMiner getRecommendGoods(@Param("store_id") String storeId, DataMiner.DataMinerObserver observer);

    /**
     * 获取店铺视频列表
     */
    class StoreVideoListEntity extends BaseDataEntity<BaseListData<VideoModel>> {
    }

    /**
     * Adds vc_id to store_id and pages with page and limit; the entity holds VideoModel items.
     */
    @GET(uri = "/api/wap/store_video", dataType = StoreVideoListEntity.class)
    @NodeJS
    DataMiner getStoreVideos(@Param("store_id") String storeId, @Param("vc_id") String vcId, @Param("page") int page, @Param("limit") int limit, DataMiner.DataMinerObserver observer);
}
