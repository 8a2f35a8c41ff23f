/*
 * Carries the mall-wide settings delivered as JSON: name, logos, description, nested area
 * categories and comma-joined hot search terms. fastjson fills the fields through the annotated
 * keys. The two hot-key getters turn the raw search strings into lists on each call. When
 * parcelled, the area list is written first as a typed list of AreaClass and restored through
 * AreaClass.CREATOR, followed by nine strings in a fixed order.
 */
package com.landanix.findsource.model.home;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.lansadex.textile.common.model.BaseModel;

import java.util.ArrayList;
import java.util.Arrays;

public class MallSetting implements BaseModel, Parcelable {

	@JSONField(name = "area_class")
	private ArrayList<AreaClass> areaClass;

	@JSONField(name = "mall_logo")
	private String mallLogo;

	@JSONField(name = "mall_name")
	private String mallName;

	/**
	 * Bound to the key zyt_desc rather than a mall_ key. The annotation, not the field name,
	 * decides which JSON value lands here.
	 */
	@JSONField(name = "zyt_desc")
	private String mallDesc;

	@JSONField(name = "mall_wx_logo")
	private String mallWxLogo;

	@JSONField(name = "article_class")
	private String articleClass;

	@JSONField(name = "bottom")
	private String bottom;

	@JSONField(name = "bottom_article")
	private String bottomArticle;

	@JSONField(name = "hot_search")
	private String hotSearch;

	@JSONField(name = "hot_store_search")
	private String hotStoreSearch;

	public MallSetting() {
	}

	public ArrayList<AreaClass> getAreaClass() {
		return areaClass;
	}

	public String getArticleClass() {
		return articleClass;
	}

	public String getBottom() {
		return bottom;
	}

	public String getBottomArticle() {
		return bottomArticle;
	}

	/**
	 * Splits hotSearch on commas into a new mutable list on each call, so callers may edit it
	 * without changing the stored string. Null or empty input gives null, not an empty list. For
	 * "silk,linen," the result is [silk, linen], because String.split drops trailing empty pieces.
	 * "silk,,linen" keeps an empty middle entry, and spaces around terms are kept.
	 */
	public ArrayList<String> getHotKeyList() {
		return TextUtils.isEmpty(hotSearch) ? null : new ArrayList<String>(Arrays.asList(hotSearch.split(",")));
	}

	public String getHotSearch() {
		return hotSearch;
	}

	public String getHotStoreSearch() {
		return hotStoreSearch;
	}

	public String getMallDesc() {
		return mallDesc;
	}

	public String getMallLogo() {
		return mallLogo;
	}

	public String getMallName() {
		return mallName;
	}

	public String getMallWxLogo() {
		return mallWxLogo;
	}

	/**
	 * Applies the same splitting rules as getHotKeyList to hotStoreSearch, including returning
	 * null for a null or empty value.
	 */
	public ArrayList<String> getStoreHotKeyList() {
		return TextUtils.isEmpty(hotStoreSearch) ? null : new ArrayList<String>(Arrays.asList(hotStoreSearch.split(",")));
	}

	public void setAreaClass(ArrayList<AreaClass> areaClass) {
		this.areaClass = areaClass;
	}

	public void setArticleClass(String articleClass) {
		this.articleClass = articleClass;
	}

	public void setBottom(String bottom) {
		this.bottom = bottom;
	}

	public void setBottomArticle(String bottomArticle) {
		this.bottomArticle = bottomArticle;
	}

	public void setHotSearch(String hotSearch) {
		this.hotSearch = hotSearch;
	}

	public void setHotStoreSearch(String hotStoreSearch) {
		this.hotStoreSearch = hotStoreSearch;
	}

	public void setMallDesc(String mallDesc) {
		this.mallDesc = mallDesc;
	}

	public void setMallLogo(String mallLogo) {
		this.mallLogo = mallLogo;
	}

	public void setMallName(String mallName) {
		this.mallName = mallName;
	}

	public void setMallWxLogo(String mallWxLogo) {
		this.mallWxLogo = mallWxLogo;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeTypedList marks a null list distinctly, so createTypedArrayList in the Parcel
		// constructor gives back null rather than an empty list. mallDesc is written last even
		// though it is declared fourth.
		dest.writeTypedList(this.areaClass);
		dest.writeString(this.mallLogo);
		dest.writeString(this.mallName);
		dest.writeString(this.mallWxLogo);
		dest.writeString(this.articleClass);
		dest.writeString(this.bottom);
		dest.writeString(this.bottomArticle);
		dest.writeString(this.hotSearch);
		dest.writeString(this.hotStoreSearch);
		dest.writeString(this.mallDesc);
	}

	protected MallSetting(Parcel in) {
		this.areaClass = in.createTypedArrayList(AreaClass.CREATOR);
		this.mallLogo = in.readString();
		this.mallName = in.readString();
		this.mallWxLogo = in.readString();
		this.articleClass = in.readString();
		this.bottom = in.readString();
		this.bottomArticle = in.readString();
		this.hotSearch = in.readString();
		this.hotStoreSearch = in.readString();
		this.mallDesc = in.readString();
	}

	public static final Parcelable.Creator<MallSetting> CREATOR = new Parcelable.Creator<MallSetting>() {
		@Override
		public MallSetting createFromParcel(Parcel source) {
			return new MallSetting(source);
		}

		@Override
		public MallSetting[] newArray(int size) {
			return new MallSetting[size];
		}
	};
}
