/*
 * Bundles a full fabric detail response: the shared GoodsCommon data, a GoodsInfo, an image list
 * and a keyed map of GoodsInfo, all filled by fastjson from snake_case keys. As a Parcelable it
 * nests the two model objects through their own CREATORs and writes the image list between them.
 * The write and read sequences must therefore stay aligned.
 */
package com.landanix.findsource.model.goods;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.collection.ArrayMap;

import com.alibaba.fastjson.annotation.JSONField;
import com.lansadex.textile.common.model.BaseModel;

import java.util.ArrayList;

public class GoodsDetail implements BaseModel, Parcelable {
    public static final Creator<GoodsDetail> CREATOR = new Creator<GoodsDetail>() {
        @Override
        public GoodsDetail createFromParcel(Parcel source) {
            return new GoodsDetail(source);
        }

        @Override
        public GoodsDetail[] newArray(int size) {
            return new GoodsDetail[size];
        }
    };

    @JSONField(name = "goods_common_info")
    private GoodsCommon goodsCommonInfo;

    @JSONField(name = "goods_images")
    private ArrayList<String> goodsImages;

    @JSONField(name = "goods_info")
    private GoodsInfo goodsInfo;

    /**
     * Maps a key to the GoodsInfo for that spec; the field is null until JSON parsing or
     * setSpecList fills it.
     */
    @JSONField(name = "spec_list")
    private ArrayMap<String, GoodsInfo> specList;

    public GoodsDetail() {
    }

    /**
     * Each nested read passes that class's loader so Android can find the matching CREATOR. A null
     * written by writeParcelable comes back as null, and a null list written by writeStringList
     * comes back as null from createStringArrayList.
     */
    protected GoodsDetail(Parcel in) {
        this.goodsCommonInfo = in.readParcelable(GoodsCommon.class.getClassLoader());
        this.goodsImages = in.createStringArrayList();
        this.goodsInfo = in.readParcelable(GoodsInfo.class.getClassLoader());
    }

    public GoodsCommon getGoodsCommonInfo() {
        return goodsCommonInfo;
    }

    public ArrayList<String> getGoodsImages() {
        return goodsImages;
    }

    public GoodsInfo getGoodsInfo() {
        return goodsInfo;
    }

    public ArrayMap<String, GoodsInfo> getSpecList() {
        return specList;
    }

    public void setGoodsCommonInfo(GoodsCommon goodsCommonInfo) {
        this.goodsCommonInfo = goodsCommonInfo;
    }

    public void setGoodsImages(ArrayList<String> goodsImages) {
        this.goodsImages = goodsImages;
    }

    public void setGoodsInfo(GoodsInfo goodsInfo) {
        this.goodsInfo = goodsInfo;
    }

    public void setSpecList(ArrayMap<String, GoodsInfo> specList) {
        this.specList = specList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Passing flags on gives nested objects the same write context. The order here (common
        // info, images, info) is the order the Parcel constructor reads back.
        dest.writeParcelable(this.goodsCommonInfo, flags);
        dest.writeStringList(this.goodsImages);
        dest.writeParcelable(this.goodsInfo, flags);
    }
}
