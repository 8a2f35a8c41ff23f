/*
 * Holds one area category entry that fastjson fills from JSON through the annotated keys, and that
 * Android components pass to each other as a Parcelable. writeToParcel and the Parcel constructor
 * must handle the six fields in the same order: an int, four strings, then an int. CREATOR
 * rebuilds instances through that constructor.
 */
package com.landanix.findsource.model.home;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;
import com.lansadex.textile.common.model.BaseModel;

public class AreaClass implements BaseModel, Parcelable {

	@JSONField(name = "ac_id")
	private int acId;

	@JSONField(name = "b_img")
	private String bImg;

	@JSONField(name = "class_desc")
	private String classDesc;

	@JSONField(name = "class_img")
	private String classImg;

	@JSONField(name = "class_name")
	private String className;

	@JSONField(name = "class_sort")
	private int classSort;

	public AreaClass() {
	}

	public int getAcId() {
		return acId;
	}

	public String getBImg() {
		return bImg;
	}

	public String getClassDesc() {
		return classDesc;
	}

	public String getClassImg() {
		return classImg;
	}

	public String getClassName() {
		return className;
	}

	public int getClassSort() {
		return classSort;
	}

	public void setAcId(int acId) {
		this.acId = acId;
	}

	public void setBImg(String bImg) {
		this.bImg = bImg;
	}

	public void setClassDesc(String classDesc) {
		this.classDesc = classDesc;
	}

	public void setClassImg(String classImg) {
		this.classImg = classImg;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public void setClassSort(int classSort) {
		this.classSort = classSort;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here is the read order in AreaClass(Parcel). Adding, removing or
		// reordering a field in one place without the other shifts every later value.
		dest.writeInt(this.acId);
		dest.writeString(this.bImg);
		dest.writeString(this.classDesc);
		dest.writeString(this.classImg);
		dest.writeString(this.className);
		dest.writeInt(this.classSort);
	}

	/**
	 * Fills only the id and name. The image, description and sort fields stay null or 0 until
	 * their setters are called.
	 */
	public AreaClass(int acId, String className) {
		this.acId = acId;
		this.className = className;
	}

	protected AreaClass(Parcel in) {
		this.acId = in.readInt();
		this.bImg = in.readString();
		this.classDesc = in.readString();
		this.classImg = in.readString();
		this.className = in.readString();
		this.classSort = in.readInt();
	}

	/**
	 * Android finds this static field by name to unparcel AreaClass, including when MallSetting
	 * rebuilds its area list with createTypedArrayList.
	 */
	public static final Parcelable.Creator<AreaClass> CREATOR = new Parcelable.Creator<AreaClass>() {
		@Override
		public AreaClass createFromParcel(Parcel source) {
			return new AreaClass(source);
		}

		@Override
		public AreaClass[] newArray(int size) {
			return new AreaClass[size];
		}
	};
}
