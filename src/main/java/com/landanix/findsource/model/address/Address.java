/*
 * Holds one postal address record, mapped from JSON keys by fastjson annotations and passed
 * between Android components as a Parcelable. The record counts as a receiver when addressId is
 * non-empty and as a sender otherwise. getInformation() uses that test to choose which name goes
 * into its one-line summary. The Parcel constructor and writeToParcel() must handle the thirteen
 * fields in exactly the same order and types, because a Parcel stores no field names.
 */
package com.landanix.findsource.model.address;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.lansadex.textile.common.model.BaseModel;

import java.text.MessageFormat;

public class Address implements BaseModel, Parcelable {

    public static final String SENDER_ADDRESS = "SENDER_ADDRESS";
    public static final String RECEIVE_ADDRESS = "RECEIVE_ADDRESS";

    /**
     * Each JSONField name is the exact key used in the JSON, spelling included. Renaming the Java
     * field leaves the wire format unchanged, but editing a name here changes it.
     */
    @JSONField(name = "sender_id")
    private String senderId;
    @JSONField(name = "sender_name")
    private String senderName;
    @JSONField(name = "member_name")
    private String memberName;
    @JSONField(name = "mmeber_id")
    private String mmeberId;
    /**
     * Stored as an int flag; isDefault() treats any value above 0 as true.
     */
    @JSONField(name = "is_default")
    private int isDefault;
    @JSONField(name = "area_id")
    private String areaId;
    @JSONField(name = "city_id")
    private String cityId;
    @JSONField(name = "province_id")
    private String provinceId;
    @JSONField(name = "mob_phone")
    private String mobPhone;
    @JSONField(name = "area_info")
    private String areaInfo;
    @JSONField(name = "address")
    private String address;

    @JSONField(name = "address_id")
    private String addressId;
    @JSONField(name = "reciver_name")
    private String reciverName;

    public Address() {
    }

    /**
     * Reads fields in the same order writeToParcel() writes them. Inserting or moving one read
     * shifts every field after it, and isDefault is the only int in the sequence.
     */
    protected Address(Parcel in) {
        address = in.readString();
        areaId = in.readString();
        areaInfo = in.readString();
        cityId = in.readString();
        isDefault = in.readInt();
        memberName = in.readString();
        mmeberId = in.readString();
        mobPhone = in.readString();
        provinceId = in.readString();
        addressId=in.readString();
        reciverName=in.readString();
        senderId = in.readString();
        senderName = in.readString();
    }

    /**
     * Android uses this to rebuild an Address, or an array of them, from a Parcel.
     */
    public static final Creator<Address> CREATOR = new Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel in) {
            return new Address(in);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };

    public String getAddress() {
        return address;
    }

    public String getAreaId() {
        return areaId;
    }

    public String getAreaInfo() {
        return areaInfo;
    }

    public String getCityId() {
        return cityId;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public String getMemberName() {
        return memberName;
    }

    public String getMmeberId() {
        return mmeberId;
    }

    public String getMobPhone() {
        return mobPhone;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public String getSenderId() {
        return senderId;
    }

    public String getSenderName() {
        return senderName;
    }

    /**
     * 1 gives true; 0 or any negative value gives false.
     */
    public boolean isDefault() {
        return isDefault > 0;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public void setAreaInfo(String areaInfo) {
        this.areaInfo = areaInfo;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public void setMmeberId(String mmeberId) {
        this.mmeberId = mmeberId;
    }

    public void setMobPhone(String mobPhone) {
        this.mobPhone = mobPhone;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getAddressId() {
        return addressId;
    }

    public String getReciverName() {
        return reciverName;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public void setReciverName(String reciverName) {
        this.reciverName = reciverName;
    }

    /**
     * Joins name, phone, area info and street address with commas. The name comes from reciverName
     * when isReceiver() is true and from senderName otherwise. For example, a receiver named A
     * with phone 123, area "P C D" and address X yields "A,123,P C D,X".
     */
    public String getInformation() {
        return MessageFormat.format("{0},{1},{2},{3}", isReceiver() ? getReciverName() : getSenderName(), getMobPhone(), getAreaInfo(), getAddress());
    }

    /**
     * Overwrites only the location, phone and default-flag fields. Names, memberName, mmeberId,
     * senderId and addressId keep their values, so this call never changes isReceiver().
     */
    public void update(String address, String areaId, String areaInfo, String cityId, int isDefault, String mobPhone, String provinceId) {
        this.address = address;
        this.areaId = areaId;
        this.areaInfo = areaInfo;
        this.cityId = cityId;
        this.isDefault = isDefault;
        this.mobPhone = mobPhone;
        this.provinceId = provinceId;
    }

    /**
     * TextUtils.isEmpty counts both null and "" as empty, so an address with no addressId is
     * treated as a sender.
     */
    public boolean isReceiver() {
        return !TextUtils.isEmpty(getAddressId());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here defines the Parcel layout that the Parcel constructor reads back; keep
     * the two in step.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(address);
        parcel.writeString(areaId);
        parcel.writeString(areaInfo);
        parcel.writeString(cityId);
        parcel.writeInt(isDefault);
        parcel.writeString(memberName);
        parcel.writeString(mmeberId);
        parcel.writeString(mobPhone);
        parcel.writeString(provinceId);
        parcel.writeString(addressId);
        parcel.writeString(reciverName);
        parcel.writeString(senderId);
        parcel.writeString(senderName);
    }
}
