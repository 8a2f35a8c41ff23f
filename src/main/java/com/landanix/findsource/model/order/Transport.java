/*
 * Describes one shipping option with its id, title, description and freight, mapped by fastjson
 * and passable as a Parcelable. getName builds the display label required by LoopData from the
 * title and freight.
 */
package com.landanix.findsource.model.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;
import com.lansadex.android.framework.ui.loopview.LoopData;
import com.lansadex.textile.common.model.BaseModel;

import java.text.MessageFormat;

public class Transport implements BaseModel, LoopData, Parcelable {

    @JSONField(name = "freight")
    private float freight;

    @JSONField(name = "transport_id")
    private String transportId;

    @JSONField(name = "description")
    private String description;

    @JSONField(name = "title")
    private String title;

    public Transport() {
    }

    public String getDescription() {
        return description;
    }

    public float getFreight() {
        return freight;
    }

    /**
     * Formats title and freight with the fullwidth ￥ sign. MessageFormat runs the float through
     * the default locale's number format. For example, title Express with freight 8.0 gives
     * "Express ￥8", 12.5 gives "Express ￥12.5", and 1200 gets a grouping separator as "1,200".
     */
    @Override
    public String getName() {
        return MessageFormat.format("{0} \uffe5{1}", title, freight);
    }

    public String getTitle() {
        return title;
    }

    public String getTransportId() {
        return transportId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFreight(float freight) {
        this.freight = freight;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTransportId(String transportId) {
        this.transportId = transportId;
    }

    //Parcelable
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order differs from the declaration order. The Parcel constructor reads
        // description, title, transportId and then freight in this same sequence, so the two must
        // stay in step.
        dest.writeString(this.description);
        dest.writeString(this.title);
        dest.writeString(this.transportId);
        dest.writeFloat(this.freight);
    }

    protected Transport(Parcel in) {
        this.description = in.readString();
        this.title = in.readString();
        this.transportId = in.readString();
        this.freight = in.readFloat();
    }

    public static final Creator<Transport> CREATOR = new Creator<Transport>() {
        @Override
        public Transport createFromParcel(Parcel source) {
            return new Transport(source);
        }

        @Override
        public Transport[] newArray(int size) {
            return new Transport[size];
        }
    };
}
