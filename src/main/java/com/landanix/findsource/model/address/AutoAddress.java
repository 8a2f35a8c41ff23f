/*
 * Holds an address parsed from JSON: receiver name, phone and details, a list of numeric region
 * ids and a matching space-separated area text. The id list is read by position: index 0 is the
 * province, 1 the city and 2 the city area. Each name getter takes the word at the same position
 * in areaInfo, but only when the matching id getter returns a non-empty string. Missing or zero
 * ids give an empty id and an empty name, so these getters return "" rather than null for an
 * absent level.
 */
package com.landanix.findsource.model.address;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.lansadex.textile.common.model.BaseModel;

import java.util.List;

public class AutoAddress implements BaseModel, Parcelable {
    @JSONField(name = "area_id")
    private List<Integer> areaId;
    @JSONField(name = "area_info")
    private String areaInfo = "";
    @JSONField(name = "reciver_info")
    private String receiverInfo = "";
    @JSONField(name = "reciver_name")
    private String receiverName = "";
    @JSONField(name = "reciver_phone")
    private String receiverPhone = "";

    public AutoAddress() {
    }

    /**
     * Reads the four strings in the order writeToParcel() writes them.
     */
    protected AutoAddress(Parcel in) {
        areaInfo = in.readString();
        receiverInfo = in.readString();
        receiverName = in.readString();
        receiverPhone = in.readString();
    }

    public static final Creator<AutoAddress> CREATOR = new Creator<AutoAddress>() {
        @Override
        public AutoAddress createFromParcel(Parcel in) {
            return new AutoAddress(in);
        }

        @Override
        public AutoAddress[] newArray(int size) {
            return new AutoAddress[size];
        }
    };

    public List<Integer> getAreaId() {
        return areaId;
    }

    public String getAreaInfo() {
        return areaInfo;
    }

    /**
     * For example, [11, 1101, 110101] gives "110101". [11, 1101] or [11, 1101, 0] gives "",
     * because the list is too short or the entry is 0.
     */
    public String getCityAreaId() {
        return areaId != null && areaId.size() > 2 && areaId.get(2) != 0 ? String.valueOf(areaId.get(2)) : "";
    }

    /**
     * Splits areaInfo on single spaces and takes the third word. With a non-empty city area id, "P
     * C D" gives "D", while "P C" gives "" because only two words exist. Doubled spaces produce
     * empty words and shift the positions.
     */
    public String getCityAreaName() {
        String cityAreaName = "";
        if (!TextUtils.isEmpty(areaInfo) && !TextUtils.isEmpty(getCityAreaId())) {
            String[] arr = areaInfo.split(" ");
            if (arr != null && arr.length > 2) {
                cityAreaName = arr[2];
            }
        }
        return cityAreaName;
    }

    /**
     * Reads index 1 with the same length and zero checks, e.g. [11, 1101] gives "1101".
     */
    public String getCityId() {
        return areaId != null && areaId.size() > 1 && areaId.get(1) != 0 ? String.valueOf(areaId.get(1)) : "";
    }

    /**
     * Same rule as getCityAreaName() at position 1: "P C D" gives "C" when getCityId() is
     * non-empty.
     */
    public String getCityName() {
        String cityName = "";
        if (!TextUtils.isEmpty(areaInfo) && !TextUtils.isEmpty(getCityId())) {
            String[] arr = areaInfo.split(" ");
            if (arr != null && arr.length > 1) {
                cityName = arr[1];
            }
        }
        return cityName;
    }

    /**
     * Reads index 0; a null or empty list gives "".
     */
    public String getProvinceId() {
        return areaId != null && areaId.size() > 0 && areaId.get(0) != 0 ? String.valueOf(areaId.get(0)) : "";
    }

    /**
     * Same rule at position 0: "P C D" gives "P" when getProvinceId() is non-empty.
     */
    public String getProvinceName() {
        String provinceName = "";
        if (!TextUtils.isEmpty(areaInfo) && !TextUtils.isEmpty(getProvinceId())) {
            String[] arr = areaInfo.split(" ");
            if (arr != null && arr.length > 0) {
                provinceName = arr[0];
            }
        }
        return provinceName;
    }

    public String getReceiverInfo() {
        return receiverInfo;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public String getReceiverPhone() {
        return receiverPhone;
    }

    public void setAreaId(List<Integer> areaId) {
        this.areaId = areaId;
    }

    public void setAreaInfo(String areaInfo) {
        this.areaInfo = areaInfo;
    }

    public void setReceiverInfo(String receiverInfo) {
        this.receiverInfo = receiverInfo;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public void setReceiverPhone(String receiverPhone) {
        this.receiverPhone = receiverPhone;
    }

    @Override
    public String toString() {
        return "AutoAddress{" +
                "areaId=" + areaId +
                ", areaInfo='" + areaInfo + '\'' +
                ", receiverInfo='" + receiverInfo + '\'' +
                ", receiverName='" + receiverName + '\'' +
                ", receiverPhone='" + receiverPhone + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the four string fields in the order the Parcel constructor reads them; the two must
     * change together.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(areaInfo);
        parcel.writeString(receiverInfo);
        parcel.writeString(receiverName);
        parcel.writeString(receiverPhone);
    }
}
