/*
 * Holds a single order's details as fastjson maps them from snake_case JSON keys, and carries them
 * between Android components as a Parcelable. Each field has a plain getter and setter. The only
 * derived value is getOrderStateStr, which turns the numeric orderState and orderLock into a
 * display label. writeToParcel and the Parcel constructor share one fixed field sequence. A field
 * added to one must be written and read at the same position in the other, or every later value is
 * read shifted.
 */
package com.landanix.findsource.model.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;
import com.lansadex.textile.common.model.BaseModel;

public class OrderInfo implements BaseModel, Parcelable {

    @JSONField(name = "create_time")
    private String createTime;

    @JSONField(name = "express_name")
    private String expressName;

    @JSONField(name = "express_no")
    private String expressNo;

    /**
     * Money values are held as float, so sums such as goodsAmount plus shippingFee can carry float
     * rounding (0.1 has no exact float form).
     */
    @JSONField(name = "goods_amount")
    private float goodsAmount;

    @JSONField(name = "order_amount")
    private float orderAmount;

    @JSONField(name = "order_id")
    private String orderId;

    /**
     * Only the value 1 matters to getOrderStateStr, which then appends the in-refund suffix; any
     * other value adds nothing.
     */
    @JSONField(name = "order_lock")
    private int orderLock;

    @JSONField(name = "order_sn")
    private String orderSn;

    /**
     * Codes 0, 10, 20, 30 and 40 have labels in getOrderStateStr; any other code produces no base
     * label.
     */
    @JSONField(name = "order_state")
    private int orderState;

    @JSONField(name = "order_time")
    private int orderTime;

    @JSONField(name = "order_weight")
    private int orderWeight;

    @JSONField(name = "pay_sn")
    private String paySn;

    @JSONField(name = "pay_state")
    private int payState;

    @JSONField(name = "pay_state_time")
    private String payStateTime;

    @JSONField(name = "pay_time")
    private int payTime;

    /**
     * The JSONField names, not the Java names, decide the JSON keys, so these receiver fields read
     * the reciver_ keys; renaming the Java fields alone leaves the mapping unchanged.
     */
    @JSONField(name = "reciver_info")
    private String receiverInfo;

    @JSONField(name = "reciver_name")
    private String receiverName;

    @JSONField(name = "reciver_phone")
    private String receiverPhone;

    @JSONField(name = "refund_amount")
    private float refundAmount;

    @JSONField(name = "refund_id")
    private String refundId;

    @JSONField(name = "refund_sn")
    private String refundSn;

    @JSONField(name = "send_info")
    private String senderInfo;

    @JSONField(name = "send_name")
    private String senderName;

    @JSONField(name = "send_phone")
    private String senderPhone;

    @JSONField(name = "shipping_fee")
    private float shippingFee;

    /**
     * fastjson can build the object through this no-argument constructor and the setters. Fields
     * start at null or 0, and orderState 0 already reads as the cancelled label.
     */
    public OrderInfo() {
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getExpressName() {
        return expressName;
    }

    public String getExpressNo() {
        return expressNo;
    }

    public float getGoodsAmount() {
        return goodsAmount;
    }

    public float getOrderAmount() {
        return orderAmount;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getOrderLock() {
        return orderLock;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public int getOrderState() {
        return orderState;
    }

    /**
     * Maps orderState to a status label: 10 awaiting payment, 20 awaiting shipment, 30 awaiting
     * receipt, 40 awaiting review, 0 cancelled. Any other code leaves it empty. When orderLock is
     * 1 the refunding suffix is appended. For example, state 30 with lock 1 gives 待收货(退款中), and
     * state 50 with lock 1 gives only (退款中).
     */
    public String getOrderStateStr() {
        // Starting from the empty string rather than null means an unknown state returns "" and
        // the suffix append never yields "null(退款中)".
        String stateStr = "";
        if (orderState == 10) {
            stateStr = "待付款";
        } else if (orderState == 20) {
            stateStr = "待发货";
        } else if (orderState == 30) {
            stateStr = "待收货";
        } else if (orderState == 40) {
            stateStr = "待评价";
        } else if (orderState == 0) {
            stateStr = "已取消";
        }

        if (orderLock == 1) {
            stateStr += "(退款中)";
        }
        return stateStr;
    }

    public int getOrderTime() {
        return orderTime;
    }

    public int getOrderWeight() {
        return orderWeight;
    }

    public String getPaySn() {
        return paySn;
    }

    public int getPayState() {
        return payState;
    }

    public String getPayStateTime() {
        return payStateTime;
    }

    public int getPayTime() {
        return payTime;
    }

    public String getReceiverInfo() {
        return receiverInfo;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public String getReceiverPhone() {
        return receiverPhone;
    }

    public float getRefundAmount() {
        return refundAmount;
    }

    public String getRefundId() {
        return refundId;
    }

    public String getRefundSn() {
        return refundSn;
    }

    public String getSenderInfo() {
        return senderInfo;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getSenderPhone() {
        return senderPhone;
    }

    public float getShippingFee() {
        return shippingFee;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setExpressName(String expressName) {
        this.expressName = expressName;
    }

    public void setExpressNo(String expressNo) {
        this.expressNo = expressNo;
    }

    public void setGoodsAmount(float goodsAmount) {
        this.goodsAmount = goodsAmount;
    }

    public void setOrderAmount(float orderAmount) {
        this.orderAmount = orderAmount;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderLock(int orderLock) {
        this.orderLock = orderLock;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public void setOrderState(int orderState) {
        this.orderState = orderState;
    }

    public void setOrderTime(int orderTime) {
        this.orderTime = orderTime;
    }

    public void setOrderWeight(int orderWeight) {
        this.orderWeight = orderWeight;
    }

    public void setPaySn(String paySn) {
        this.paySn = paySn;
    }

    public void setPayState(int payState) {
        this.payState = payState;
    }

    public void setPayStateTime(String payStateTime) {
        this.payStateTime = payStateTime;
    }

    public void setPayTime(int payTime) {
        this.payTime = payTime;
    }

    public void setReceiverInfo(String receiverInfo) {
        this.receiverInfo = receiverInfo;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public void setReceiverPhone(String receiverPhone) {
        this.receiverPhone = receiverPhone;
    }

    public void setRefundAmount(float refundAmount) {
        this.refundAmount = refundAmount;
    }

    public void setRefundId(String refundId) {
        this.refundId = refundId;
    }

    public void setRefundSn(String refundSn) {
        this.refundSn = refundSn;
    }

    public void setSenderInfo(String senderInfo) {
        this.senderInfo = senderInfo;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public void setSenderPhone(String senderPhone) {
        this.senderPhone = senderPhone;
    }

    public void setShippingFee(float shippingFee) {
        this.shippingFee = shippingFee;
    }

    //Parcelable
    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel values carry no names, only position, so the Parcel constructor must read each
        // value with the matching type at the same point in this sequence.
        dest.writeString(this.createTime);
        dest.writeString(this.expressName);
        dest.writeString(this.expressNo);
        dest.writeFloat(this.goodsAmount);
        dest.writeFloat(this.orderAmount);
        dest.writeString(this.orderId);
        dest.writeInt(this.orderLock);
        dest.writeString(this.orderSn);
        dest.writeInt(this.orderState);
        dest.writeInt(this.orderTime);
        dest.writeInt(this.orderWeight);
        dest.writeString(this.paySn);
        dest.writeInt(this.payState);
        dest.writeString(this.payStateTime);
        dest.writeInt(this.payTime);
        dest.writeString(this.receiverInfo);
        dest.writeString(this.receiverName);
        dest.writeString(this.receiverPhone);
        // The sender fields come before the refund fields in the stream, unlike their declaration
        // order. The Parcel constructor reads them at the same point, so both methods must change
        // together.
        dest.writeString(this.senderInfo);
        dest.writeString(this.senderName);
        dest.writeString(this.senderPhone);
        dest.writeFloat(this.refundAmount);
        dest.writeString(this.refundId);
        dest.writeString(this.refundSn);
        dest.writeFloat(this.shippingFee);
    }

    /**
     * Reads values back in exactly the order writeToParcel wrote them. A mismatch assigns values
     * to the wrong fields or misreads a float as an int, with no error raised.
     */
    protected OrderInfo(Parcel in) {
        this.createTime = in.readString();
        this.expressName = in.readString();
        this.expressNo = in.readString();
        this.goodsAmount = in.readFloat();
        this.orderAmount = in.readFloat();
        this.orderId = in.readString();
        this.orderLock = in.readInt();
        this.orderSn = in.readString();
        this.orderState = in.readInt();
        this.orderTime = in.readInt();
        this.orderWeight = in.readInt();
        this.paySn = in.readString();
        this.payState = in.readInt();
        this.payStateTime = in.readString();
        this.payTime = in.readInt();
        this.receiverInfo = in.readString();
        this.receiverName = in.readString();
        this.receiverPhone = in.readString();
        this.senderInfo = in.readString();
        this.senderName = in.readString();
        this.senderPhone = in.readString();
        this.refundAmount = in.readFloat();
        this.refundId = in.readString();
        this.refundSn = in.readString();
        this.shippingFee = in.readFloat();
    }

    /**
     * Android uses CREATOR to rebuild instances and arrays of this class from a Parcel, such as
     * when an OrderInfo is passed in an Intent extra or Bundle.
     */
    public static final Creator<OrderInfo> CREATOR = new Creator<OrderInfo>() {
        @Override
        public OrderInfo createFromParcel(Parcel source) {
            return new OrderInfo(source);
        }

        @Override
        public OrderInfo[] newArray(int size) {
            return new OrderInfo[size];
        }
    };
}
