/*
 * Describes one fabric variant: ids, name, price and VIP price, stock, shipping value, volume,
 * click count, collection flag, store id, image strings and a map of spec details, all filled by
 * fastjson from snake_case keys. Parcelable support lets it travel between Android components. The
 * Parcel constructor and writeToParcel share one fixed sequence of mixed String, int and float
 * values. getGoodsImages is the only accessor that alters its value: it turns a relative image
 * path into an absolute address.
 */
package com.landanix.findsource.model.goods;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.alibaba.fastjson.annotation.JSONField;
import com.lansadex.textile.common.model.BaseModel;

/**
 * 面料信息
 */
public class GoodsInfo implements BaseModel, Parcelable {
    /**
     * Android finds this factory by the name CREATOR to rebuild GoodsInfo objects from a Parcel,
     * including when GoodsDetail reads its nested goodsInfo.
     */
    public static final Creator<GoodsInfo> CREATOR = new Creator<GoodsInfo>() {
        @Override
        public GoodsInfo createFromParcel(Parcel source) {
            return new GoodsInfo(source);
        }

        @Override
        public GoodsInfo[] newArray(int size) {
            return new GoodsInfo[size];
        }
    };
    /**
     * 规格ID
     */
    @JSONField(name = "color_id")
    private String colorId;

    /**
     * 面料标识ID
     */
    @JSONField(name = "goods_common_id")
    private String goodsCommonId;

    /**
     * 面料图点击数
     */
    @JSONField(name = "goods_click")
    private int goodsClick;

    /**
     * 面料标示
     */
    @JSONField(name = "goods_id")
    private String goodsId;

    /**
     * 规格图片
     */
    @JSONField(name = "goods_images")
    private String goodsImages;

    /**
     * 面料名称
     */
    @JSONField(name = "goods_name")
    private String goodsName;

    /**
     * 面料价格
     */
    @JSONField(name = "goods_price")
    private float goodsPrice;

    /**
     * 规格详情
     */
    @JSONField(name = "goods_spec")
    private ArrayMap<String, GoodsSpec> goodsSpec;

    /**
     * 面料库存
     */
    @JSONField(name = "goods_storage")
    private int goodsStorage;

    /**
     * 面料邮费
     */
    @JSONField(name = "goods_trans_v")
    private int goodsTransV;

    /**
     * VIP 价格
     */
    @JSONField(name = "goods_vip_price")
    private float goodsVipPrice;

    /**
     * 面料体积
     */
    @JSONField(name = "goods_volume")
    private int goodsVolume;

    /**
     * Separate from goodsImages and returned unchanged by getImages, so no host prefix is ever
     * added to it.
     */
    @JSONField(name = "images")
    private String images;

    /**
     * 是否收藏
     */
    @JSONField(name = "is_collection")
    private int isCollection;

    /**
     * 店铺ID
     */
    @JSONField(name = "store_id")
    private String storeId;

    public GoodsInfo() {
    }

    /**
     * Both the order and the type of each read must match writeToParcel. For example, goodsClick
     * is third and read with readInt, and goodsPrice is fourth and read with readFloat; reading a
     * float where an int was written misreads that value.
     */
    protected GoodsInfo(Parcel in) {
        this.colorId = in.readString();
        this.goodsCommonId = in.readString();
        this.goodsClick = in.readInt();
        this.goodsPrice = in.readFloat();
        this.goodsTransV = in.readInt();
        this.goodsVipPrice = in.readFloat();
        this.storeId = in.readString();
        this.goodsName = in.readString();
        // Receives the raw stored path, because writeToParcel writes the field directly; the host
        // prefix is added again whenever getGoodsImages is called.
        this.goodsImages = in.readString();
        this.goodsId = in.readString();
        this.images = in.readString();
        this.isCollection = in.readInt();
        this.goodsVolume = in.readInt();
        this.goodsStorage = in.readInt();
    }

    public String getColorId() {
        return colorId;
    }

    public int getGoodsClick() {
        return goodsClick;
    }

    public String getGoodsCommonId() {
        return goodsCommonId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsImages() {
        if(!TextUtils.isEmpty(goodsImages) && !goodsImages.toLowerCase().startsWith("http")){
            return "https://images.example"+goodsImages;
        }
        return goodsImages;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public float getGoodsPrice() {
        return goodsPrice;
    }

    public ArrayMap<String, GoodsSpec> getGoodsSpec() {
        return goodsSpec;
    }

    public int getGoodsStorage() {
        return goodsStorage;
    }

    public int getGoodsTransV() {
        return goodsTransV;
    }

    public float getGoodsVipPrice() {
        return goodsVipPrice;
    }

    public int getGoodsVolume() {
        return goodsVolume;
    }

    public String getImages() {
        return images;
    }

    public int getIsCollection() {
        return isCollection;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setColorId(String colorId) {
        this.colorId = colorId;
    }

    public void setGoodsClick(int goodsClick) {
        this.goodsClick = goodsClick;
    }

    public void setGoodsCommonId(String goodsCommonId) {
        this.goodsCommonId = goodsCommonId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setGoodsImages(String goodsImages) {
        this.goodsImages = goodsImages;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setGoodsPrice(float goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public void setGoodsSpec(ArrayMap<String, GoodsSpec> goodsSpec) {
        this.goodsSpec = goodsSpec;
    }

    public void setGoodsStorage(int goodsStorage) {
        this.goodsStorage = goodsStorage;
    }

    public void setGoodsTransV(int goodsTransV) {
        this.goodsTransV = goodsTransV;
    }

    public void setGoodsVipPrice(float goodsVipPrice) {
        this.goodsVipPrice = goodsVipPrice;
    }

    public void setGoodsVolume(int goodsVolume) {
        this.goodsVolume = goodsVolume;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public void setIsCollection(int isCollection) {
        this.isCollection = isCollection;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcel holds no file descriptors; only Strings, ints and floats
        // are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.colorId);
        dest.writeString(this.goodsCommonId);
        dest.writeInt(this.goodsClick);
        dest.writeFloat(this.goodsPrice);
        dest.writeInt(this.goodsTransV);
        dest.writeFloat(this.goodsVipPrice);
        dest.writeString(this.storeId);
        dest.writeString(this.goodsName);
        // Writes the raw field rather than getGoodsImages(), so a relative path stays relative
        // inside the parcel.
        dest.writeString(this.goodsImages);
        dest.writeString(this.goodsId);
        dest.writeString(this.images);
        dest.writeInt(this.isCollection);
        dest.writeInt(this.goodsVolume);
        dest.writeInt(this.goodsStorage);
    }
}
