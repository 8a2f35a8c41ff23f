/*
 * Holds one category node (id, image, name, parent id and child nodes of the same type), filled
 * from JSON through the fastjson key mappings and passed between Android components as a
 * Parcelable. Children are nested MallCategory objects, so parcelling walks the whole subtree
 * recursively. The selection flag is screen state only: it is left out of JSON serialization and
 * never written to the parcel, so after a round trip it is back to false.
 */
package com.landanix.findsource.model.category;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;
import com.lansadex.textile.common.model.BaseModel;

import java.util.ArrayList;

public class MallCategory implements BaseModel, Parcelable {
    @JSONField(name = "gc_id")
    private          int                   gcId;
    @JSONField(name = "gc_img")
    private          String                gcImg;
    @JSONField(name = "gc_name")
    private          String                gcName;
    @JSONField(name = "gc_parent_id")
    private          int                   gcParentId;
    @JSONField(name = "subs")
    private          ArrayList<MallCategory> subs;
    @JSONField(serialize = false)
    private          boolean                 isSelected = false;//是否为选中状态

    /**
     * Declared explicitly because the Parcel constructor below would otherwise remove Java's
     * implicit no-arg constructor, which JSON deserialization and plain new calls rely on.
     */
    public MallCategory() {

    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getGcId() {
        return gcId;
    }

    public String getGcImg() {
        return gcImg;
    }

    public String getGcName() {
        return gcName;
    }

    public int getGcParentId() {
        return gcParentId;
    }

    public ArrayList<MallCategory> getSubs() {
        return subs;
    }

    public void setGcId(int gcId) {
        this.gcId = gcId;
    }

    public void setGcImg(String gcImg) {
        this.gcImg = gcImg;
    }

    public void setGcName(String gcName) {
        this.gcName = gcName;
    }

    public void setGcParentId(int gcParentId) {
        this.gcParentId = gcParentId;
    }

    public void setSubs(ArrayList<MallCategory> subs) {
        this.subs = subs;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcels carry no field names, so this write order must match the read order in the
        // Parcel constructor exactly.
        dest.writeInt(this.gcId);
        dest.writeString(this.gcImg);
        dest.writeString(this.gcName);
        dest.writeInt(this.gcParentId);
        dest.writeTypedList(this.subs);
    }

    protected MallCategory(Parcel in) {
        this.gcId = in.readInt();
        this.gcImg = in.readString();
        this.gcName = in.readString();
        this.gcParentId = in.readInt();
        // Passing this class's own CREATOR rebuilds each child through this same constructor,
        // recursing to any depth.
        this.subs = in.createTypedArrayList(CREATOR);
    }

    public static final Creator<MallCategory> CREATOR = new Creator<MallCategory>() {
        @Override
        public MallCategory createFromParcel(Parcel source) {
            return new MallCategory(source);
        }

        @Override
        public MallCategory[] newArray(int size) {
            return new MallCategory[size];
        }
    };
}
