/*
 * Declares the home screen calls, all marked @NodeJS: mall settings, a paged video list, and a
 * report that one video was shared.
 */
package com.landanix.findsource.service;

import com.landanix.findsource.model.home.MallSetting;
import com.landanix.findsource.model.home.VideoModel;
import com.lansadex.android.framework.data.DataMiner;
import com.lansadex.android.framework.data.MinerFactory;
import com.lansadex.android.framework.data.annotation.Cache;
import com.lansadex.android.framework.data.annotation.GET;
import com.lansadex.android.framework.data.annotation.NodeJS;
import com.lansadex.android.framework.data.annotation.POST;
import com.lansadex.android.framework.data.annotation.Param;
import com.lansadex.android.framework.data.entity.BaseDataEntity;
import com.lansadex.android.framework.data.entity.BaseListData;

/**
 * 首页相关接口封装
 *
 */
public interface HomeMiners extends MinerFactory {

    /**
     * 获取首页数据信息
     */
    class MallSettingEntity extends BaseDataEntity<MallSetting> {
    }

    @GET(uri = "/api/wap/mall_setting", dataType = MallSettingEntity.class)
    @NodeJS
    @Cache(maxAge = 60 * 1000L)
    DataMiner getMallSetting(DataMiner.DataMinerObserver observer);

    /**
     * 获取首页视频信息
     */
    class videoListEntity extends BaseDataEntity<BaseListData<VideoModel>> {
    }

    /**
     * The Java parameter is named adId but is sent as ac_id. recommend is an int sent next to page
     * and limit, and the reply is a paged BaseListData of VideoModel.
     */
    @GET(uri = "/api/wap/get_video", dataType = videoListEntity.class)
    @NodeJS
    DataMiner getVideos(@Param("ac_id") int adId, @Param("recommend") int recommend,
                        @Param("page") int page, @Param("limit") int limit,
                        DataMiner.DataMinerObserver observer);

    /**
     * 分享视频成功
     */
    @POST(uri = "/api/member/video_share", dataType = BaseDataEntity.class)
    @NodeJS
    DataMiner shareVideo(@Param("video_id") String id, DataMiner.DataMinerObserver observer);
}
