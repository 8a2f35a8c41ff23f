/*
 * Models one goods line of an order, filled from JSON by fastjson and carried between screens as a
 * Parcelable. Every server field plus the client-only curNum is written to and read from the
 * Parcel in one fixed order. The refund quantity a user picks is kept in curNum; until then,
 * getCurNum gives the full quantity that can still be refunded.
 */
package com.landanix.findsource.model.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;
import com.lansadex.textile.common.model.BaseModel;

/**
 * 订单中的一个商品（一条订单商品记录）。curNum 只在客户端使用，记录申请退款时选择的数量。
 */
public class OrderGoods implements BaseModel, Parcelable {

    @JSONField(name = "goods_id")
    private String goodsId;

    @JSONField(name = "goods_name")
    private String goodsName;

    @JSONField(name = "goods_image")
    private String goodsImage;

    /**
     * 规格文字，如 “红色 1.8m”
     */
    @JSONField(name = "goods_spec")
    private String goodsSpec;

    /**
     * Float price used in sums, while the VIP price below stays a display string.
     */
    @JSONField(name = "goods_price")
    private float goodsPrice;

    /**
     * 会员价，按服务端给的字符串原样显示
     */
    @JSONField(name = "goods_vip_price")
    private String goodsVipPrice;

    @JSONField(name = "goods_num")
    private int goodsNum;

    /**
     * 单件重量，用来计算运费
     */
    @JSONField(name = "goods_weight")
    private float goodsWeight;

    /**
     * 已退款数量
     */
    @JSONField(name = "refund_num")
    private int refundNum;

    /**
     * 订单商品记录 id，申请退款时使用
     */
    @JSONField(name = "rec_id")
    private String recId;

    /**
     * 本次申请退款的数量，-1 表示还没有选择过
     */
    @JSONField(serialize = false)
    private int curNum = -1;

    /**
     * Needed by fastjson to build the object before setting its fields.
     */
    public OrderGoods() {
    }

    /**
     * 没有调整过数量时，取还可以退的全部数量（购买数量减去已退数量）。
     */
    public int getCurNum() {
        // Any value of 0 or more counts as a user choice, so 0 is returned as is; only negatives
        // fall back to the computed default.
        if (curNum >= 0) {
            return curNum;
        }
        // Example: goodsNum 5 and refundNum 2 give 3; goodsNum 2 with refundNum 3 would give -1,
        // so Math.max holds it at 0.
        return Math.max(goodsNum - refundNum, 0);
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsImage() {
        return goodsImage;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public int getGoodsNum() {
        return goodsNum;
    }

    public float getGoodsPrice() {
        return goodsPrice;
    }

    public String getGoodsSpec() {
        return goodsSpec;
    }

    public String getGoodsVipPrice() {
        return goodsVipPrice;
    }

    public float getGoodsWeight() {
        return goodsWeight;
    }

    public String getRecId() {
        return recId;
    }

    public int getRefundNum() {
        return refundNum;
    }

    /**
     * Passing a negative value, such as -1, brings back the computed default in getCurNum.
     */
    public void setCurNum(int curNum) {
        this.curNum = curNum;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setGoodsImage(String goodsImage) {
        this.goodsImage = goodsImage;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setGoodsNum(int goodsNum) {
        this.goodsNum = goodsNum;
    }

    public void setGoodsPrice(float goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public void setGoodsSpec(String goodsSpec) {
        this.goodsSpec = goodsSpec;
    }

    public void setGoodsVipPrice(String goodsVipPrice) {
        this.goodsVipPrice = goodsVipPrice;
    }

    public void setGoodsWeight(float goodsWeight) {
        this.goodsWeight = goodsWeight;
    }

    public void setRecId(String recId) {
        this.recId = recId;
    }

    public void setRefundNum(int refundNum) {
        this.refundNum = refundNum;
    }

    //Parcelable
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // 读取顺序必须与这里一致
        dest.writeString(this.goodsId);
        dest.writeString(this.goodsName);
        dest.writeString(this.goodsImage);
        dest.writeString(this.goodsSpec);
        dest.writeFloat(this.goodsPrice);
        dest.writeString(this.goodsVipPrice);
        dest.writeInt(this.goodsNum);
        dest.writeFloat(this.goodsWeight);
        dest.writeInt(this.refundNum);
        dest.writeString(this.recId);
        // curNum goes into the Parcel too, so a chosen refund quantity is kept when the object is
        // passed to another screen.
        dest.writeInt(this.curNum);
    }

    /**
     * Reads in exactly the order writeToParcel writes: 7 strings, 2 floats and 3 ints,
     * interleaved; any change must be made in both places.
     */
    protected OrderGoods(Parcel in) {
        this.goodsId = in.readString();
        this.goodsName = in.readString();
        this.goodsImage = in.readString();
        this.goodsSpec = in.readString();
        this.goodsPrice = in.readFloat();
        this.goodsVipPrice = in.readString();
        this.goodsNum = in.readInt();
        this.goodsWeight = in.readFloat();
        this.refundNum = in.readInt();
        this.recId = in.readString();
        this.curNum = in.readInt();
    }

    /**
     * Android uses CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<OrderGoods> CREATOR = new Creator<OrderGoods>() {
        @Override
        public OrderGoods createFromParcel(Parcel source) {
            return new OrderGoods(source);
        }

        @Override
        public OrderGoods[] newArray(int size) {
            return new OrderGoods[size];
        }
    };
}
