/*
 * Holds one order entry as fastjson maps it from snake_case JSON, including a nested OrderCommon
 * object and a list of OrderGoods. It is passed between Android components as a Parcelable.
 * getOrderStateStr is the only derived value, combining orderState, refundState and orderLock into
 * one display label. writeToParcel and the Parcel constructor walk the fields in one shared order
 * and hand the nested object and the list to their own Parcelable code, so the two methods must be
 * edited together.
 */
package com.landanix.findsource.model.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;
import com.lansadex.textile.common.model.BaseModel;

import java.util.List;

public class OrderListModel implements BaseModel, Parcelable {

    @JSONField(name = "create_time")
    private String createTime;

    @JSONField(name = "order_amount")
    private float orderAmount;

    /**
     * The nested JSON object is deserialized by fastjson into OrderCommon and stays null when the
     * key is absent. It is parcelled through its own Parcelable implementation.
     */
    @JSONField(name = "order_common")
    private OrderCommon orderCommon;

    /**
     * Stays null when the JSON lacks the key. writeTypedList records a null list as length -1, and
     * createTypedArrayList then returns null, so the null survives parcelling.
     */
    @JSONField(name = "order_goods")
    private List<OrderGoods> orderGoods;

    @JSONField(name = "order_id")
    private String orderId;

    @JSONField(name = "order_lock")
    private int orderLock;

    @JSONField(name = "order_state")
    private int orderState;

    /**
     * The field and accessor names keep the reciver spelling of the JSON keys. The mapping is
     * fixed by the JSONField name, so renaming the Java name would change the accessors callers
     * use but not the JSON key.
     */
    @JSONField(name = "reciver_info")
    private String reciverInfo;

    @JSONField(name = "reciver_phone")
    private String reciverPhone;

    @JSONField(name = "store_avatar")
    private String storeAvatar;

    @JSONField(name = "store_name")
    private String storeName;

    @JSONField(name = "express_name")
    private String expressName;

    @JSONField(name = "express_no")
    private String expressNo;

    @JSONField(name = "order_sn")
    private String orderSn;

    @JSONField(name = "pay_sn")
    private String paySn;

    /**
     * Unlike the int in OrderInfo, payTime is a long here and travels as writeLong/readLong;
     * changing its type means changing both Parcel calls.
     */
    @JSONField(name = "pay_time")
    private long payTime;

    @JSONField(name = "reciver_name")
    private String reciverName;

    @JSONField(name = "refund_id")
    private String refundId;

    /**
     * Only the values 2 and 3 produce a suffix in getOrderStateStr.
     */
    @JSONField(name = "refund_state")
    private int refundState;

    @JSONField(name = "shipping_fee")
    private float shippingFee;

    @JSONField(name = "store_id")
    private String storeId;

    /**
     * fastjson can build instances through this constructor and the setters. The default
     * orderState of 0 already reads as the cancelled label.
     */
    public OrderListModel() {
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

    public float getOrderAmount() {
        return orderAmount;
    }

    public OrderCommon getOrderCommon() {
        return orderCommon;
    }

    public List<OrderGoods> getOrderGoods() {
        return orderGoods;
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
     * Builds the base label from orderState using the same codes 10, 20, 30, 40 and 0, then picks
     * one suffix. The suffix is partial or full refund from refundState, replaced by the refunding
     * suffix when orderLock is 1. For example, state 20 with refundState 3 gives 待发货(全部退款), and
     * adding orderLock 1 makes it 待发货(退款中). An unknown state leaves the base empty, so only the
     * suffix, or "", is returned.
     */
    public String getOrderStateStr() {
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

        //退款状态：2-部分退款；3-全部退款
        String refundStr = "";
        // The suffix is kept apart from the base so the lock check below can overwrite it rather
        // than add to it; at most one suffix is appended.
        if (refundState == 2){
            refundStr = "(部分退款)";
        } else if (refundState == 3){
            refundStr = "(全部退款)";
        }

        //订单锁定时显示退款中
        if (orderLock == 1) {
            refundStr = "(退款中)";
        }
        return stateStr + refundStr;
    }

    public String getPaySn() {
        return paySn;
    }

    public long getPayTime() {
        return payTime;
    }

    public String getReciverInfo() {
        return reciverInfo;
    }

    public String getReciverName() {
        return reciverName;
    }

    public String getReciverPhone() {
        return reciverPhone;
    }

    public String getRefundId() {
        return refundId;
    }

    public int getRefundState() {
        return refundState;
    }

    public float getShippingFee() {
        return shippingFee;
    }

    public String getStoreAvatar() {
        return storeAvatar;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getStoreName() {
        return storeName;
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

    public void setOrderAmount(float orderAmount) {
        this.orderAmount = orderAmount;
    }

    public void setOrderCommon(OrderCommon orderCommon) {
        this.orderCommon = orderCommon;
    }

    public void setOrderGoods(List<OrderGoods> orderGoods) {
        this.orderGoods = orderGoods;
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

    public void setPaySn(String paySn) {
        this.paySn = paySn;
    }

    public void setPayTime(long payTime) {
        this.payTime = payTime;
    }

    public void setReciverInfo(String reciverInfo) {
        this.reciverInfo = reciverInfo;
    }

    public void setReciverName(String reciverName) {
        this.reciverName = reciverName;
    }

    public void setReciverPhone(String reciverPhone) {
        this.reciverPhone = reciverPhone;
    }

    public void setRefundId(String refundId) {
        this.refundId = refundId;
    }

    public void setRefundState(int refundState) {
        this.refundState = refundState;
    }

    public void setShippingFee(float shippingFee) {
        this.shippingFee = shippingFee;
    }

    public void setStoreAvatar(String storeAvatar) {
        this.storeAvatar = storeAvatar;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }


    //Parcelable
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.createTime);
        dest.writeFloat(this.orderAmount);
        // writeParcelable stores the class name before the object's data, so the reader needs a
        // class loader that can find OrderCommon. The flags are passed on so the nested write sees
        // the same context.
        dest.writeParcelable(this.orderCommon, flags);
        dest.writeTypedList(this.orderGoods);
        dest.writeString(this.orderId);
        dest.writeInt(this.orderLock);
        dest.writeInt(this.orderState);
        dest.writeString(this.reciverInfo);
        dest.writeString(this.reciverPhone);
        dest.writeString(this.storeAvatar);
        dest.writeString(this.storeName);
        dest.writeString(this.expressName);
        dest.writeString(this.expressNo);
        dest.writeString(this.orderSn);
        dest.writeString(this.paySn);
        dest.writeLong(this.payTime);
        dest.writeString(this.reciverName);
        dest.writeString(this.refundId);
        dest.writeInt(this.refundState);
        dest.writeFloat(this.shippingFee);
        dest.writeString(this.storeId);
    }

    /**
     * Reads in the same order writeToParcel writes, since Parcel values carry no names; any
     * mismatch shifts every later field.
     */
    protected OrderListModel(Parcel in) {
        this.createTime = in.readString();
        this.orderAmount = in.readFloat();
        this.orderCommon = in.readParcelable(OrderCommon.class.getClassLoader());
        // writeTypedList writes no class names, so each element is rebuilt with OrderGoods.CREATOR
        // supplied here.
        this.orderGoods = in.createTypedArrayList(OrderGoods.CREATOR);
        this.orderId = in.readString();
        this.orderLock = in.readInt();
        this.orderState = in.readInt();
        this.reciverInfo = in.readString();
        this.reciverPhone = in.readString();
        this.storeAvatar = in.readString();
        this.storeName = in.readString();
        this.expressName = in.readString();
        this.expressNo = in.readString();
        this.orderSn = in.readString();
        this.paySn = in.readString();
        this.payTime = in.readLong();
        this.reciverName = in.readString();
        this.refundId = in.readString();
        this.refundState = in.readInt();
        this.shippingFee = in.readFloat();
        this.storeId = in.readString();
    }

    /**
     * Android uses CREATOR to rebuild single instances and arrays of this class from a Parcel.
     */
    public static final Creator<OrderListModel> CREATOR = new Creator<OrderListModel>() {
        @Override
        public OrderListModel createFromParcel(Parcel source) {
            return new OrderListModel(source);
        }

        @Override
        public OrderListModel[] newArray(int size) {
            return new OrderListModel[size];
        }
    };
}
