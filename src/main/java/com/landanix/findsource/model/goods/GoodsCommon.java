/*
 * Holds the shared description of a fabric item: three category levels with their names, name,
 * body, images, video, attribute and spec text, and timestamps. fastjson fills these from
 * snake_case JSON keys, and Android passes the object between components as a Parcelable. The
 * Parcel constructor and writeToParcel carry every String field in one fixed sequence of fifteen
 * values, so the two must always be changed together.
 */
package com.landanix.findsource.model.goods;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.collection.ArrayMap;

import com.alibaba.fastjson.annotation.JSONField;
import com.lansadex.textile.common.model.BaseModel;

import java.util.ArrayList;

/**
 * 面料信息公共模块
 */
public class GoodsCommon implements BaseModel, Parcelable {
    /**
     * Android looks up this public static field by the name CREATOR to rebuild instances from a
     * Parcel, so its name and modifiers must stay as they are.
     */
    public static final Creator<GoodsCommon> CREATOR = new Creator<GoodsCommon>() {
        @Override
        public GoodsCommon createFromParcel(Parcel source) {
            return new GoodsCommon(source);
        }

        @Override
        public GoodsCommon[] newArray(int size) {
            // Only allocates the array; each slot starts null and is filled by the caller.
            return new GoodsCommon[size];
        }
    };

    /**
     * 创建时间
     */
    @JSONField(name = "create_time")
    private String createTime;

    /**
     * 一级分类
     */
    @JSONField(name = "gc_id_1")
    private String gcId1;

    /**
     * Display name paired with gcId1 and filled from gc_id_1_name; the same id and name pairing
     * repeats for levels two and three.
     */
    @JSONField(name = "gc_id_1_name")
    private String gcId1Name;

    /**
     * 二级分类
     */
    @JSONField(name = "gc_id_2")
    private String gcId2;

    @JSONField(name = "gc_id_2_name")
    private String gcId2Name;

    /**
     * 三级分类
     */
    @JSONField(name = "gc_id_3")
    private String gcId3;

    @JSONField(name = "gc_id_3_name")
    private String gcId3Name;

    /**
     * 面料详情
     */
    @JSONField(name = "goods_body")
    private String goodsBody;

    /**
     * 面料标识ID
     */
    @JSONField(name = "goods_common_id")
    private String goodsCommonId;


    /**
     * Kept as one raw String exactly as the JSON gives it; this class does no splitting or URL
     * handling on it.
     */
    @JSONField(name = "goods_images")
    private String goodsImages;

    /**
     * 面料名称
     */
    @JSONField(name = "goods_name")
    private String goodsName;

    /**
     * 面料规格详情文字
     */
    @JSONField(name = "goods_spec_text")
    private String goodsSpecText;

    /**
     * 面料视频
     */
    @JSONField(name = "goods_video")
    private String goodsVideo;

    /**
     * 属性规格
     */
    @JSONField(name = "goods_attr")
    private String goodsAttr;

    /**
     * 最后更新时间
     */
    @JSONField(name = "update_time")
    private String updateTime;

    /**
     * Each key maps to a list of GoodsSpec entries; the field stays null until JSON parsing or
     * setSpecList supplies a value.
     */
    @JSONField(name = "spec_list")
    private ArrayMap<String, ArrayList<GoodsSpec>> specList;

    /**
     * Lets fastjson and callers create an empty instance, with every field starting null.
     */
    public GoodsCommon() {
    }

    /**
     * Reads values in exactly the order writeToParcel writes them, because a Parcel carries no
     * field names. Adding, removing or reordering a read on one side alone shifts every later
     * value; for example, swapping the gcId1 and gcId1Name reads would put the id into the name
     * field and the name into the id field.
     */
    protected GoodsCommon(Parcel in) {
        this.createTime = in.readString();
        this.gcId1 = in.readString();
        this.gcId1Name = in.readString();
        this.gcId2 = in.readString();
        this.gcId2Name = in.readString();
        this.gcId3 = in.readString();
        this.gcId3Name = in.readString();
        this.goodsBody = in.readString();
        this.goodsCommonId = in.readString();
        this.goodsImages = in.readString();
        this.goodsName = in.readString();
        this.goodsSpecText = in.readString();
        this.goodsVideo = in.readString();
        this.goodsAttr = in.readString();
        this.updateTime = in.readString();
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getGcId1() {
        return gcId1;
    }

    public String getGcId1Name() {
        return gcId1Name;
    }

    public String getGcId2() {
        return gcId2;
    }

    public String getGcId2Name() {
        return gcId2Name;
    }

    public String getGcId3() {
        return gcId3;
    }

    public String getGcId3Name() {
        return gcId3Name;
    }

    public String getGoodsAttr() {
        return goodsAttr;
    }

    public String getGoodsBody() {
        return goodsBody;
    }

    public String getGoodsCommonId() {
        return goodsCommonId;
    }

    public String getGoodsImages() {
        return goodsImages;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsSpecText() {
        return goodsSpecText;
    }

    public String getGoodsVideo() {
        return goodsVideo;
    }

    public ArrayMap<String, ArrayList<GoodsSpec>> getSpecList() {
        return specList;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setGcId1(String gcId1) {
        this.gcId1 = gcId1;
    }

    public void setGcId1Name(String gcId1Name) {
        this.gcId1Name = gcId1Name;
    }

    public void setGcId2(String gcId2) {
        this.gcId2 = gcId2;
    }

    public void setGcId2Name(String gcId2Name) {
        this.gcId2Name = gcId2Name;
    }

    public void setGcId3(String gcId3) {
        this.gcId3 = gcId3;
    }

    public void setGcId3Name(String gcId3Name) {
        this.gcId3Name = gcId3Name;
    }

    public void setGoodsAttr(String goodsAttr) {
        this.goodsAttr = goodsAttr;
    }

    public void setGoodsBody(String goodsBody) {
        this.goodsBody = goodsBody;
    }

    public void setGoodsCommonId(String goodsCommonId) {
        this.goodsCommonId = goodsCommonId;
    }

    public void setGoodsImages(String goodsImages) {
        this.goodsImages = goodsImages;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setGoodsSpecText(String goodsSpecText) {
        this.goodsSpecText = goodsSpecText;
    }

    public void setGoodsVideo(String goodsVideo) {
        this.goodsVideo = goodsVideo;
    }

    public void setSpecList(ArrayMap<String, ArrayList<GoodsSpec>> specList) {
        this.specList = specList;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcel holds no file descriptors, which matches the plain Strings
        // written below.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Start of the fixed write order, which must stay in step with the Parcel constructor.
        // writeString accepts null and readString returns it as null, so unset fields come back
        // unset.
        dest.writeString(this.createTime);
        dest.writeString(this.gcId1);
        dest.writeString(this.gcId1Name);
        dest.writeString(this.gcId2);
        dest.writeString(this.gcId2Name);
        dest.writeString(this.gcId3);
        dest.writeString(this.gcId3Name);
        dest.writeString(this.goodsBody);
        dest.writeString(this.goodsCommonId);
        dest.writeString(this.goodsImages);
        dest.writeString(this.goodsName);
        dest.writeString(this.goodsSpecText);
        dest.writeString(this.goodsVideo);
        dest.writeString(this.goodsAttr);
        dest.writeString(this.updateTime);
    }
}
