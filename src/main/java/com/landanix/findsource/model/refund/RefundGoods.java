/*
 * Describes one goods line of a refund. Fastjson fills the fields from JSON keys, and the class is
 * a Parcelable so that Refund can parcel whole lists of it with writeTypedList and rebuild them
 * through CREATOR. The write and read methods must keep one shared field order, because Refund's
 * own parcel data embeds these entries.
 */
package com.landanix.findsource.model.refund;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;
import com.lansadex.textile.common.model.BaseModel;

public class RefundGoods implements BaseModel, Parcelable {
    @JSONField(name = "goods_amount")
    private float goodsAmount;
    @JSONField(name = "goods_id")
    private String goodsId;
    @JSONField(name = "goods_msg")
    private String goodsMsg;
    @JSONField(name = "goods_name")
    private String goodsName;
    @JSONField(name = "goods_num")
    private int goodsNum;
    @JSONField(name = "goods_state")
    private int goodsState;
    @JSONField(name = "rec_id")
    private String recId;
    /**
     * goodsImage and goodsImages are separate strings from separate JSON keys, and goodsImages is
     * not split or parsed here.
     */
    @JSONField(name = "goods_image")
    private String goodsImage;
    @JSONField(name = "goods_images")
    private String goodsImages;

    public float getGoodsAmount() {
        return goodsAmount;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsImage() {
        return goodsImage;
    }

    public String getGoodsImages() {
        return goodsImages;
    }

    public String getGoodsMsg() {
        return goodsMsg;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public int getGoodsNum() {
        return goodsNum;
    }

    public int getGoodsState() {
        return goodsState;
    }

    public String getRecId() {
        return recId;
    }

    public void setGoodsAmount(float goodsAmount) {
        this.goodsAmount = goodsAmount;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setGoodsImage(String goodsImage) {
        this.goodsImage = goodsImage;
    }

    public void setGoodsImages(String goodsImages) {
        this.goodsImages = goodsImages;
    }

    public void setGoodsMsg(String goodsMsg) {
        this.goodsMsg = goodsMsg;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setGoodsNum(int goodsNum) {
        this.goodsNum = goodsNum;
    }

    public void setGoodsState(int goodsState) {
        this.goodsState = goodsState;
    }

    public void setRecId(String recId) {
        this.recId = recId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Layout order is a float, three strings, two ints, then three strings. The constructor
        // below reads the same sequence, and a mismatch would misread this entry and every element
        // or field that Refund reads after it.
        dest.writeFloat(this.goodsAmount);
        dest.writeString(this.goodsId);
        dest.writeString(this.goodsMsg);
        dest.writeString(this.goodsName);
        dest.writeInt(this.goodsNum);
        dest.writeInt(this.goodsState);
        dest.writeString(this.recId);
        dest.writeString(this.goodsImage);
        dest.writeString(this.goodsImages);
    }

    public RefundGoods() {
    }

    /**
     * Rebuilds one entry in writeToParcel's order; it runs once per element when Refund decodes
     * refundGoods and goodsList.
     */
    protected RefundGoods(Parcel in) {
        this.goodsAmount = in.readFloat();
        this.goodsId = in.readString();
        this.goodsMsg = in.readString();
        this.goodsName = in.readString();
        this.goodsNum = in.readInt();
        this.goodsState = in.readInt();
        this.recId = in.readString();
        this.goodsImage = in.readString();
        this.goodsImages = in.readString();
    }

    /**
     * Refund passes this to createTypedArrayList. newArray only allocates, and createFromParcel
     * decodes one element.
     */
    public static final Parcelable.Creator<RefundGoods> CREATOR = new Parcelable.Creator<RefundGoods>() {
        @Override
        public RefundGoods createFromParcel(Parcel source) {
            return new RefundGoods(source);
        }

        @Override
        public RefundGoods[] newArray(int size) {
            return new RefundGoods[size];
        }
    };
}
