/*
 * Gives order_common a type that can be parsed and passed through Parcels, with no fields. Writing
 * and reading a Parcel both do nothing, so a copy is always an empty instance.
 */
package com.landanix.findsource.model.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.lansadex.textile.common.model.BaseModel;

/**
 * 订单公共信息（order_common）。订单列表只把它随 OrderListModel 一起传递，
 * 没有读取其中任何字段，所以这里不保存字段，Parcel 中也不写入内容。
 */
public class OrderCommon implements BaseModel, Parcelable {

    public OrderCommon() {
    }

    //Parcelable
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * Reads nothing, matching writeToParcel, which writes nothing; the two must change together.
     */
    protected OrderCommon(Parcel in) {
    }

    public static final Creator<OrderCommon> CREATOR = new Creator<OrderCommon>() {
        @Override
        public OrderCommon createFromParcel(Parcel source) {
            return new OrderCommon(source);
        }

        @Override
        public OrderCommon[] newArray(int size) {
            return new OrderCommon[size];
        }
    };
}
