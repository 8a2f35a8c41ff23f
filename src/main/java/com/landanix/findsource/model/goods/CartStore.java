/*
 * Groups a store's cart items with its id, name and avatar, and keeps position bookkeeping for a
 * flat list in which the store row and its items take absolute positions. Callers set
 * storePosition, startPosition and endPosition; contains then tells whether a flat position falls
 * in this store's item range. These client-only values are left out of JSON serialization but are
 * written to the parcel, so they survive a round trip along with the checked flag.
 */
package com.landanix.findsource.model.goods;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;
import com.lansadex.textile.common.model.BaseModel;

import java.util.ArrayList;

public class CartStore implements BaseModel, Parcelable {
    @JSONField(name = "store_id")
    private              String              storeId;
    @JSONField(name = "store_name")
    private              String              storeName;
    @JSONField(name = "store_avatar")
    private              String              storeAvatar;
    @JSONField(name = "goods_list")
    private              ArrayList<CartGoods> goodsList;
    @JSONField(serialize = false)
    private              boolean                  isAllChecked;//所有商品，是否全选
    @JSONField(serialize = false)
    private              int                      storePosition;//商戶的绝对位置
    @JSONField(serialize = false)
    private              int                      startPosition;//商品的起始绝对位置
    /**
     * Starting at -1 against a startPosition of 0 makes contains false for every position until
     * callers set a real range.
     */
    @JSONField(serialize = false)
    private              int                      endPosition = -1;//商品的结束绝对位置

    /**
     * Declared explicitly because the Parcel constructor would otherwise remove the implicit
     * no-arg constructor that JSON deserialization uses.
     */
    public CartStore() {

    }

    public boolean contains(int position) {
        // Both ends are inclusive: with startPosition 3 and endPosition 5, positions 3, 4 and 5
        // give true and 6 gives false.
        return startPosition <= position && position <= endPosition;
    }

    public int getEndPosition() {
        return endPosition;
    }

    public ArrayList<CartGoods> getGoodsList() {
        return goodsList;
    }


    public int getStartPosition() {
        return startPosition;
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

    public int getStorePosition() {
        return storePosition;
    }

    public boolean isAllChecked() {
        return isAllChecked;
    }

    public void setAllChecked(boolean allChecked) {
        isAllChecked = allChecked;
    }

    public void setEndPosition(int endPosition) {
        this.endPosition = endPosition;
    }

    public void setGoodsList(ArrayList<CartGoods> goodsList) {
        this.goodsList = goodsList;
    }

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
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

    public void setStorePosition(int storePosition) {
        this.storePosition = storePosition;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.storeId);
        dest.writeString(this.storeName);
        dest.writeString(this.storeAvatar);
        // Each CartGoods writes itself through its own writeToParcel; a null list is recorded as
        // null.
        dest.writeTypedList(this.goodsList);
        // The flag goes out as one byte, 1 or 0; the constructor reads any nonzero byte as true.
        dest.writeByte(this.isAllChecked ? (byte) 1 : (byte) 0);
        dest.writeInt(this.storePosition);
        dest.writeInt(this.startPosition);
        dest.writeInt(this.endPosition);
    }

    /**
     * Reads in exactly the order writeToParcel writes, position fields last.
     */
    protected CartStore(Parcel in) {
        this.storeId = in.readString();
        this.storeName = in.readString();
        this.storeAvatar = in.readString();
        // Items are rebuilt through CartGoods.CREATOR, which calls the CartGoods Parcel
        // constructor for each entry.
        this.goodsList = in.createTypedArrayList(CartGoods.CREATOR);
        this.isAllChecked = in.readByte() != 0;
        this.storePosition = in.readInt();
        this.startPosition = in.readInt();
        this.endPosition = in.readInt();
    }

    public static final Creator<CartStore> CREATOR = new Creator<CartStore>() {
        @Override
        public CartStore createFromParcel(Parcel source) {
            return new CartStore(source);
        }

        @Override
        public CartStore[] newArray(int size) {
            return new CartStore[size];
        }
    };
}
