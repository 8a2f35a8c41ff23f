/*
 * Holds a video class name and its vcId as read from JSON, and passes them between Android
 * components as a Parcel. Both fields are strings, written and read in the same order with the
 * class name first.
 */
package com.landanix.findsource.model.store;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;
import com.lansadex.textile.common.model.BaseModel;

public class StoreVideoClass implements BaseModel, Parcelable {

    @JSONField(name = "class_name")
    private String className;

    @JSONField(name = "vc_id")
    private String vcId;

    public StoreVideoClass() {
    }

    public String getClassName() {
        return className;
    }

    public String getVcId() {
        return vcId;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setVcId(String vcId) {
        this.vcId = vcId;
    }

    public static final Creator<StoreVideoClass> CREATOR = new Creator<StoreVideoClass>() {
        public StoreVideoClass createFromParcel(Parcel source) {
            return new StoreVideoClass(source);
        }

        public StoreVideoClass[] newArray(int size) {
            return new StoreVideoClass[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Both values are strings, so writing or reading them in a different order on only one
        // side would exchange name and id without any error; a null in either one passes through
        // as null.
        dest.writeString(this.className);
        dest.writeString(this.vcId);
    }

    protected StoreVideoClass(Parcel in) {
        this.className = in.readString();
        this.vcId = in.readString();
    }
}
