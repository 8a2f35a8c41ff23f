/*
 * Models one spec option with a class id, an id and a name, plus an optional nested child spec
 * read from "list". The selection flag and class name are marked serialize=false, which keeps them
 * out of fastjson output, yet they still travel through the Parcel. Two specs match on specId
 * alone.
 */
package com.landanix.findsource.model.goods;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;
import com.lansadex.android.framework.util.StringUtil;
import com.lansadex.textile.common.model.BaseModel;

public class GoodsSpec implements BaseModel, Parcelable {
    /**
     * 规格大类ID
     */
    @JSONField(name = "spec_class_id")
    private String specClassId;

    /**
     * 规格ID
     */
    @JSONField(name = "spec_id")
    private String specId;

    /**
     * 规格名称
     */
    @JSONField(name = "spec_name")
    private String specName;

    /**
     * 子规格查询结果
     */
    @JSONField(name = "list")
    private GoodsSpec list;

    @JSONField(serialize = false)
    private boolean isSelected;

    @JSONField(serialize = false)
    private String specClassName;

    /**
     * Takes a GoodsSpec parameter, so it overloads Object.equals rather than overriding it and is
     * reached only where the argument is typed as GoodsSpec. Only specId is compared, so specs
     * with the same id but different names or selection match, and a null argument gives false.
     */
    public boolean equals(GoodsSpec spec) {
        return spec != null && StringUtil.isEqual(specId, spec.getSpecId());
    }

    public GoodsSpec getList() {
        return list;
    }

    public String getSpecClassId() {
        return specClassId;
    }

    public String getSpecClassName() {
        return specClassName;
    }

    public String getSpecId() {
        return specId;
    }

    public String getSpecName() {
        return specName;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setList(GoodsSpec list) {
        this.list = list;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setSpecClassId(String specClassId) {
        this.specClassId = specClassId;
    }

    public void setSpecClassName(String specClassName) {
        this.specClassName = specClassName;
    }

    public void setSpecId(String specId) {
        this.specId = specId;
    }

    public void setSpecName(String specName) {
        this.specName = specName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.specClassId);
        dest.writeString(this.specId);
        dest.writeString(this.specName);
        // writeParcelable writes the child's class name and then its own data, recursing down the
        // chain of nested specs; a null child is written as a null marker and read back as null.
        dest.writeParcelable(this.list, flags);
        // The boolean goes out as byte 1 or 0 and is read back as true for any non-zero byte.
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
        dest.writeString(this.specClassName);
    }

    public GoodsSpec() {
    }

    /**
     * The argument order is class id, class name, id, name, which differs from the field order, so
     * swapped strings compile without error.
     */
    public GoodsSpec(String specClassId, String specClassName, String specId, String specName) {
        this.specClassId = specClassId;
        this.specId = specId;
        this.specName = specName;
        this.specClassName = specClassName;
    }

    protected GoodsSpec(Parcel in) {
        this.specClassId = in.readString();
        this.specId = in.readString();
        this.specName = in.readString();
        // The class loader is needed to resolve the class name that writeParcelable stored.
        this.list = in.readParcelable(GoodsSpec.class.getClassLoader());
        this.isSelected = in.readByte() != 0;
        this.specClassName = in.readString();
    }

    public static final Creator<GoodsSpec> CREATOR = new Creator<GoodsSpec>() {
        @Override
        public GoodsSpec createFromParcel(Parcel source) {
            return new GoodsSpec(source);
        }

        @Override
        public GoodsSpec[] newArray(int size) {
            return new GoodsSpec[size];
        }
    };
}
