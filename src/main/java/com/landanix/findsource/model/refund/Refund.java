/*
 * Holds one refund record. Fastjson binds JSON keys to the fields through the @JSONField names,
 * and the same fields can be flattened into an Android Parcel and rebuilt from it, so a Refund can
 * be passed between components. writeToParcel and the Parcel constructor must keep one shared
 * field order. The nested RefundGoods lists go through RefundGoods' own parcel methods via its
 * CREATOR. Apart from plain accessors, getStatusStr combines the three integer state fields into a
 * display label.
 */
package com.landanix.findsource.model.refund;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;
import com.lansadex.textile.common.model.BaseModel;

import java.util.ArrayList;

public class Refund implements BaseModel, Parcelable {
    @JSONField(name="create_time")
    private String createTime;
    @JSONField(name="express_name")
    private String expressName;
    @JSONField(name="express_no")
    private String expressNo;
    @JSONField(name="member_id")
    private String memberId;
    @JSONField(name="member_name")
    private String memberName;
    @JSONField(name="refund_amount")
    private String refundAmount;
    @JSONField(name = "refund_id")
    private String refundId;
    /**
     * Written with writeStringList and rebuilt by createStringArrayList, so after a parcel round
     * trip this is a new list object holding the same entries.
     */
    @JSONField(name = "refund_info_log")
    private ArrayList<String> refundInfoLog ;
    @JSONField(name="refund_sn")
    private String refundSn;
    /**
     * refundType, refundState and sellerState are plain ints with no range check here; only the
     * combinations tested in getStatusStr get a label.
     */
    @JSONField(name="refund_state")
    private int refundState;
    @JSONField(name="refund_type")
    private int refundType;
    @JSONField(name="seller_state")
    private int sellerState;
    @JSONField(name="seller_state_msg")
    private String sellerStateMsg;
    @JSONField(name="shipping_fee")
    private float shippingFee;
    @JSONField(name="shipping_fee_type")
    private int shippingFeeType;
    @JSONField(name="store_avatar")
    private String storeAvatar;
    @JSONField(name="store_id")
    private String storeId;
    @JSONField(name="store_name")
    private String storeName;
    /**
     * refundGoods and goodsList share an element type but come from two different JSON keys and
     * are parceled separately, refundGoods first.
     */
    @JSONField(name="refund_goods")
    private ArrayList<RefundGoods> refundGoods;
    @JSONField(name="goods_list")
    private ArrayList<RefundGoods> goodsList;

    public String getCreateTime() {
        return createTime;
    }

    public String getExpressName() {
        return expressName;
    }

    public String getExpressNo() {
        return expressNo;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller's changes alter this Refund; the
     * same holds for the other list getters.
     */
    public ArrayList<RefundGoods> getGoodsList() {
        return goodsList;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getMemberName() {
        return memberName;
    }

    public String getRefundAmount() {
        return refundAmount;
    }

    public ArrayList<RefundGoods> getRefundGoods() {
        return refundGoods;
    }

    public String getRefundId() {
        return refundId;
    }

    public ArrayList<String> getRefundInfoLog() {
        return refundInfoLog;
    }

    public String getRefundSn() {
        return refundSn;
    }

    public int getRefundState() {
        return refundState;
    }

    public int getRefundType() {
        return refundType;
    }

    public int getSellerState() {
        return sellerState;
    }

    public String getSellerStateMsg() {
        return sellerStateMsg;
    }

    public float getShippingFee() {
        return shippingFee;
    }

    public int getShippingFeeType() {
        return shippingFeeType;
    }

    /**
     * Tests refundType, refundState and sellerState against seven fixed triples in order, and the
     * first full match wins. Type 1 has no triple (1,1,2), so that combination falls through to an
     * empty string, whereas (2,1,2) returns 商家同意. Any other combination also yields an empty
     * string rather than null, including the all-zero state of a new Refund.
     */
    public String getStatusStr() {
        if (refundType == 1 && refundState == 1 && sellerState == 1) {
            return "处理中";
        } else if (refundType == 1 && refundState == 2 && sellerState == 2) {
            return "处理完成";
        } else if (refundType == 1 && refundState == 2 && sellerState == 3) {
            return "商家拒绝";
        } else if (refundType == 2 && refundState == 1 && sellerState == 1) {
            return "处理中";
        } else if (refundType == 2 && refundState == 1 && sellerState == 2) {
            return "商家同意";
        } else if (refundType == 2 && refundState == 2 && sellerState == 3) {
            return "商家拒绝";
        } else if (refundType == 2 && refundState == 2 && sellerState == 2) {
            return "处理完成";
        }
        return "";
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

    public void setGoodsList(ArrayList<RefundGoods> goodsList) {
        this.goodsList = goodsList;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public void setRefundAmount(String refundAmount) {
        this.refundAmount = refundAmount;
    }

    public void setRefundGoods(ArrayList<RefundGoods> refundGoods) {
        this.refundGoods = refundGoods;
    }

    public void setRefundId(String refundId) {
        this.refundId = refundId;
    }

    public void setRefundInfoLog(ArrayList<String> refundInfoLog) {
        this.refundInfoLog = refundInfoLog;
    }

    public void setRefundSn(String refundSn) {
        this.refundSn = refundSn;
    }

    public void setRefundState(int refundState) {
        this.refundState = refundState;
    }

    public void setRefundType(int refundType) {
        this.refundType = refundType;
    }

    public void setSellerState(int sellerState) {
        this.sellerState = sellerState;
    }

    public void setSellerStateMsg(String sellerStateMsg) {
        this.sellerStateMsg = sellerStateMsg;
    }

    public void setShippingFee(float shippingFee) {
        this.shippingFee = shippingFee;
    }

    public void setShippingFeeType(int shippingFeeType) {
        this.shippingFeeType = shippingFeeType;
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

    @Override
    public int describeContents() {
        // Zero means the parceled contents carry no file descriptors; only strings, numbers and
        // lists are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the wire format. The Refund(Parcel) constructor reads the same fields
        // in the same order, so adding, removing or reordering a field here needs the same change
        // there, or every later value is read into the wrong field.
        dest.writeString(this.createTime);
        dest.writeString(this.expressName);
        dest.writeString(this.expressNo);
        dest.writeString(this.memberId);
        dest.writeString(this.memberName);
        dest.writeString(this.refundAmount);
        dest.writeString(this.refundId);
        dest.writeStringList(this.refundInfoLog);
        dest.writeString(this.refundSn);
        dest.writeInt(this.refundState);
        dest.writeInt(this.refundType);
        dest.writeInt(this.sellerState);
        dest.writeString(this.sellerStateMsg);
        dest.writeFloat(this.shippingFee);
        dest.writeInt(this.shippingFeeType);
        dest.writeString(this.storeAvatar);
        dest.writeString(this.storeId);
        dest.writeString(this.storeName);
        // Each element is written through RefundGoods.writeToParcel, and a null list comes back as
        // null from createTypedArrayList.
        dest.writeTypedList(this.refundGoods);
        dest.writeTypedList(this.goodsList);
    }

    /**
     * Leaves every field at its default: null references, 0 for ints and 0f for the fee.
     */
    public Refund() {
    }

    /**
     * Reads must mirror writeToParcel one for one.
     */
    protected Refund(Parcel in) {
        this.createTime = in.readString();
        this.expressName = in.readString();
        this.expressNo = in.readString();
        this.memberId = in.readString();
        this.memberName = in.readString();
        this.refundAmount = in.readString();
        this.refundId = in.readString();
        this.refundInfoLog = in.createStringArrayList();
        this.refundSn = in.readString();
        this.refundState = in.readInt();
        this.refundType = in.readInt();
        this.sellerState = in.readInt();
        this.sellerStateMsg = in.readString();
        this.shippingFee = in.readFloat();
        this.shippingFeeType = in.readInt();
        this.storeAvatar = in.readString();
        this.storeId = in.readString();
        this.storeName = in.readString();
        // RefundGoods.CREATOR rebuilds each element, so RefundGoods' own read and write order must
        // also agree for this list and the next one to decode.
        this.refundGoods = in.createTypedArrayList(RefundGoods.CREATOR);
        this.goodsList = in.createTypedArrayList(RefundGoods.CREATOR);
    }

    /**
     * Android looks up this public static field by the name CREATOR when unparceling.
     * createFromParcel delegates to the protected constructor, and newArray only allocates an
     * empty array of the requested size.
     */
    public static final Parcelable.Creator<Refund> CREATOR = new Parcelable.Creator<Refund>() {
        @Override
        public Refund createFromParcel(Parcel source) {
            return new Refund(source);
        }

        @Override
        public Refund[] newArray(int size) {
            return new Refund[size];
        }
    };
}
