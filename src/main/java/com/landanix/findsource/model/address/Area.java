/*
 * Represents one node of an area tree, with an id, a display name and an optional list of child
 * areas of the same type. Nodes are loaded from JSON and passed between components as a
 * Parcelable. getName() supplies the area name to code that works with LoopData. Parcelling writes
 * the children list too, so an entire subtree travels as one object.
 */
package com.landanix.findsource.model.address;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;
import com.lansadex.android.framework.ui.loopview.LoopData;
import com.lansadex.textile.common.model.BaseModel;

import java.util.ArrayList;

public class Area implements BaseModel, LoopData, Parcelable {

    @JSONField(name = "area_id")
    private String areaId;
    @JSONField(name = "area_name")
    private String areaName;
    /**
     * May be null when the JSON has no children key or when either constructor without a Parcel is
     * used.
     */
    @JSONField(name = "children")
    private ArrayList<Area> children;

    public Area() {}

    public Area(String areaId, String areaName) {
        this.areaId = areaId;
        this.areaName = areaName;
    }

    public String getAreaId() {
        return areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public ArrayList<Area> getChildren() {
        return children;
    }

    /**
     * Implements LoopData by returning the same value as getAreaName().
     */
    @Override
    public String getName() {
        return areaName;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setChildren(ArrayList<Area> children) {
        this.children = children;
    }

    /**
     * createTypedArrayList rebuilds each child through CREATOR, so the subtree is restored
     * recursively. A null list written by writeTypedList comes back as null rather than as an
     * empty list.
     */
    protected Area(Parcel in) {
        areaId = in.readString();
        areaName = in.readString();
        children = in.createTypedArrayList(Area.CREATOR);
    }

    public static final Creator<Area> CREATOR = new Creator<Area>() {
        @Override
        public Area createFromParcel(Parcel in) {
            return new Area(in);
        }

        @Override
        public Area[] newArray(int size) {
            return new Area[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(areaId);
        parcel.writeString(areaName);
        parcel.writeTypedList(children);
    }

}
