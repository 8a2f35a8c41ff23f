/*
 * Models one favourites entry that mixes store details (id, name, avatar, address, area, mobile,
 * profile, url), record fields (favourite id, create time, log id, log price), goods fields (name,
 * image, count, category id, volume) and a nested goods list. Every field is filled from its
 * annotated JSON key, and the class has no logic beyond accessors. The Parcelable code writes
 * seventeen plain fields and then the list, and the Parcel constructor reads them back in that
 * same order.
 */
package com.landanix.findsource.model.goods;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;
import com.lansadex.textile.common.model.BaseModel;

import java.util.ArrayList;

public class Favorite implements BaseModel, Parcelable {
    @JSONField(name = "address")
    private              String                   address;
    @JSONField(name = "area_info")
    private              String                   areaInfo;
    /**
     * Kept as the raw string from the response; nothing here parses it into a date or time.
     */
    @JSONField(name = "create_time")
    private              String                   createTime;
    @JSONField(name = "fav_id")
    private              String                   favId;
    /**
     * A String here, while MallCategory holds gc_id as an int, so comparing the two needs parsing.
     */
    @JSONField(name = "gc_id")
    private              String                   gcId;
    @JSONField(name = "goods_count")
    private              int                      goodsCount;
    @JSONField(name = "goods_image")
    private              String                   goodsImage;
    @JSONField(name = "goods_name")
    private              String                   goodsName;
    @JSONField(name = "log_id")
    private              String                   logId;
    @JSONField(name = "log_price")
    private              float                    logPrice;
    @JSONField(name = "store_avatar")
    private              String                   storeAvatar;
    @JSONField(name = "store_id")
    private              String                   storeId;
    @JSONField(name = "store_mobile")
    private              String                   storeMobile;
    @JSONField(name = "store_name")
    private              String                   storeName;
    @JSONField(name = "store_profile")
    private              String                   storeProfile;
    @JSONField(name = "store_url")
    private              String                   storeUrl;
    @JSONField(name = "sum_goods_volume")
    private              int                      sumGoodsVolume;
    /**
     * Stays null when the response has no goods_list key; the parcel round trip keeps it null
     * rather than making an empty list.
     */
    @JSONField(name = "goods_list")
    private              ArrayList<GoodsInfo> goodsList;

    /**
     * Declared explicitly because the Parcel constructor would otherwise remove the implicit
     * no-arg constructor that JSON deserialization uses.
     */
    public Favorite() {

    }

    public String getAddress() {
        return address;
    }

    public String getAreaInfo() {
        return areaInfo;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getFavId() {
        return favId;
    }

    public String getGcId() {
        return gcId;
    }

    public int getGoodsCount() {
        return goodsCount;
    }

    public String getGoodsImage() {
        return goodsImage;
    }

    public ArrayList<GoodsInfo> getGoodsList() {
        return goodsList;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getLogId() {
        return logId;
    }

    public float getLogPrice() {
        return logPrice;
    }

    public String getStoreAvatar() {
        return storeAvatar;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getStoreMobile() {
        return storeMobile;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getStoreProfile() {
        return storeProfile;
    }

    public String getStoreUrl() {
        return storeUrl;
    }

    public int getSumGoodsVolume() {
        return sumGoodsVolume;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAreaInfo(String areaInfo) {
        this.areaInfo = areaInfo;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setFavId(String favId) {
        this.favId = favId;
    }

    public void setGcId(String gcId) {
        this.gcId = gcId;
    }

    public void setGoodsCount(int goodsCount) {
        this.goodsCount = goodsCount;
    }

    public void setGoodsImage(String goodsImage) {
        this.goodsImage = goodsImage;
    }

    public void setGoodsList(ArrayList<GoodsInfo> goodsList) {
        this.goodsList = goodsList;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setLogId(String logId) {
        this.logId = logId;
    }

    public void setLogPrice(float logPrice) {
        this.logPrice = logPrice;
    }

    public void setStoreAvatar(String storeAvatar) {
        this.storeAvatar = storeAvatar;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public void setStoreMobile(String storeMobile) {
        this.storeMobile = storeMobile;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public void setStoreProfile(String storeProfile) {
        this.storeProfile = storeProfile;
    }

    public void setStoreUrl(String storeUrl) {
        this.storeUrl = storeUrl;
    }

    public void setSumGoodsVolume(int sumGoodsVolume) {
        this.sumGoodsVolume = sumGoodsVolume;
    }

    @Override
    public int describeContents() {
        // No field holds a file descriptor, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcels carry no field names; this order must stay identical to the reads in the Parcel
        // constructor, or every later field is read into the wrong slot.
        dest.writeString(this.address);
        dest.writeString(this.areaInfo);
        dest.writeString(this.createTime);
        dest.writeString(this.favId);
        dest.writeString(this.gcId);
        dest.writeInt(this.goodsCount);
        dest.writeString(this.goodsImage);
        dest.writeString(this.goodsName);
        dest.writeString(this.logId);
        // The float and int writes sit between string writes; their types must match the readFloat
        // and readInt calls at the same positions.
        dest.writeFloat(this.logPrice);
        dest.writeString(this.storeAvatar);
        dest.writeString(this.storeId);
        dest.writeString(this.storeMobile);
        dest.writeString(this.storeName);
        dest.writeString(this.storeProfile);
        dest.writeString(this.storeUrl);
        dest.writeInt(this.sumGoodsVolume);
        // writeTypedList needs GoodsInfo to be Parcelable; each element writes itself, and a null
        // list is recorded as null.
        dest.writeTypedList(this.goodsList);
    }

    /**
     * Reads the seventeen plain fields in write order, then the list last, matching writeToParcel.
     */
    protected Favorite(Parcel in) {
        this.address = in.readString();
        this.areaInfo = in.readString();
        this.createTime = in.readString();
        this.favId = in.readString();
        this.gcId = in.readString();
        this.goodsCount = in.readInt();
        this.goodsImage = in.readString();
        this.goodsName = in.readString();
        this.logId = in.readString();
        this.logPrice = in.readFloat();
        this.storeAvatar = in.readString();
        this.storeId = in.readString();
        this.storeMobile = in.readString();
        this.storeName = in.readString();
        this.storeProfile = in.readString();
        this.storeUrl = in.readString();
        this.sumGoodsVolume = in.readInt();
        // GoodsInfo.CREATOR rebuilds each list element from the parcel.
        this.goodsList = in.createTypedArrayList(GoodsInfo.CREATOR);
    }

    /**
     * Android looks up this public static field by name when unparcelling, so it must keep this
     * name and stay public.
     */
    public static final Creator<Favorite> CREATOR = new Creator<Favorite>() {
        @Override
        public Favorite createFromParcel(Parcel source) {
            return new Favorite(source);
        }

        @Override
        public Favorite[] newArray(int size) {
            return new Favorite[size];
        }
    };
}
