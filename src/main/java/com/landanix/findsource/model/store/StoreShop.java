/*
 * Holds one shop location of a store, with its id, owning store id, name and coordinates bound to
 * JSON keys by @JSONField, and passes it between Android components as a Parcel. writeToParcel and
 * the protected Parcel constructor handle the five fields in one order, and MallStore packs lists
 * of these through CREATOR.
 */
package com.landanix.findsource.model.store;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;
import com.lansadex.textile.common.model.BaseModel;

public class StoreShop implements BaseModel, Parcelable {
    @JSONField(name = "ss_id")
    private int ssId;

    @JSONField(name = "store_id")
    private int storeId;

    @JSONField(name = "shop_name")
    private String shopName;

    /**
     * Both coordinates are doubles; in the Parcel, longitude comes before latitude, unlike the
     * order of the getters, and the reads must keep that order.
     */
    @JSONField(name = "longitude")
    private double longitude;

    @JSONField(name = "latitude")
    private double latitude;

    public StoreShop() {
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getShopName() {
        return shopName;
    }

    public int getSsId() {
        return ssId;
    }

    public int getStoreId() {
        return storeId;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public void setSsId(int ssId) {
        this.ssId = ssId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public static final Creator<StoreShop> CREATOR = new Creator<StoreShop>() {
        public StoreShop createFromParcel(Parcel source) {
            return new StoreShop(source);
        }

        public StoreShop[] newArray(int size) {
            return new StoreShop[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes two ints, a string and two doubles in that order; swapping the two doubles on
        // only one side would silently exchange longitude and latitude, because both have the same
        // type.
        dest.writeInt(this.ssId);
        dest.writeInt(this.storeId);
        dest.writeString(this.shopName);
        dest.writeDouble(this.longitude);
        dest.writeDouble(this.latitude);
    }

    protected StoreShop(Parcel in) {
        this.ssId = in.readInt();
        this.storeId = in.readInt();
        this.shopName = in.readString();
        this.longitude = in.readDouble();
        this.latitude = in.readDouble();
    }
}
