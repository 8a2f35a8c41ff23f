/*
 * Models one video entry from JSON, with its store, counters, flags and the goods shown alongside
 * it as a list of HomeGoodsModel, and makes it parcelable for passing between components. Besides
 * the JSON fields it keeps a local uuid string, generated from a random UUID, that has no
 * annotation and is not parcelled. The no-arg constructor sets that uuid at creation. Objects
 * rebuilt from a Parcel start with it null and receive one on the first getUuid call. The goods
 * list travels as a typed list read back through HomeGoodsModel.CREATOR.
 */
package com.landanix.findsource.model.home;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.lansadex.textile.common.model.BaseModel;

import java.util.List;
import java.util.UUID;

public class VideoModel implements BaseModel, Parcelable {

	@JSONField(name = "class_name")
	private String className;

	@JSONField(name = "comment")
	private int comment;

	@JSONField(name = "create_time")
	private String createTime;

	//视频时长
	@JSONField(name = "duration")
	private String duration;

	@JSONField(name = "goods_list")
	private List<HomeGoodsModel> goodsList;

	/**
	 * isCollect and isLike are ints rather than booleans, holding whatever numbers the JSON
	 * supplies.
	 */
	@JSONField(name = "is_collect")
	private int isCollect;

	@JSONField(name = "is_like")
	private int isLike;

	@JSONField(name = "share")
	private int share;

	@JSONField(name = "store_avatar")
	private String storeAvatar;

	@JSONField(name = "store_id")
	private String storeId;

	@JSONField(name = "store_name")
	private String storeName;

	@JSONField(name = "video_desc")
	private String videoDesc;

	/**
	 * Binds to the key exactly as written, video_dowload_url. The field name differs from it, so
	 * the annotation alone decides which JSON value lands here.
	 */
	@JSONField(name = "video_dowload_url")
	private String videoDownloadUrl;

	@JSONField(name = "video_id")
	private String videoId;

	@JSONField(name = "video_logo")
	private String videoLogo;

	@JSONField(name = "video_name")
	private String videoName;

	@JSONField(name = "video_url")
	private String videoUrl;

	@JSONField(name = "zan_count")
	private int zanCount;

	/**
	 * Has no JSONField mapping and is left out of writeToParcel. A copy made through a Parcel
	 * therefore gets a different uuid from its source object.
	 */
	private String uuid;

	public VideoModel() {
		this.uuid = UUID.randomUUID().toString();
	}

	public String getClassName() {
		return className;
	}

	public int getComment() {
		return comment;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getDuration() {
		return duration;
	}

	public List<HomeGoodsModel> getGoodsList() {
		return goodsList;
	}

	public int getIsCollect() {
		return isCollect;
	}

	public int getIsLike() {
		return isLike;
	}

	public int getShare() {
		return share;
	}

	public String getStoreAvatar() {
		return storeAvatar;
	}

	public String getStoreId() {
		return storeId;
	}

	public String getStoreName() {
		return storeName;
	}

	/**
	 * Fills uuid when it is null or empty, which is the case for instances built by
	 * VideoModel(Parcel). Once set, repeated calls return the same string for that object.
	 */
	public String getUuid() {
		if (TextUtils.isEmpty(uuid)) {
			uuid = UUID.randomUUID().toString();
		}
		return uuid;
	}

	public String getVideoDesc() {
		return videoDesc;
	}

	public String getVideoDownloadUrl() {
		return videoDownloadUrl;
	}

	public String getVideoId() {
		return videoId;
	}

	public String getVideoLogo() {
		return videoLogo;
	}

	public String getVideoName() {
		return videoName;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public int getZanCount() {
		return zanCount;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public void setComment(int comment) {
		this.comment = comment;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public void setGoodsList(List<HomeGoodsModel> goodsList) {
		this.goodsList = goodsList;
	}

	public void setIsCollect(int isCollect) {
		this.isCollect = isCollect;
	}

	public void setIsLike(int isLike) {
		this.isLike = isLike;
	}

	public void setShare(int share) {
		this.share = share;
	}

	public void setStoreAvatar(String storeAvatar) {
		this.storeAvatar = storeAvatar;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public void setVideoDesc(String videoDesc) {
		this.videoDesc = videoDesc;
	}

	public void setVideoDownloadUrl(String videoDownloadUrl) {
		this.videoDownloadUrl = videoDownloadUrl;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public void setVideoLogo(String videoLogo) {
		this.videoLogo = videoLogo;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public void setZanCount(int zanCount) {
		this.zanCount = zanCount;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes 18 values in the order VideoModel(Parcel) reads them. videoDownloadUrl comes
		// last, after zanCount, rather than next to videoUrl, and uuid is not written.
		dest.writeString(this.className);
		dest.writeInt(this.comment);
		dest.writeString(this.createTime);
		dest.writeString(this.duration);
		dest.writeTypedList(this.goodsList);
		dest.writeInt(this.isCollect);
		dest.writeInt(this.isLike);
		dest.writeInt(this.share);
		dest.writeString(this.storeAvatar);
		dest.writeString(this.storeId);
		dest.writeString(this.storeName);
		dest.writeString(this.videoDesc);
		dest.writeString(this.videoId);
		dest.writeString(this.videoLogo);
		dest.writeString(this.videoName);
		dest.writeString(this.videoUrl);
		dest.writeInt(this.zanCount);
		dest.writeString(this.videoDownloadUrl);
	}

	/**
	 * Does not run the no-arg constructor, so uuid stays null here until getUuid assigns one.
	 */
	protected VideoModel(Parcel in) {
		this.className = in.readString();
		this.comment = in.readInt();
		this.createTime = in.readString();
		this.duration = in.readString();
		// Rebuilds each goods item with HomeGoodsModel.CREATOR. A null list written on the other
		// side comes back as null.
		this.goodsList = in.createTypedArrayList(HomeGoodsModel.CREATOR);
		this.isCollect = in.readInt();
		this.isLike = in.readInt();
		this.share = in.readInt();
		this.storeAvatar = in.readString();
		this.storeId = in.readString();
		this.storeName = in.readString();
		this.videoDesc = in.readString();
		this.videoId = in.readString();
		this.videoLogo = in.readString();
		this.videoName = in.readString();
		this.videoUrl = in.readString();
		this.zanCount = in.readInt();
		this.videoDownloadUrl = in.readString();
	}

	public static final Parcelable.Creator<VideoModel> CREATOR = new Parcelable.Creator<VideoModel>() {
		@Override
		public VideoModel createFromParcel(Parcel source) {
			return new VideoModel(source);
		}

		@Override
		public VideoModel[] newArray(int size) {
			return new VideoModel[size];
		}
	};
}
