/*
 * Connects an adapter-backed data view to a pull-to-refresh RecyclerView container and routes
 * miner results by start type. Types 1 and 2 replace the list through the parent and turn
 * load-more back on when items exist; type 2 also ends the refresh gesture; type 3 adds a page to
 * the adapter. The container calls onRefresh and onLoadMore, which build miners with this view as
 * observer and tag each with the start type that the result callbacks later read. pageMetaData is
 * replaced on each result and cleared on refresh.
 */
package com.lansadex.android.framework.ui.data;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lansadex.android.framework.R;
import com.lansadex.android.framework.data.DataMiner;
import com.lansadex.android.framework.data.DataMinerGroup;
import com.lansadex.android.framework.data.entity.BaseDataEntity;
import com.lansadex.android.framework.data.entity.BaseMetaDataEntity;
import com.lansadex.android.framework.data.entity.PageMetaData;
import com.lansadex.android.framework.ui.recyclerview.RecyclerViewBaseAdapter;
import com.lansadex.android.framework.util.ListUtil;
import com.lansadex.android.framework.util.TaskUtil;

import java.util.ArrayList;

/**
 * 这个类综合了RecyclerView和PTRFrameLayout的功能。
 * 
 * 使其具备了下拉刷新，上拉加载更多（如果有数据的话），空数据显示点击重新加载，加载中显示动画等默认操作
 * 
 */
public abstract class PTRListDataView<Data> extends AdapterDataView<Data> implements
		PTRRecyclerView.PullToRefreshHandler
{
	/**
	 * Defaults to true; the canRefresh and canLoadMore XML attributes override these values in the
	 * constructor.
	 */
	boolean canRefresh = true;

	boolean canLoadMore = true;

	private OnRefreshListener refreshListener;

	/**
	 * Paging metadata of the latest result; it is null when that result carries none.
	 */
	private PageMetaData pageMetaData;
	/**
	 * Read only in createListView, so setRotation must be called before the list view is created.
	 */
	private boolean rotated = false;
	/**
	 * Load-more trigger mode handed to the container once data loads: 0 loads when the footer
	 * appears, 1 loads when scrolling stops.
	 */
	private int loadMoreModel = 0;

	public PTRListDataView(Context context)
	{
		this(context, null);
	}

	public PTRListDataView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		if (attrs != null)
		{
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PTRListDataView);
			canRefresh = a.getBoolean(R.styleable.PTRListDataView_canRefresh, canRefresh);
			canLoadMore = a.getBoolean(R.styleable.PTRListDataView_canLoadMore, canLoadMore);

			a.recycle();
		}
		if (loadingView instanceof ListLoadingView)
		{
			((ListLoadingView) loadingView).setCanPTRWhenEmpty(true);
		}
	}

	/**
	 * For a group, this recurses into the miner of the last creator, so 3 creators read miner 2.
	 * For any other miner, the data must be a BaseDataEntity or null or the cast throws, and
	 * metadata comes only from a BaseMetaDataEntity.
	 */
	protected PageMetaData extractPageMetaData(DataMiner miner)
	{
		if (miner instanceof DataMinerGroup)
		{
			DataMinerGroup group = (DataMinerGroup) miner;
			int count = group.getCreatorCount();
			return count > 0 ? extractPageMetaData(group.getMiner(count - 1)) : null;
		}
		else
		{
			BaseDataEntity entity = (BaseDataEntity) miner.getData();
			if (entity instanceof BaseMetaDataEntity)
			{
				BaseMetaDataEntity metaEntity = (BaseMetaDataEntity) entity;
				return (PageMetaData) metaEntity.getMetadata();
			}
		}

		return null;
	}

	protected boolean hasData(ArrayList<Data> list)
	{
		return list != null && !list.isEmpty();
	}

	/**
	 * Initial loads use the same miner as pull-to-refresh; createDataMiner is used only for
	 * load-more pages.
	 */
	@Override
	protected final DataMiner createMiner(final DataMiner.DataMinerObserver observer)
	{
		return createRefreshMiner(observer);
	}

	protected abstract DataMiner createDataMiner(final DataMiner.DataMinerObserver observer);

	protected abstract DataMiner createRefreshMiner(final DataMiner.DataMinerObserver observer);

	@Override
	protected View createListView(final RecyclerViewBaseAdapter<Data, ?> adp)
	{
		// The list starts with load-more off and no footer; onDataLoaded turns both on once a
		// first page has items.
		PTRRecyclerView rv = new PTRRecyclerView(getContext());

		rv.setPullToRefreshHandler(this);
		rv.setAdapter(adp);
		rv.setLoadMoreFooterVisible(false);
		setCanLoadMore(canLoadMore);

		rv.setCanRefresh(canRefresh);
		rv.setCanLoadMore(false);
		if (rotated)
		{
			// The adapter is reversed and the whole list is rotated 180 degrees, and the scrollbar
			// moves to the left so it ends up on the right after rotation.
			adp.setReverse(true);
			rv.setVerticalScrollbarPosition(View.SCROLLBAR_POSITION_LEFT);
			rv.setRotation(180);
		}
		return rv;
	}

	public void setCanLoadMore(boolean canLoadMore)
	{
		this.canLoadMore = canLoadMore;
		// When the container does not exist yet, the value is only stored; the next loaded result
		// with items applies it.
		if (contentView != null)
		{
			((PTRRecyclerView) contentView).setCanLoadMore(canLoadMore);
		}
	}

	public void setCanRefresh(boolean canRefresh)
	{
		this.canRefresh = canRefresh;
		if (contentView != null)
		{
			((PTRRecyclerView) contentView).setCanRefresh(canRefresh);
		}
	}

	public void setLoadMoreModel(int model)
	{
		this.loadMoreModel = model;
		if (contentView == null)
		{
			return;
		}
		((PTRRecyclerView) contentView).setLoadMoreModel(model);
	}

	public void setOnRefreshListener(OnRefreshListener listener)
	{
		this.refreshListener = listener;
	}

	@Override
	protected RecyclerView toRecyclerView(View rootView)
	{
		return ((PTRRecyclerView) rootView).getRecyclerView();
	}

	@Override
	public void onDataLoaded(DataMiner miner)
	{
		// Recomputed for every start type, so a load-more page replaces the metadata of earlier
		// pages.
		pageMetaData = extractPageMetaData(miner);

		int type = miner.getStartType();

		// 2 为下拉刷新，3 为加载更多
		if (type == 1 || type == 2)
		{

			super.onDataLoaded(miner);
			// Only a non-empty list turns load-more back on; an empty result leaves the footer
			// off.
			if (data != null && !data.isEmpty())
			{
				TaskUtil.postToMain(new Runnable()
				{
					@Override
					public void run()
					{
						if (PTRListDataView.this.contentView != null)
						{
							PTRRecyclerView prv = (PTRRecyclerView) PTRListDataView.this.contentView;
							prv.setCanLoadMore(canLoadMore);
							prv.setLoadMoreModel(loadMoreModel);
							prv.setLoadMoreFooterVisible(hasData(data));
						}
					}
				});
			}

			if (type == 2)
			{
				TaskUtil.postToMain(new Runnable()
				{
					@Override
					public void run()
					{
						if (PTRListDataView.this.contentView != null)
						{
							((PTRRecyclerView) PTRListDataView.this.contentView).completeRefresh();
						}
					}
				});
			}
		}
		else if (type == 3)
		{
			// Items are extracted before posting; only the adapter update runs in the posted task.
			final ArrayList<Data> items = extractData(miner);

			TaskUtil.postToMain(new Runnable()
			{
				@Override
				public void run()
				{
					if (contentView == null)
					{
						return;
					}
					PTRRecyclerView list = (PTRRecyclerView) contentView;

					// An idle container means no load-more is awaited, for example after a
					// pull-to-refresh cleared it, so this page is dropped.
					if (list.isIdle())
					{
						return;
					}

					list.stopLoading();

					if (ListUtil.isNotEmpty(items))
					{
						PTRListDataView.this.adapter.addData(items);
					}

					// An empty page hides the footer, which stops any further load-more triggers.
					list.setLoadMoreFooterVisible(hasData(items));
				}
			});
		}
	}

	@Override
	public boolean onDataError(DataMiner miner, DataMiner.DataMinerError error)
	{
		// Returns the parent's result for types 1 and 2, true for load-more errors shown in the
		// footer, and false for any other start type.
		int type = miner.getStartType();
		if (1 == type || 2 == type)
		{
			if (2 == type)
			{
				TaskUtil.postToMain(new Runnable()
				{
					@Override
					public void run()
					{
						if (contentView != null)
						{
							((PTRRecyclerView) contentView).completeRefresh();
						}
					}
				});
			}
			return super.onDataError(miner, error);
		}
		else if (3 == type)
		{
			TaskUtil.postToMain(new Runnable()
			{
				@Override
				public void run()
				{
					if (contentView == null)
					{
						return;
					}
					PTRRecyclerView list = (PTRRecyclerView) contentView;

					if (list.isIdle())
					{
						return;
					}

					list.showLoadMoreError();
				}
			});

			return true;
		}

		return false;
	}

	@Override
	public void onRefresh()
	{
		if (refreshListener != null)
		{
			refreshListener.onRefresh(this);
		}
		pageMetaData = null;
		// This view is the observer, so the result comes back through onDataLoaded or onDataError
		// with start type 2.
		DataMiner miner = createRefreshMiner(this);
		miner.setStartType(2);
		miner.fetch(DataMiner.FetchType.OnlyRemote);
	}

	@Override
	public void onLoadMore()
	{
		if (refreshListener != null)
		{
			refreshListener.onLoadMore(this);
		}
		DataMiner miner = createDataMiner(this);
		miner.setStartType(3);
		miner.fetch(DataMiner.FetchType.FailThenStale);
	}

	public PageMetaData getPageMetaData()
	{
		return pageMetaData;
	}

	public RecyclerView getRecyclerView()
	{
		return contentView == null ? null : ((PTRRecyclerView) contentView).getRecyclerView();
	}

	/**
	 * 设置是否翻转180度，一般在一个reverse的列表中显示有用
	 */
	public void setRotation(boolean rotated)
	{
		this.rotated = rotated;
	}
}
