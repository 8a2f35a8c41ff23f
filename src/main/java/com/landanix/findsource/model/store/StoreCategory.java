/*
 * Holds a store category and its nested subcategories as parsed from JSON, plus two UI flags,
 * selected and expand, that have no JSON key and are not written to a Parcel. The Parcel form
 * carries only the id, the name and the subs list, written and read in the same order. Each sub is
 * written through this same class, so the whole tree crosses recursively.
 */
package com.landanix.findsource.model.store;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;
import com.lansadex.textile.common.model.BaseModel;

import java.util.ArrayList;

/**
 * 店铺分类
 */
public class StoreCategory implements Parcelable, BaseModel {

    @JSONField(name = "class_id")
    private String classId;

    @JSONField(name = "class_name")
    private String className;

    /**
     * This flag and expand are not parcelled, so an instance rebuilt from a Parcel starts with
     * both false again, whatever they were before writing.
     */
    private boolean selected = false;

    @JSONField(name = "subs")
    private ArrayList<StoreCategory> subs;

    private boolean expand = false;

    public StoreCategory() {
    }

    public String getClassId() {
        return classId;
    }

    public String getClassName() {
        return className;
    }

    public ArrayList<StoreCategory> getSubs() {
        return subs;
    }

    public boolean isExpand() {
        return expand;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSubs(ArrayList<StoreCategory> subs) {
        this.subs = subs;
    }

    public static final Creator<StoreCategory> CREATOR = new Creator<StoreCategory>() {
        public StoreCategory createFromParcel(Parcel source) {
            return new StoreCategory(source);
        }

        public StoreCategory[] newArray(int size) {
            return new StoreCategory[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.classId);
        dest.writeString(this.className);
        dest.writeTypedList(this.subs);
    }

    /**
     * Leaves subs null, so a category built here has no subcategories and writes its list to a
     * Parcel as null.
     */
    public StoreCategory(String classId, String className) {
        this.classId = classId;
        this.className = className;
    }

    protected StoreCategory(Parcel in) {
        this.classId = in.readString();
        this.className = in.readString();
        this.subs = in.createTypedArrayList(StoreCategory.CREATOR);
    }

}
