/*
 * Holds a store's profile, its counters and two nested lists as fastjson maps them from JSON keys
 * through @JSONField, and lets a store travel between Android components as a Parcel.
 * writeToParcel writes the 22 fields and the protected Parcel constructor reads them, both in one
 * identical order. A change in order or type on only one side would shift every later read and
 * scramble the fields. The nested goods and shop lists rely on MallGoods.CREATOR and
 * StoreShop.CREATOR, so those classes' own write and read orders must also agree.
 */
package com.landanix.findsource.model.store;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;
import com.lansadex.textile.common.model.BaseModel;

import java.util.ArrayList;

public class MallStore implements BaseModel, Parcelable {

    @JSONField(name = "address")
    private String address;

    @JSONField(name = "area_info")
    private String areaInfo;

    @JSONField(name = "goods_count")
    private int goodsCount;

    @JSONField(name = "store_avatar")
    private String storeAvatar;

    @JSONField(name = "store_id")
    private String storeId;

    @JSONField(name = "store_code")
    private String storeCode;

    @JSONField(name = "store_mobile")
    private String storeMobile;

    @JSONField(name = "store_name")
    private String storeName;

    @JSONField(name = "store_profile")
    private String storeProfile;

    @JSONField(name = "sum_goods_volume")
    private int sumGoodsVolume;

    @JSONField(name = "create_time")
    private String createTime;

    /**
     * Holds the store's goods as MallGoods objects parsed from the "goods_list" array; it stays
     * null if the key never sets it, and that null survives a Parcel round trip.
     */
    @JSONField(name = "goods_list")
    private ArrayList<MallGoods> goodsList;

    @JSONField(name = "follow")
    private int follow;

    @JSONField(name = "goods_time")
    private String goodsTime;

    @JSONField(name = "qq")
    private String qq;

    @JSONField(name = "store_count")
    private int storeCount;

    @JSONField(name = "store_domain")
    private String storeDomain;

    @JSONField(name = "store_logo")
    private String storeLogo;

    @JSONField(name = "sum_zan_count")
    private int sumZanCount;

    @JSONField(name = "sum_goods_click")
    private int sumGoodsClick;

    @JSONField(name = "video_click")
    private int videoClick;

    /**
     * The JSON key is the singular "store_shop" while the field holds a list of StoreShop entries;
     * the annotation name must match the key in the data, not the field name.
     */
    @JSONField(name = "store_shop")
    private ArrayList<StoreShop> storeShops;

    public MallStore() {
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

    public int getFollow() {
        return follow;
    }

    public int getGoodsCount() {
        return goodsCount;
    }

    /**
     * Returns the held list itself rather than a copy, so a caller's changes show up in this store
     * and in any later parcel.
     */
    public ArrayList<MallGoods> getGoodsList() {
        return goodsList;
    }

    public String getGoodsTime() {
        return goodsTime;
    }

    public String getQq() {
        return qq;
    }

    public String getStoreAvatar() {
        return storeAvatar;
    }

    public String getStoreCode() {
        return storeCode;
    }

    public int getStoreCount() {
        return storeCount;
    }

    public String getStoreDomain() {
        return storeDomain;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getStoreLogo() {
        return storeLogo;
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

    /**
     * Like getGoodsList, this hands out the held list itself.
     */
    public ArrayList<StoreShop> getStoreShops() {
        return storeShops;
    }

    public int getSumGoodsClick() {
        return sumGoodsClick;
    }

    public int getSumGoodsVolume() {
        return sumGoodsVolume;
    }

    public int getSumZanCount() {
        return sumZanCount;
    }

    public int getVideoClick() {
        return videoClick;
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

    public void setFollow(int follow) {
        this.follow = follow;
    }

    public void setGoodsCount(int goodsCount) {
        this.goodsCount = goodsCount;
    }

    public void setGoodsList(ArrayList<MallGoods> goodsList) {
        this.goodsList = goodsList;
    }

    public void setGoodsTime(String goodsTime) {
        this.goodsTime = goodsTime;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public void setStoreAvatar(String storeAvatar) {
        this.storeAvatar = storeAvatar;
    }

    public void setStoreCode(String storeCode) {
        this.storeCode = storeCode;
    }

    public void setStoreCount(int storeCount) {
        this.storeCount = storeCount;
    }

    public void setStoreDomain(String storeDomain) {
        this.storeDomain = storeDomain;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public void setStoreLogo(String storeLogo) {
        this.storeLogo = storeLogo;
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

    public void setStoreShops(ArrayList<StoreShop> storeShops) {
        this.storeShops = storeShops;
    }

    public void setSumGoodsClick(int sumGoodsClick) {
        this.sumGoodsClick = sumGoodsClick;
    }

    public void setSumGoodsVolume(int sumGoodsVolume) {
        this.sumGoodsVolume = sumGoodsVolume;
    }

    public void setSumZanCount(int sumZanCount) {
        this.sumZanCount = sumZanCount;
    }

    public void setVideoClick(int videoClick) {
        this.videoClick = videoClick;
    }

    /**
     * Android finds this static field by name to rebuild a MallStore from a Parcel; newArray only
     * sizes an array of nulls.
     */
    public static final Creator<MallStore> CREATOR = new Creator<MallStore>() {
        public MallStore createFromParcel(Parcel source) {
            return new MallStore(source);
        }

        public MallStore[] newArray(int size) {
            return new MallStore[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means no file descriptors are among the written values.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write here has a read at the same position in the Parcel constructor; adding a
        // field means adding both at matching places.
        dest.writeString(this.address);
        dest.writeString(this.areaInfo);
        dest.writeInt(this.goodsCount);
        dest.writeString(this.storeAvatar);
        dest.writeString(this.storeId);
        dest.writeString(this.storeCode);
        dest.writeString(this.storeMobile);
        dest.writeString(this.storeName);
        dest.writeString(this.storeProfile);
        dest.writeInt(this.sumGoodsVolume);
        dest.writeString(this.createTime);
        // writeTypedList writes a size and then each MallGoods through its own writeToParcel; a
        // null list is written as size -1, which createTypedArrayList reads back as null rather
        // than as an empty list.
        dest.writeTypedList(this.goodsList);
        dest.writeInt(this.follow);
        dest.writeString(this.goodsTime);
        dest.writeString(this.qq);
        dest.writeInt(this.storeCount);
        dest.writeString(this.storeDomain);
        dest.writeString(this.storeLogo);
        dest.writeInt(this.sumZanCount);
        dest.writeInt(this.sumGoodsClick);
        dest.writeInt(this.videoClick);
        // storeShops is the last value in the stream, so a field appended after it must also be
        // read after createTypedArrayList(StoreShop.CREATOR).
        dest.writeTypedList(this.storeShops);
    }

    /**
     * Reads the values in exactly the order writeToParcel wrote them, starting with the address
     * string.
     */
    protected MallStore(Parcel in) {
        this.address = in.readString();
        this.areaInfo = in.readString();
        this.goodsCount = in.readInt();
        this.storeAvatar = in.readString();
        this.storeId = in.readString();
        this.storeCode = in.readString();
        this.storeMobile = in.readString();
        this.storeName = in.readString();
        this.storeProfile = in.readString();
        this.sumGoodsVolume = in.readInt();
        this.createTime = in.readString();
        // Rebuilds each goods entry by calling MallGoods.CREATOR.createFromParcel once per
        // element, using the count written before the list.
        this.goodsList = in.createTypedArrayList(MallGoods.CREATOR);
        this.follow = in.readInt();
        this.goodsTime = in.readString();
        this.qq = in.readString();
        this.storeCount = in.readInt();
        this.storeDomain = in.readString();
        this.storeLogo = in.readString();
        this.sumZanCount = in.readInt();
        this.sumGoodsClick = in.readInt();
        this.videoClick = in.readInt();
        this.storeShops = in.createTypedArrayList(StoreShop.CREATOR);
    }
}
