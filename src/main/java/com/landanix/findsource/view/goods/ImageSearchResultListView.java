/*
 * Shows the goods matched by an image search. A single header displays the searched image, and the
 * goods list comes from uploading that image file as JPEG through GoodsMiners.searchGoodsByImage.
 * setImagePath stores the path that the header miner, the header binding and the upload all read,
 * then calls refresh, so the path must be set before any data loads. Pull-to-refresh and load-more
 * are turned off, and reload puts the list in grid mode. Clicking an item opens its detail screen
 * and raises its click count locally.
 */
package com.landanix.findsource.view.goods;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.landanix.findsource.R;
import com.landanix.findsource.activities.GoodsDetailActivity;
import com.landanix.findsource.model.goods.GoodsModel;
import com.landanix.findsource.model.goods.ImageSearchModel;
import com.landanix.findsource.service.GoodsMiners;
import com.landanix.findsource.view.goods.holder.GoodsGridItemHolder;
import com.landanix.findsource.view.goods.holder.GoodsListItemHolder;
import com.lansadex.android.framework.data.DataMiner;
import com.lansadex.android.framework.data.DataMinerGroup;
import com.lansadex.android.framework.data.UploadFile;
import com.lansadex.android.framework.data.ZData;
import com.lansadex.android.framework.data.entity.BaseDataEntity;
import com.lansadex.android.framework.image.ZImageView;
import com.lansadex.android.framework.ui.data.Bindable;
import com.lansadex.android.framework.ui.data.PTRHeaderListDataView;
import com.lansadex.android.framework.ui.recyclerview.RecyclerViewBaseAdapter;
import com.lansadex.android.framework.ui.recyclerview.SimpleViewHolder;
import com.lansadex.android.framework.util.ViewUtil;
import com.lansadex.textile.common.tools.BackTotopUtil;

import java.io.File;
import java.util.ArrayList;

public class ImageSearchResultListView extends PTRHeaderListDataView<GoodsModel> {

	private String imagePath;

	private RecyclerViewBaseAdapter<GoodsModel, SimpleViewHolder> adapter;
	/**
	 * Read by getViewType: 0 picks list holders, any other value picks grid holders; the shown
	 * code only ever sets 1.
	 */
	private int viewMode = 1;

	public ImageSearchResultListView(Context context) {
		this(context, null);
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
		refresh();
	}

	@Override
	protected View createHeaderView(int headerViewType) {
		return inflate(getContext(), R.layout.header_image_search_goods, null);
	}

	@Override
	protected RecyclerViewBaseAdapter<GoodsModel, ?> newAdapter() {
		adapter = new RecyclerViewBaseAdapter<GoodsModel, SimpleViewHolder>() {

			// 0 selects the list item holder, anything else the grid item holder
			@Override
			protected int getViewType(int position) {
				return viewMode;
			}

			@Override
			protected SimpleViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
				if (viewType == 0)
					return new GoodsListItemHolder(parent.getContext());
				else
					return new GoodsGridItemHolder(parent.getContext());
			}

			@Override
			protected void onBindItemViewHolder(SimpleViewHolder holder, GoodsModel item, int position) {
				((Bindable) holder).bind(item);
			}
		};
		// The activity starts first, then the item's goodsClick is raised by one in memory so its
		// holder shows the new count. Position indexes items only, so the header count is added to
		// reach the adapter row to redraw.
		adapter.setOnItemClickListener((view, item, position) -> {
			// 跳转商品详情
			getContext().startActivity(GoodsDetailActivity.createIntent(getContext(), item.getGoodsId()));

			GoodsModel goodsModel = adapter.getItem(position);

			adapter.getItem(position).setGoodsClick(goodsModel.getGoodsClick() + 1);
			adapter.notifyItemChanged(position + adapter.getHeaderViewCount());


		});
		return adapter;
	}

	public void reload() {

			// Returns without change until newAdapter has built the adapter.
			if (adapter == null) return;
			// Background, view mode and layout are reset together so grid holders are bound in the
			// staggered layout.
			adapter.setItemBackground(R.drawable.ui_transparent_bg_selector);
			this.viewMode = 1;
			setStaggeredLayout(2, null);
			adapter.notifyDataSetChanged();
		}

	public ImageSearchResultListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		setCanLoadMore(false);
		setCanRefresh(false);
		setBackgroundResource(R.color.common_bg_dark);

		reload();
	}

	@Override
	protected void bindHeader(int type, View itemConvertView, DataMinerGroup miners) {
		// 处理匹配结果列表头部
		((ZImageView) ViewUtil.findView(itemConvertView, R.id.image)).loadImage(imagePath);
	}

	@Override
	protected ArrayList<GoodsModel> loadList(DataMiner miner) {
		// The miner may deliver either the wrapped search response or a plain list. A null
		// response body yields a null list rather than an exception.
		if (miner.getData() instanceof GoodsMiners.ImageSearchListEntity) {
			// 处理匹配结果列表内容
			ImageSearchModel list = ((GoodsMiners.ImageSearchListEntity) miner.getData()).getResponseData();
			return list == null ? null : list.getGoodsList();
		} else
			return (ArrayList<GoodsModel>) miner.getData();
	}

	@Override
	protected int getHeaderCount() {
		return 1;
	}

	@Override
	protected DataMiner createHeaderMiner(int headerIndex, DataMiner.DataMinerObserver observer) {
		DataMiner.DataMinerBuilder builder = new DataMiner.DataMinerBuilder();
		// The header data is just the local image path, no request is made
		builder.setLocalJob(() -> {
			BaseDataEntity<String> data = new BaseDataEntity<>();
			data.setResponseStatus(0);
			data.setResponseData(imagePath);
			return data;
		});
		builder.setObserver(observer);
		return builder.build();
	}

	@Override
	protected DataMiner createDependentMiner(DataMiner dependentHeaderMiner, DataMiner.DataMinerObserver observer) {
		// imagePath must be non-null here, since new File(null) throws NullPointerException; the
		// file is uploaded as image/jpeg whatever its real format.
		return ZData.getMiner(GoodsMiners.class).searchGoodsByImage(new UploadFile("image/jpeg", new File(imagePath)),
				observer);
	}

	@Override
	protected DataMiner createContentMiner(DataMiner.DataMinerObserver observer) {
		// Null because all list content comes from the dependent image-search miner.
		return null;
	}

	@Override
	protected View createListView(RecyclerViewBaseAdapter<GoodsModel, ?> adapter) {
		View listView = super.createListView(adapter);
		// Adds back-to-top behaviour to the recycler view inside the created list view.
		BackTotopUtil.attachDefaultBackToTop(toRecyclerView(listView));
		return listView;
	}
}
