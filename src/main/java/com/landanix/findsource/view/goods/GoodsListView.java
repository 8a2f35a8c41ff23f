/*
 * Pages goods through a pull-to-refresh list and hands the loading work to a pluggable
 * MinerProvider. The base view asks for either a refresh miner or a next-page miner; this class
 * keeps the page counter and passes it to the provider, which also turns finished miners into rows
 * and says whether more pages exist. Without a provider the miner methods return null and
 * extraction falls back to the base class. Rows render as list items (view type 0) or two-column
 * grid cells (view type 1), chosen by the shared viewMode field, which the two background methods
 * switch together with the layout manager.
 */
package com.landanix.findsource.view.goods;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.landanix.findsource.R;
import com.landanix.findsource.activities.GoodsDetailActivity;
import com.landanix.findsource.model.goods.GoodsModel;
import com.landanix.findsource.view.goods.holder.GoodsGridItemHolder;
import com.landanix.findsource.view.goods.holder.GoodsListItemHolder;
import com.lansadex.android.framework.data.DataMiner;
import com.lansadex.android.framework.ui.data.Bindable;
import com.lansadex.android.framework.ui.data.PTRListDataView;
import com.lansadex.android.framework.ui.recyclerview.RecyclerViewBaseAdapter;
import com.lansadex.android.framework.ui.recyclerview.SimpleViewHolder;
import com.lansadex.textile.common.tools.BackTotopUtil;

import java.util.ArrayList;

/**
 * 商品列表（可下拉刷新、上拉加载的列表）
 */
public class GoodsListView extends PTRListDataView<GoodsModel> {
    /**
     * Assigned in createAdapter; the background switchers return without effect while it is still
     * null.
     */
    private RecyclerViewBaseAdapter<GoodsModel, SimpleViewHolder> adapter;
    /**
     * createMiner receives the page number computed here, extractItems turns a finished miner into
     * rows, and hasMoreData replaces the base class's check for a further page.
     */
    public interface MinerProvider {
        DataMiner createMiner(int page, DataMiner.DataMinerObserver observer);
        ArrayList<GoodsModel> extractItems(DataMiner miner);
        boolean hasMoreData();
    }

    /**
     * May stay null, in which case no miner is created and extraction uses the base
     * implementation.
     */
    private MinerProvider provider;
    /**
     * Page number for the next request, starting at 1; a refresh resets it and each load-more
     * raises it by one, a failed load-more lowers it again.
     */
    private int pageIndex = 1;

    public GoodsListView(Context context) {
        this(context, null);
    }

    @Override
    protected DataMiner createRefreshMiner(DataMiner.DataMinerObserver observer) {
        // A refresh always restarts at page 1, so the first load-more after it asks for page 2.
        pageIndex = 1;
        if (provider != null)
            return provider.createMiner(pageIndex, observer);
        return null;
    }

    @Override
    protected DataMiner createDataMiner(DataMiner.DataMinerObserver observer) {
        // Raised before the request is built, so the provider sees the page being asked for;
        // onDataError lowers it again if that load fails.
        pageIndex ++;
        if (provider != null)
            return provider.createMiner(pageIndex, observer);
        return null;
    }

    @Override
    public boolean onDataError(DataMiner miner, DataMiner.DataMinerError error) {
        // A failed load-more gives its page back, so the retry asks for the same page.
        if (miner.getStartType() == 3) pageIndex--;
        return super.onDataError(miner, error);
    }

    @Override
    protected View createListView(RecyclerViewBaseAdapter<GoodsModel, ?> adapter) {
        View view = super.createListView(adapter);
        // Adds the back-to-top helper to the recycler view inside the list view the base class
        // built.
        BackTotopUtil.attachDefaultBackToTop(toRecyclerView(view));
        return view;
    }

    @Override
    protected ArrayList<GoodsModel> extractData(DataMiner miner) {
        if (provider != null) {
            return provider.extractItems(miner);
        }
        return super.extractData(miner);
    }

    @Override
    protected boolean hasData(ArrayList<GoodsModel> items) {
        // With a provider the items argument is not consulted; the answer comes from hasMoreData
        // alone.
        if (provider != null) {
            return provider.hasMoreData();
        }
        return super.hasData(items);
    }

    /**
     * 0 selects GoodsListItemHolder and any other value GoodsGridItemHolder; getViewType reads it
     * for every row, so changing it needs notifyDataSetChanged before the rows switch.
     */
    private int viewMode = 0;

    @Override
    protected RecyclerViewBaseAdapter<GoodsModel, ?> createAdapter() {
        adapter = new RecyclerViewBaseAdapter<GoodsModel, SimpleViewHolder>() {
            @Override
            protected int getViewType(int position) {
                // All rows share one view type, so the whole list changes style at once.
                return viewMode;
            }

            @Override
            protected SimpleViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
                return viewType == 0 ? new GoodsListItemHolder(parent.getContext()) : new GoodsGridItemHolder(parent.getContext());
            }

            @Override
            protected void onBindItemViewHolder(SimpleViewHolder holder, GoodsModel bean, int position) {
                ((Bindable<GoodsModel>)holder).bind(bean);
            }
        };
        adapter.setOnItemClickListener(new RecyclerViewBaseAdapter.OnItemClickListener<GoodsModel>() {
            @Override
            public void onItemClick(View v, GoodsModel goods, int position) {
                // Opens the detail screen, then adds one to the click counter of the model in
                // memory and redraws only that row so the new count shows.
                getContext().startActivity(GoodsDetailActivity.createIntent(getContext(), goods.getGoodsId()));
                adapter.getItem(position).setGoodsClick(adapter.getItem(position).getGoodsClick() + 1);
                adapter.notifyItemChanged(position);
            }
        });
        return adapter;
    }

    public void useTransparentBackground() {
        if (adapter == null) return;
        adapter.setItemBackground(R.drawable.ui_transparent_bg_selector);
        // Set before notifyDataSetChanged so the rebound rows are created with the grid holder.
        viewMode = 1;
        setGridLayout(2, null);
        adapter.notifyDataSetChanged();
    }

    public void useDefaultBackground() {
        if (adapter == null) return;
        adapter.setItemBackground(R.drawable.ui_bg_selector);
        setLinearLayout(getContext().getResources().getColor(R.color.line_color));
        viewMode = 0;
        adapter.notifyDataSetChanged();
    }

    public void setProvider(MinerProvider provider) {
        this.provider = provider;
    }

    /**
     * Both constructors end here and apply the grid style; useTransparentBackground does nothing
     * if the adapter does not exist yet at this point.
     */
    public GoodsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        useTransparentBackground();
    }
}
