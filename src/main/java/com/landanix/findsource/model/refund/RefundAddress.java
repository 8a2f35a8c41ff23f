/*
 * Carries a return address as four text fields. Fastjson maps them from JSON keys, and the class
 * is a Parcelable so it can be passed between Android components. writeToParcel and the Parcel
 * constructor handle the fields in one fixed order.
 */
package com.landanix.findsource.model.refund;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;
import com.lansadex.textile.common.model.BaseModel;

public class RefundAddress implements BaseModel, Parcelable {
    @JSONField(name = "return_address")
    private String returnAddress;
    @JSONField(name = "return_areas")
    private String returnAreas;
    @JSONField(name = "return_mobile")
    private String returnMobile;
    @JSONField(name = "return_name")
    private String returnName;

    public String getReturnAddress() {
        return returnAddress;
    }

    public String getReturnAreas() {
        return returnAreas;
    }

    public String getReturnMobile() {
        return returnMobile;
    }

    public String getReturnName() {
        return returnName;
    }

    public void setReturnAddress(String returnAddress) {
        this.returnAddress = returnAddress;
    }

    public void setReturnAreas(String returnAreas) {
        this.returnAreas = returnAreas;
    }

    public void setReturnMobile(String returnMobile) {
        this.returnMobile = returnMobile;
    }

    public void setReturnName(String returnName) {
        this.returnName = returnName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here defines the Parcel layout. All four fields are strings, so a reorder
        // would not fail on read; it would silently swap values between fields.
        dest.writeString(this.returnAddress);
        dest.writeString(this.returnAreas);
        dest.writeString(this.returnMobile);
        dest.writeString(this.returnName);
    }

    public RefundAddress() {
    }

    /**
     * Reads back the four strings in the order writeToParcel wrote them, and a null field
     * round-trips as null.
     */
    protected RefundAddress(Parcel in) {
        this.returnAddress = in.readString();
        this.returnAreas = in.readString();
        this.returnMobile = in.readString();
        this.returnName = in.readString();
    }

    /**
     * Android finds this under the name CREATOR, and createFromParcel delegates to the protected
     * constructor.
     */
    public static final Parcelable.Creator<RefundAddress> CREATOR = new Parcelable.Creator<RefundAddress>() {
        @Override
        public RefundAddress createFromParcel(Parcel source) {
            return new RefundAddress(source);
        }

        @Override
        public RefundAddress[] newArray(int size) {
            return new RefundAddress[size];
        }
    };
}
