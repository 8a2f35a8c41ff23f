/*
 * Holds one goods entry as fastjson reads it from JSON, with each private field bound to a
 * snake_case key by @JSONField, and lets it pass between Android components as a Parcel.
 * writeToParcel writes the five fields in a fixed order, and the protected Parcel constructor,
 * reached through CREATOR, reads them back in that same order, so the two must change together.
 */
package com.landanix.findsource.model.store;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;
import com.lansadex.textile.common.model.BaseModel;

public class MallGoods implements BaseModel, Parcelable {

    @JSONField(name = "goods_click_count")
    private int goodsClickCount;

    @JSONField(name = "goods_id")
    private int goodsId;

    @JSONField(name = "goods_images")
    private String goodsImages;

    @JSONField(name = "goods_name")
    private String goodsName;

    /**
     * Price is a float and travels through the Parcel with writeFloat and readFloat, so it keeps
     * float rounding; for example, 0.1 is not held exactly.
     */
    @JSONField(name = "goods_price")
    private float goodsPrice;


    public MallGoods() {
    }

    public int getGoodsClickCount() {
        return goodsClickCount;
    }

    public int getGoodsId() {
        return goodsId;
    }

    public String getGoodsImages() {
        return goodsImages;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public float getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsClickCount(int goodsClickCount) {
        this.goodsClickCount = goodsClickCount;
    }

    public void setGoodsId(int goodsId) {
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

    /**
     * Android looks up this static field by name to rebuild MallGoods from a Parcel; newArray only
     * sizes an array whose slots are all null.
     */
    public static final Creator<MallGoods> CREATOR = new Creator<MallGoods>() {
        public MallGoods createFromParcel(Parcel source) {
            return new MallGoods(source);
        }

        public MallGoods[] newArray(int size) {
            return new MallGoods[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means none of the written values carry file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.goodsClickCount);
        dest.writeInt(this.goodsId);
        dest.writeString(this.goodsImages);
        dest.writeString(this.goodsName);
        dest.writeFloat(this.goodsPrice);
    }

    protected MallGoods(Parcel in) {
        this.goodsClickCount = in.readInt();
        this.goodsId = in.readInt();
        this.goodsImages = in.readString();
        this.goodsName = in.readString();
        this.goodsPrice = in.readFloat();
    }
}
