/*
 * Holds one store's part of an order, with the store id, name, avatar, shipping fee and goods
 * list, as fastjson maps it from JSON. It can be passed between components as a Parcelable.
 */
package com.landanix.findsource.model.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;
import com.lansadex.textile.common.model.BaseModel;

import java.util.ArrayList;

public class OrderStore implements BaseModel, Parcelable {

    /**
     * fastjson fills this from goods_list. The getter returns this same ArrayList, so changes made
     * through it alter this object.
     */
    @JSONField(name = "goods_list")
    private ArrayList<OrderGoods> goodsList;

    @JSONField(name = "store_id")
    private String storeId;

    @JSONField(name = "store_name")
    private String storeName;

    @JSONField(name = "store_avatar")
    private String storeAvatar;

    /**
     * The fee is kept as the raw string from JSON, unlike the float fees in the other order
     * models, so callers must parse it before arithmetic.
     */
    @JSONField(name = "shipping_fee")
    private String shippingFee;

    public OrderStore() {
    }

    public ArrayList<OrderGoods> getGoodsList() {
        return goodsList;
    }

    public String getShippingFee() {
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

    public void setGoodsList(ArrayList<OrderGoods> goodsList) {
        this.goodsList = goodsList;
    }

    public void setShippingFee(String shippingFee) {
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
        // The Parcel constructor reads these strings back in this same order. A field added here
        // must be read at the matching position there.
        dest.writeString(this.storeId);
        dest.writeString(this.storeName);
        dest.writeString(this.storeAvatar);
        dest.writeString(this.shippingFee);
    }

    protected OrderStore(Parcel in) {
        this.storeId = in.readString();
        this.storeName = in.readString();
        this.storeAvatar = in.readString();
        this.shippingFee = in.readString();
    }

    public static final Creator<OrderStore> CREATOR = new Creator<OrderStore>() {
        @Override
        public OrderStore createFromParcel(Parcel source) {
            return new OrderStore(source);
        }

        @Override
        public OrderStore[] newArray(int size) {
            return new OrderStore[size];
        }
    };
}
