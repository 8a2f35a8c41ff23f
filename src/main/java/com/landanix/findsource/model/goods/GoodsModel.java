/*
 * Holds one product record whose fields fastjson fills from snake_case keys named in the
 * @JSONField annotations, and which Android can pass between components through a Parcel. Image
 * lookup falls back in steps: a goodsImages entry matched by goods id, then goodsImage, then
 * images, then an empty string. writeToParcel and the Parcel constructor handle the seventeen
 * fields in the same order and with the same types, so adding, removing or moving a field means
 * changing both in step.
 */
package com.landanix.findsource.model.goods;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.lansadex.android.framework.util.StringUtil;
import com.lansadex.textile.common.model.BaseModel;

import java.util.List;

public class GoodsModel implements BaseModel, Parcelable {

    /**
     * 评论次数
     */
    @JSONField(name = "cm_count")
    private int cmCount;
    /**
     * 颜色id
     */
    @JSONField(name = "color_id")
    private String colorId;
    /**
     * 创建时间
     */
    @JSONField(name = "create_time")
    private String createTime;

    /**
     * 点击量
     */
    @JSONField(name = "goods_click")
    private int goodsClick;

    /**
     * 商品ID
     */
    @JSONField(name = "goods_common_id")
    private String goodsCommonId;


    /**
     * 商品描述
     */
    @JSONField(name = "goods_desc")
    private String goodsDesc;

    /**
     * 商品ID
     */
    @JSONField(name = "goods_id")
    private String goodsId;
    /**
     * 商品图片
     */
    @JSONField(name = "goods_image")
    private String goodsImage;


    /**
     * 商品图片集合
     */
    @JSONField(name = "goods_images")
    private List<GoodsImage> goodsImages;

    /**
     * 商品图片
     */
    @JSONField(name = "images")
    private String images;

    /**
     * 商品名称
     */
    @JSONField(name = "goods_name")
    private String goodsName;

    /**
     * 商品价格
     */
    @JSONField(name = "goods_price")
    private float goodsPrice;

    /**
     * 商品规格
     */
    @JSONField(name = "goods_spec")
    private String goodsSpec;

    /**
     * 商品规格数组
     */
    @JSONField(name = "spec_list")
    private String specList;

    /**
     * 店铺ID
     */
    @JSONField(name = "store_id")
    private String storeId;

    /**
     * 店铺名称
     */
    @JSONField(name = "store_name")
    private String storeName;


    /**
     * 样品数
     */
    @JSONField(name = "ys_count")
    private int ysCount;

    public int getCmCount() {
        return cmCount;
    }

    public String getColorId() {
        return colorId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getGoodsClick() {
        return goodsClick;
    }

    public String getGoodsCommonId() {
        return goodsCommonId;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public String getGoodsId() {
        return goodsId;
    }

    /**
     * Returns goodsImage if it is non-empty, else images if that is non-empty, else "" rather than
     * null. TextUtils.isEmpty treats null and "" alike, so goodsImage null with images "a.jpg"
     * gives "a.jpg". getImages, by contrast, returns the raw field, which may be null.
     */
    public String getGoodsImage() {
        if (TextUtils.isEmpty(goodsImage))
            return TextUtils.isEmpty(images) ? "" : images;
        return goodsImage;
    }

    /**
     * Prefers the images string of the goodsImages entry for the given id, and falls back to
     * getGoodsImage() when no entry matches or that string is empty. Neither branch yields null,
     * so callers always get a string, at worst "".
     */
    public String getGoodsImageURL(String goodsId) {
        GoodsImage image = getGoodsImage(goodsId);
        // Example: with one entry for id "12" whose images is "x.jpg", passing "12" gives "x.jpg",
        // while passing "13" finds no entry and gives whatever getGoodsImage() returns.
        return image == null || TextUtils.isEmpty(image.getImages()) ? getGoodsImage() : image.getImages();
    }

    /**
     * Linear scan of goodsImages returning the first entry whose goods id matches via
     * StringUtil.isEqual; returns null when the list is null, empty or has no match.
     */
    public GoodsImage getGoodsImage(String goodsId) {
        if (goodsImages != null && goodsImages.size() > 0) {
            // The size is read once before the loop, so the list must not change size while the
            // scan runs.
            int len = goodsImages.size();
            for (int i = 0; i < len; i++) {
                GoodsImage image = goodsImages.get(i);
                if (StringUtil.isEqual(image.getGoodsId(), goodsId))
                    return image;
            }
        }
        return null;
    }

    /**
     * Returns the stored list itself, so changes made through it also change this model;
     * setGoodsImages likewise keeps the caller's list rather than a copy.
     */
    public List<GoodsImage> getGoodsImages() {
        return goodsImages;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public float getGoodsPrice() {
        return goodsPrice;
    }

    public String getGoodsSpec() {
        return goodsSpec;
    }

    public String getImages() {
        return images;
    }

    public String getSpecList() {
        return specList;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public int getYsCount() {
        return ysCount;
    }

    public void setCmCount(int cmCount) {
        this.cmCount = cmCount;
    }

    public void setColorId(String colorId) {
        this.colorId = colorId;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setGoodsClick(int goodsClick) {
        this.goodsClick = goodsClick;
    }

    public void setGoodsCommonId(String goodsCommonId) {
        this.goodsCommonId = goodsCommonId;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setGoodsImage(String goodsImage) {
        this.goodsImage = goodsImage;
    }

    public void setGoodsImages(List<GoodsImage> goodsImages) {
        this.goodsImages = goodsImages;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setGoodsPrice(float goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public void setGoodsSpec(String goodsSpec) {
        this.goodsSpec = goodsSpec;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public void setSpecList(String specList) {
        this.specList = specList;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public void setYsCount(int ysCount) {
        this.ysCount = ysCount;
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A Parcel carries no field names, only values in sequence, so this order is the format
        // itself and the Parcel constructor must read each value back at the same position with
        // the matching type.
        dest.writeInt(this.cmCount);
        dest.writeString(this.colorId);
        dest.writeString(this.createTime);
        dest.writeInt(this.goodsClick);
        dest.writeString(this.goodsCommonId);
        dest.writeString(this.goodsDesc);
        dest.writeString(this.goodsId);
        dest.writeString(this.goodsImage);
        // writeTypedList writes a count of -1 for a null list, which createTypedArrayList reads
        // back as null, so null and an empty list stay distinct after the round trip.
        dest.writeTypedList(this.goodsImages);
        dest.writeString(this.images);
        dest.writeString(this.goodsName);
        dest.writeFloat(this.goodsPrice);
        dest.writeString(this.goodsSpec);
        dest.writeString(this.specList);
        dest.writeString(this.storeId);
        dest.writeString(this.storeName);
        dest.writeInt(this.ysCount);
    }

    /**
     * Leaves every field at its default: null strings and list, zero counts and a zero price.
     */
    public GoodsModel() {
    }

    /**
     * Reached only through CREATOR; a read out of step with writeToParcel would shift every later
     * value into the wrong field.
     */
    protected GoodsModel(Parcel in) {
        this.cmCount = in.readInt();
        this.colorId = in.readString();
        this.createTime = in.readString();
        this.goodsClick = in.readInt();
        this.goodsCommonId = in.readString();
        this.goodsDesc = in.readString();
        this.goodsId = in.readString();
        this.goodsImage = in.readString();
        // Rebuilds each element through GoodsImage.CREATOR, so GoodsImage has to stay Parcelable
        // with that field.
        this.goodsImages = in.createTypedArrayList(GoodsImage.CREATOR);
        this.images = in.readString();
        this.goodsName = in.readString();
        this.goodsPrice = in.readFloat();
        this.goodsSpec = in.readString();
        this.specList = in.readString();
        this.storeId = in.readString();
        this.storeName = in.readString();
        this.ysCount = in.readInt();
    }

    /**
     * Android finds this public static field by the name CREATOR when unmarshalling, so it must
     * keep that name.
     */
    public static final Creator<GoodsModel> CREATOR = new Creator<GoodsModel>() {
        @Override
        public GoodsModel createFromParcel(Parcel source) {
            return new GoodsModel(source);
        }

        @Override
        public GoodsModel[] newArray(int size) {
            // The returned array is filled with nulls, one slot per requested size.
            return new GoodsModel[size];
        }
    };
}
