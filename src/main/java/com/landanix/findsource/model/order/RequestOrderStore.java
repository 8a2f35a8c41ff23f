/*
 * Describes one store's part of an order request: the store id, the chosen transport id and a list
 * of goods entries. Each entry is a GoodsListModel pairing a goods id with a quantity. fastjson
 * uses the JSONField names as the JSON keys, and both classes are Parcelable so the request can be
 * passed between components.
 */
package com.landanix.findsource.model.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;
import com.lansadex.textile.common.model.BaseModel;

import java.util.ArrayList;

public class RequestOrderStore implements BaseModel, Parcelable {

    @JSONField(name = "store_id")
    private int storeId;

    @JSONField(name = "transport_id")
    private int transportId;

    @JSONField(name = "goods_list")
    private ArrayList<GoodsListModel> goodsList;

    public RequestOrderStore() {
    }


    public ArrayList<GoodsListModel> getGoodsList() {
        return goodsList;
    }

    public int getStoreId() {
        return storeId;
    }

    public int getTransportId() {
        return transportId;
    }

    public void setGoodsList(ArrayList<GoodsListModel> goodsList) {
        this.goodsList = goodsList;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public void setTransportId(int transportId) {
        this.transportId = transportId;
    }


    //Parcelable
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.storeId);
        dest.writeInt(this.transportId);
        // writeTypedList writes each entry without a class name, so the reader must use
        // GoodsListModel.CREATOR, as the Parcel constructor does. A null list is written as -1 and
        // read back as null.
        dest.writeTypedList(this.goodsList);
    }

    /**
     * Sets only the two ids. goodsList stays null until setGoodsList is called.
     */
    public RequestOrderStore(int storeId, int transportId) {
        this.storeId = storeId;
        this.transportId = transportId;
    }

    protected RequestOrderStore(Parcel in) {
        this.storeId = in.readInt();
        this.transportId = in.readInt();
        this.goodsList = in.createTypedArrayList(GoodsListModel.CREATOR);
    }

    public static final Creator<RequestOrderStore> CREATOR = new Creator<RequestOrderStore>() {
        @Override
        public RequestOrderStore createFromParcel(Parcel source) {
            return new RequestOrderStore(source);
        }

        @Override
        public RequestOrderStore[] newArray(int size) {
            return new RequestOrderStore[size];
        }
    };

    /**
     * The class is static nested, so it can be created and parcelled without an outer instance.
     * Its CREATOR is what the outer class uses to rebuild goodsList.
     */
    public static class GoodsListModel implements BaseModel, Parcelable {

        @JSONField(name = "goods_id")
        private String goodsId;

        /**
         * The quantity is held as a string, as is the goods id, while the outer store and
         * transport ids are ints.
         */
        @JSONField(name = "goods_num")
        private String goodsNum;

        public GoodsListModel() {
        }

        public String getGoodsId() {
            return goodsId;
        }

        public String getGoodsNum() {
            return goodsNum;
        }

        public void setGoodsId(String goodsId) {
            this.goodsId = goodsId;
        }

        public void setGoodsNum(String goodsNum) {
            this.goodsNum = goodsNum;
        }


        //Parcelable
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.goodsId);
            dest.writeString(this.goodsNum);
        }

        /**
         * Builds an entry directly from the two values. Neither is checked, so a null id or
         * quantity passes through to serialization and parcelling as null.
         */
        public GoodsListModel(String goodsId, String goodsNum) {
            this.goodsId = goodsId;
            this.goodsNum = goodsNum;
        }

        protected GoodsListModel(Parcel in) {
            this.goodsId = in.readString();
            this.goodsNum = in.readString();
        }

        public static final Creator<GoodsListModel> CREATOR = new Creator<GoodsListModel>() {
            @Override
            public GoodsListModel createFromParcel(Parcel source) {
                return new GoodsListModel(source);
            }

            @Override
            public GoodsListModel[] newArray(int size) {
                return new GoodsListModel[size];
            }
        };
    }
}
