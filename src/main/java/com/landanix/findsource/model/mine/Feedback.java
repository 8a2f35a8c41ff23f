/*
 * Holds one feedback record read by fastjson and carried between pages as a Parcelable. Besides
 * plain getters it derives display text: getTypeText maps the 1-based type into a string array,
 * and getStateText picks a status label or a result sentence from state and reply. writeToParcel
 * and the Parcel constructor must keep the same field order.
 */
package com.landanix.findsource.model.mine;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;
import com.landanix.findsource.R;
import com.lansadex.android.framework.data.ZData;
import com.lansadex.android.framework.util.StringUtil;
import com.lansadex.textile.common.model.BaseModel;

/**
 * 一条意见反馈。列表页把整条数据放进 Intent 交给详情页，所以是 Parcelable。
 */
public class Feedback implements BaseModel, Parcelable {

    /**
     * 处理状态：1 已处理，其他值为待处理
     */
    private static final int STATE_HANDLED = 1;

    /**
     * 反馈类型，从 1 开始，对应 R.array.feedback_type 的第 type-1 项
     */
    @JSONField(name = "type")
    private int type;

    /**
     * 反馈内容
     */
    @JSONField(name = "body")
    private String body;

    /**
     * 图片地址的 JSON 数组字符串，如 ["https://…/a.jpg"]
     */
    @JSONField(name = "images")
    private String images;

    /**
     * Kept as the server's string; nothing here parses it.
     */
    @JSONField(name = "create_time")
    private String createTime;

    /**
     * Compared only with STATE_HANDLED; the int default 0 counts as pending.
     */
    @JSONField(name = "state")
    private int state;

    /**
     * 平台的回复，未回复时为空
     */
    @JSONField(name = "reply")
    private String reply;

    /**
     * No-argument constructor for fastjson.
     */
    public Feedback() {
    }

    public String getBody() {
        return body;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getImages() {
        return images;
    }

    /**
     * 类型名称，取自 R.array.feedback_type（type 从 1 开始）。类型越界或还没有 Context 时返回 ""。
     */
    public String getTypeText() {
        Context context = ZData.getContext();
        if (context == null) {
            return "";
        }
        String[] types = context.getResources().getStringArray(R.array.feedback_type);
        // For example, type 1 gives types[0], while type 0 or a type past the array's end gives ""
        // rather than an index error.
        if (type < 1 || type > types.length) {
            return "";
        }
        return types[type - 1];
    }

    /**
     * false：状态标签，“已处理” 或 “待处理”；
     * true：处理结果，有回复时就是回复内容，没有回复时给一句对应状态的说明。
     */
    public String getStateText(boolean result) {
        // For example, state 0 with result false gives "待处理", and state 1 with result true and an
        // empty reply gives the handled sentence.
        boolean handled = state == STATE_HANDLED;
        if (!result) {
            return handled ? "已处理" : "待处理";
        }
        // An empty reply counts as no reply.
        if (StringUtil.isNotEmpty(reply)) {
            return reply;
        }
        return handled ? "您的反馈已处理，感谢您的支持" : "您的反馈已收到，我们会尽快处理";
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setType(int type) {
        this.type = type;
    }

    //Parcelable
    @Override
    public int describeContents() {
        // 0 means no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // 读取顺序必须与这里一致
        dest.writeInt(this.type);
        dest.writeString(this.body);
        dest.writeString(this.images);
        dest.writeString(this.createTime);
        dest.writeInt(this.state);
        dest.writeString(this.reply);
    }

    /**
     * Reads an int, three strings, an int and a string in the order writeToParcel wrote them;
     * moving a field in only one place shifts every later value.
     */
    protected Feedback(Parcel in) {
        this.type = in.readInt();
        this.body = in.readString();
        this.images = in.readString();
        this.createTime = in.readString();
        this.state = in.readInt();
        this.reply = in.readString();
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild the object from a Parcel,
     * e.g. when it is read back from Intent extras.
     */
    public static final Creator<Feedback> CREATOR = new Creator<Feedback>() {
        @Override
        public Feedback createFromParcel(Parcel source) {
            return new Feedback(source);
        }

        @Override
        public Feedback[] newArray(int size) {
            return new Feedback[size];
        }
    };
}
