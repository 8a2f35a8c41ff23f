/*
 * Groups a list of GoodsSpec options under one spec class id and name for passing through a
 * Parcel. The list is written as a typed list and rebuilt through GoodsSpec.CREATOR, so each
 * element uses GoodsSpec's own Parcel layout, nested child specs included.
 */
package com.landanix.findsource.model.goods;

import android.os.Parcel;
import android.os.Parcelable;

import com.lansadex.textile.common.model.BaseModel;

import java.util.ArrayList;

public class GoodsSpecClass implements BaseModel, Parcelable {
    /**
     * 规格大类ID
     */
    private String specClassId;
    /**
     * 规格大类名称
     */
    private String specClassName;
    /**
     * 规格列表
     */
    private ArrayList<GoodsSpec> specList;

    public String getSpecClassId() {
        return specClassId;
    }

    public String getSpecClassName() {
        return specClassName;
    }

    public ArrayList<GoodsSpec> getSpecList() {
        return specList;
    }

    public void setSpecClassId(String specClassId) {
        this.specClassId = specClassId;
    }

    public void setSpecClassName(String specClassName) {
        this.specClassName = specClassName;
    }

    public void setSpecList(ArrayList<GoodsSpec> specList) {
        this.specList = specList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.specClassId);
        dest.writeString(this.specClassName);
        // A null list is written as count -1 and comes back as null, not as an empty list.
        dest.writeTypedList(this.specList);
    }

    public GoodsSpecClass() {
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list show up
     * here.
     */
    public GoodsSpecClass(String specClassId, String specClassName, ArrayList<GoodsSpec> specList) {
        this.specClassId = specClassId;
        this.specClassName = specClassName;
        this.specList = specList;
    }

    protected GoodsSpecClass(Parcel in) {
        this.specClassId = in.readString();
        this.specClassName = in.readString();
        // Has to read in the same order as writeToParcel: the two strings first, then the list.
        this.specList = in.createTypedArrayList(GoodsSpec.CREATOR);
    }

    public static final Creator<GoodsSpecClass> CREATOR = new Creator<GoodsSpecClass>() {
        @Override
        public GoodsSpecClass createFromParcel(Parcel source) {
            return new GoodsSpecClass(source);
        }

        @Override
        public GoodsSpecClass[] newArray(int size) {
            return new GoodsSpecClass[size];
        }
    };
}
