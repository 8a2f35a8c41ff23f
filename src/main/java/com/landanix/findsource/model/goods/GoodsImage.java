/*
 * Links an image string to a fabric by goods id, common id and color id. fastjson reads it from
 * JSON, and Android passes it across components as a Parcelable whose write and read sequences
 * must match.
 */
package com.landanix.findsource.model.goods;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;
import com.lansadex.textile.common.model.BaseModel;

public class GoodsImage implements BaseModel, Parcelable {
    public static final Creator<GoodsImage> CREATOR = new Creator<GoodsImage>() {
        @Override
        public GoodsImage createFromParcel(Parcel source) {
            return new GoodsImage(source);
        }

        @Override
        public GoodsImage[] newArray(int size) {
            return new GoodsImage[size];
        }
    };

    @JSONField(name = "color_id")
    private String colorId;

    /**
     * 面料标识ID
     */
    @JSONField(name = "goods_common_id")
    private String goodsCommonId;

    @JSONField(name = "goods_id")
    private String goodsId;

    @JSONField(name = "images")
    private String images;

    public GoodsImage() {
    }

    /**
     * Reads in write order (goodsId, images, colorId, goodsCommonId), not in field declaration
     * order. Keep this sequence matched with writeToParcel, or values land in the wrong fields.
     */
    protected GoodsImage(Parcel in) {
        this.goodsId = in.readString();
        this.images = in.readString();
        this.colorId = in.readString();
        this.goodsCommonId = in.readString();
    }

    public String getColorId() {
        return colorId;
    }

    public String getGoodsCommonId() {
        return goodsCommonId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getImages() {
        return images;
    }

    public void setColorId(String colorId) {
        this.colorId = colorId;
    }

    public void setGoodsCommonId(String goodsCommonId) {
        this.goodsCommonId = goodsCommonId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setImages(String images) {
        this.images = images;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order written here is the contract the Parcel constructor reads back; a change on
        // one side needs the same change on the other.
        dest.writeString(this.goodsId);
        dest.writeString(this.images);
        dest.writeString(this.colorId);
        dest.writeString(this.goodsCommonId);
    }
}
