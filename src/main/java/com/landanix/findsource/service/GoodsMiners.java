/*
 * Declares the goods calls: search by filters or by an uploaded image, cart changes, goods detail
 * with its media, the platforms goods can be uploaded to, and favorites. The cart changes are
 * POSTs whose replies carry no typed data, while getCart returns the full CartDataModel. The paged
 * lists take page and limit as ints and reply with a BaseListData.
 */
package com.landanix.findsource.service;

import androidx.collection.ArrayMap;

import com.landanix.findsource.model.goods.CartDataModel;
import com.landanix.findsource.model.goods.Favorite;
import com.landanix.findsource.model.goods.GoodsDetail;
import com.landanix.findsource.model.goods.GoodsDownloadFileModel;
import com.landanix.findsource.model.goods.GoodsModel;
import com.landanix.findsource.model.goods.ImageSearchModel;
import com.landanix.findsource.model.goods.UploadCode;
import com.lansadex.android.framework.data.DataMiner;
import com.lansadex.android.framework.data.MinerFactory;
import com.lansadex.android.framework.data.UploadFile;
import com.lansadex.android.framework.data.annotation.File;
import com.lansadex.android.framework.data.annotation.GET;
import com.lansadex.android.framework.data.annotation.MapParam;
import com.lansadex.android.framework.data.annotation.NodeJS;
import com.lansadex.android.framework.data.annotation.POST;
import com.lansadex.android.framework.data.annotation.Param;
import com.lansadex.android.framework.data.entity.BaseDataEntity;
import com.lansadex.android.framework.data.entity.BaseListData;

import java.util.ArrayList;

/**
 * 商品相关接口封装
 *
 */
public interface GoodsMiners extends MinerFactory {

    /**
     * 商品搜索
     */
    class GoodsListEntity extends BaseDataEntity<BaseListData<GoodsModel>> {
    }

    /**
     * Search filters travel in the params map next to the named page and limit ints. The reply is
     * a paged BaseListData of GoodsModel.
     */
    @GET(uri = "/api/wap/search_goods", dataType = GoodsListEntity.class)
    @NodeJS
    DataMiner searchGoods(@MapParam ArrayMap<String, String> params,
                          @Param("page") int page, @Param("limit") int limit,
                          DataMiner.DataMinerObserver observer);

    /**
     * 加入购物车
     */
    @POST(uri = "/api/member/add_cart", dataType = BaseDataEntity.class)
    @NodeJS
    DataMiner addCart(@Param("goods_id") String goodsID,
                      @Param("type") String type,
                      @Param("goods_num") int num,
                      DataMiner.DataMinerObserver observer);

    /**
     * 加入购物车
     */
    @POST(uri = "/api/member/add_all_cart", dataType = BaseDataEntity.class)
    @NodeJS
    DataMiner addAllCart(@Param("goods_id") String goodsID,
                         @Param("goods_num") String num,
                         DataMiner.DataMinerObserver observer);

    /**
     * 删除购物车数据
     */
    @POST(uri = "/api/member/del_cart", dataType = BaseDataEntity.class)
    @NodeJS
    DataMiner deleteCart(@Param("cart_ids") String cartIds,
                         @Param("type") String type,
                         DataMiner.DataMinerObserver observer);

    /**
     * 保存购物车
     */
    @POST(uri = "/api/member/save_cart", dataType = BaseDataEntity.class)
    @NodeJS
    DataMiner saveCart(@Param("cart_ids") String cartIDs,
                       @Param("is_check") int checked,
                       DataMiner.DataMinerObserver observer);

    /**
     * 获取购物车信息
     */
    class CarDataEntity extends BaseDataEntity<CartDataModel> {
    }

    /**
     * The only call here that returns cart contents. addCart sends goods_num as an int, but
     * addAllCart sends goods_num as a String, and deleteCart and saveCart send cart ids as one
     * String.
     */
    @GET(uri = "/api/member/get_cart", dataType = CarDataEntity.class)
    @NodeJS
    DataMiner getCart(DataMiner.DataMinerObserver observer);

    /**
     * 获取商品详情
     */
    class GoodsDetailEntity extends BaseDataEntity<GoodsDetail> {
    }

    /**
     * Keyed by goods_id. The image and video call below is keyed by a different id, so the two ids
     * cannot be swapped.
     */
    @GET(uri = "/api/wap/goods_details", dataType = GoodsDetailEntity.class)
    @NodeJS
    DataMiner getGoodsDetail(@Param("goods_id") String goodsId, DataMiner.DataMinerObserver observer);

    /**
     * 获取商品详情的图片和视频信息
     */
    class GoodsImgVideoModelEntity extends BaseDataEntity<GoodsDownloadFileModel> {
    }

    /**
     * Sent as goods_common_id, so the caller must pass the common id.
     */
    @GET(uri = "/api/wap/goods_images_video", dataType = GoodsImgVideoModelEntity.class)
    @NodeJS
    DataMiner getGoodsImagesVideo(@Param("goods_common_id") String goodsCommonId,
                                  DataMiner.DataMinerObserver observer);

    /**
     * 通过图片搜索商品
     */
    class ImageSearchListEntity extends BaseDataEntity<ImageSearchModel> {
    }

    /**
     * Uploads the picture as the file part named image. Unlike the other goods lookups it is a
     * POST under /api/member.
     */
    @POST(uri = "/api/member/search_img_goods", dataType = ImageSearchListEntity.class)
    @NodeJS
    DataMiner searchGoodsByImage(@File(value = "image") UploadFile file, DataMiner.DataMinerObserver observer);

    /**
     * Parses the reply of getUploadCodes into a plain ArrayList of UploadCode, with no paging
     * wrapper.
     */
    class UploadCodeListEntity extends BaseDataEntity<ArrayList<UploadCode>> {
    }

    /**
     * 查询可以上传商品的平台
     */
    @GET(uri = "/api/wap/upload_code", dataType = UploadCodeListEntity.class)
    @NodeJS
    DataMiner getUploadCodes(DataMiner.DataMinerObserver observer);

    /**
     * 获取关注列表
     */
    class FavoriteListEntity extends BaseDataEntity<BaseListData<Favorite>> {
    }

    /**
     * type and goods_type are separate int filters, and the keyword is sent as goods_name.
     * Together with page and limit, the reply comes back as a paged BaseListData of Favorite.
     */
    @GET(uri = "/api/member/get_favorites", dataType = FavoriteListEntity.class)
    @NodeJS
    DataMiner getFavorites(@Param("type") int type, @Param("goods_name") String keyword,
                           @Param("goods_type") int goods_type, @Param("page") int page,
                           @Param("limit") int limit, DataMiner.DataMinerObserver observer);

}
