/*
 * Describes one goods item received as JSON, with fastjson annotations mapping snake_case keys to
 * fields, and lets the item travel through a Parcel. Serialization writes the fields in a
 * different order from their declaration, with vgId first and createTime last. The Parcel
 * constructor reads them back in that same sequence. VideoModel's parcel code relies on CREATOR to
 * rebuild its goods list.
 */
package com.landanix.findsource.model.home;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;
import com.lansadex.textile.common.model.BaseModel;

public class HomeGoodsModel implements BaseModel, Parcelable {

	@JSONField(name = "create_time")
	private String createTime;

	@JSONField(name = "goods_id")
	private String goodsId;

	@JSONField(name = "goods_images")
	private String goodsImages;

	@JSONField(name = "goods_name")
	private String goodsName;

	/**
	 * The price is held as a whole int, while the ids arrive as strings.
	 */
	@JSONField(name = "goods_price")
	private int goodsPrice;

	@JSONField(name = "vg_id")
	private String vgId;

	@JSONField(name = "video_id")
	private String videoId;

	public HomeGoodsModel() {
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public String getGoodsImages() {
		return goodsImages;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public int getGoodsPrice() {
		return goodsPrice;
	}

	public String getVgId() {
		return vgId;
	}

	public String getVideoId() {
		return videoId;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public void setGoodsImages(String goodsImages) {
		this.goodsImages = goodsImages;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public void setGoodsPrice(int goodsPrice) {
		this.goodsPrice = goodsPrice;
	}

	public void setVgId(String vgId) {
		this.vgId = vgId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Parcel data carries no field names, so this order must match HomeGoodsModel(Parcel)
		// exactly. The int price sits at the sixth position, between strings.
		dest.writeString(this.vgId);
		dest.writeString(this.videoId);
		dest.writeString(this.goodsId);
		dest.writeString(this.goodsName);
		dest.writeString(this.goodsImages);
		dest.writeInt(this.goodsPrice);
		dest.writeString(this.createTime);
	}

	/**
	 * Reads values by position, so a Parcel not produced by this class's writeToParcel yields
	 * misaligned fields.
	 */
	protected HomeGoodsModel(Parcel in) {
		this.vgId = in.readString();
		this.videoId = in.readString();
		this.goodsId = in.readString();
		this.goodsName = in.readString();
		this.goodsImages = in.readString();
		this.goodsPrice = in.readInt();
		this.createTime = in.readString();
	}

	public static final Parcelable.Creator<HomeGoodsModel> CREATOR = new Parcelable.Creator<HomeGoodsModel>() {
		@Override
		public HomeGoodsModel createFromParcel(Parcel source) {
			return new HomeGoodsModel(source);
		}

		@Override
		public HomeGoodsModel[] newArray(int size) {
			return new HomeGoodsModel[size];
		}
	};
}
