/*
 * Lists a store's videos as a three-column grid under a tab row of video classes. A load first
 * runs the class-list header miner. The list miner depends on it: it takes the first class when
 * none is chosen and starts at page 1 with 12 videos a page, while each load-more asks for the
 * next page. Choosing a tab stores its class id and reloads both, and tapping a video opens the
 * video list screen with the current class, page and position.
 */
package com.landanix.findsource.view.store;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landanix.findsource.R;
import com.landanix.findsource.activities.StoreVideoListActivity;
import com.landanix.findsource.model.home.VideoModel;
import com.landanix.findsource.model.store.StoreVideoClass;
import com.landanix.findsource.service.StoreMiners;
import com.lansadex.android.framework.data.DataMiner;
import com.lansadex.android.framework.data.DataMinerGroup;
import com.lansadex.android.framework.data.ZData;
import com.lansadex.android.framework.data.entity.BaseListData;
import com.lansadex.android.framework.image.ZImageView;
import com.lansadex.android.framework.ui.data.PTRHeaderListDataView;
import com.lansadex.android.framework.ui.recyclerview.RecyclerViewBaseAdapter;
import com.lansadex.android.framework.ui.recyclerview.SimpleViewHolder;
import com.lansadex.android.framework.util.ListUtil;
import com.lansadex.android.framework.util.StringUtil;
import com.lansadex.android.framework.util.ViewUtil;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

public class StoreVideoCategoryView extends PTRHeaderListDataView<VideoModel> {

    /**
     * storeId must be set before loading because both miners read it; classId keeps its current
     * value.
     */
    public void setStoreId(String storeId) {
        this.storeId = storeId;
        loadData();
    }

    private String storeId;
    /**
     * Stays null until the dependent miner or a tab sets it; null means the first class is used.
     */
    private String classId;

    public StoreVideoCategoryView(Context context) {
        this(context, null);
    }

    public StoreVideoCategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Three columns, with pull-to-refresh turned off.
        setGridLayout(3);
        setCanRefresh(false);
        setBackgroundResource(R.color.common_bg_dark);

    }

    @Override
    protected DataMiner createContentMiner(DataMiner.DataMinerObserver observer) {
        // The page is raised before the request, so a load-more after page 1 asks for page 2.
        pageIndex++;
        DataMiner dataMiner = ZData.getMiner(StoreMiners.class).getStoreVideos(storeId,  classId, pageIndex, 12, observer);
        dataMiner.setShowError(false);
        return dataMiner;
    }

    @Override
    public boolean onDataError(DataMiner miner, DataMiner.DataMinerError error) {
        // A failed load-more gives its page back, so the retry asks for the same page.
        if (miner.getStartType() == 3) pageIndex--;
        return super.onDataError(miner, error);
    }

    @Override
    protected View createHeaderView(int header) {
        // Only header 0 exists, because getHeaderCount returns 1; any other index gets null.
        if (header == 0) {
            return View.inflate(getContext(), R.layout.header_store_detail_tab, null);
        }
        return null;
    }

    @Override
    protected int getStickHeader() {
        return super.getStickHeader();
    }

    @Override
    protected void bindHeader(int header, View headerView, DataMinerGroup dataMinerGroup) {
        if (header == 0) {
            // Header 0 is also header miner 0, whose data is the class list.
            StoreMiners.StoreVideoClassListEntity listEntity = (StoreMiners.StoreVideoClassListEntity) dataMinerGroup.getMiner(header).getData();
            ArrayList<StoreVideoClass> classes = listEntity.getResponseData();
            TabLayout tabLayout = ViewUtil.findView(headerView, R.id.tab_layout);
            // The old listener is dropped first, so rebuilding and reselecting the tabs does not
            // start a load of its own.
            tabLayout.clearOnTabSelectedListeners();
            tabLayout.removeAllTabs();
            int count = ListUtil.sizeOf(classes);
            for (int i = 0; i < count; i++) {
                StoreVideoClass shopCategory = classes.get(i);
                TabLayout.Tab tab = tabLayout.newTab();
                tab.setText(shopCategory.getClassName());
                // The tab id is the list index, so the listener can map a tab back to its class.
                tab.setId(i);
                tabLayout.addTab(tab);
                // Keeps the chosen class selected after a reload.
                if (StringUtil.isEqual(classId, shopCategory.getVcId())) {
                    tab.select();
                }
            }
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    int index = tab.getId();
                    // classes is the list captured at this bind, so tab ids are only valid against
                    // it.
                    String categoryId = classes.get(index).getVcId();
                    // Keep the other copy of the header (sticky or inline) on the same tab
                    View stickHeaderView;
                    if (headerView == getStickHeaderView())
                        stickHeaderView = getStickView();
                    else
                        stickHeaderView = getStickHeaderView();

                    if (stickHeaderView != null) {
                        TabLayout tabLayout = stickHeaderView.findViewById(R.id.tab_layout);
                        tabLayout.setScrollPosition(index, 0, true);
                    }
                    // Choosing the class already shown only syncs the other header and loads
                    // nothing.
                    if (StringUtil.isEqual(classId, categoryId)) return;
                    classId = categoryId;
                    // Reloading runs the header and list miners again, and the dependent miner
                    // restarts the new class at page 1.
                    loadData();
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
        }
    }

    @Override
    protected boolean hasData(ArrayList<VideoModel> list) {
        // Only a full page of 12 means more may follow: 12 videos keep paging on, while 7 end it.
        return super.hasData(list) && ListUtil.sizeOf(list) >= 12;
    }

    @Override
    protected RecyclerViewBaseAdapter<VideoModel, ?> newAdapter() {
        RecyclerViewBaseAdapter<VideoModel, SimpleViewHolder> recyclerViewBaseAdapter = new RecyclerViewBaseAdapter<VideoModel, SimpleViewHolder>() {

            @Override
            protected SimpleViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
                View itemRootView = View.inflate(parent.getContext(), R.layout.item_store_gride_video, null);
                return new SimpleViewHolder(itemRootView);
            }

            @Override
            protected void onBindItemViewHolder(SimpleViewHolder simpleViewHolder, VideoModel videoModel, int pos) {
                ZImageView ziv_image = ViewUtil.findView(simpleViewHolder.itemView, R.id.image);
                View right = ViewUtil.findView(simpleViewHolder.itemView, R.id.right);
                // The right view shows only in the third column, for positions 2, 5, 8 and so on.
                boolean showRight = (pos + 1) % 3 == 0;
                right.setVisibility(showRight ? View.VISIBLE : View.GONE);
                TextView tv_like = ViewUtil.findView(simpleViewHolder.itemView, R.id.tv_like_count);
                ziv_image.loadImage(videoModel.getVideoLogo());
                tv_like.setText(String.valueOf(videoModel.getZanCount()));
            }
        };
        recyclerViewBaseAdapter.setOnItemClickListener((view, videoModel, pos) -> {
            // The current pageIndex, the last page requested, goes to the next screen with the
            // tapped position.
            StoreVideoCategoryView.this.getContext().startActivity(
                    StoreVideoListActivity.newIntent(StoreVideoCategoryView.this.getContext(),storeId,classId,pageIndex,pos));
        });
        return recyclerViewBaseAdapter;
    }

    /**
     * The last page number requested; the dependent miner resets it to 1, each load-more raises
     * it, and a failed load-more lowers it again.
     */
    private int pageIndex = 1;
    @Override
    protected ArrayList<VideoModel> loadList(DataMiner dataMiner) {
        if (dataMiner.getData() instanceof StoreMiners.StoreVideoListEntity){
            StoreMiners.StoreVideoListEntity videoListEntity = (StoreMiners.StoreVideoListEntity) dataMiner.getData();
            BaseListData<VideoModel> listData = videoListEntity.getResponseData();
            // A missing response gives a null list.
            return listData != null ? listData.getLists() : null;
        }
        return super.loadList(dataMiner);
    }

    @Override
    protected DataMiner createHeaderMiner(int position, DataMiner.DataMinerObserver observer) {
        // Loads the store's video classes for the tab header, with errors not shown.
        DataMiner dataMiner = ZData.getMiner(StoreMiners.class).getStoreVideoClasses(storeId, observer);
        dataMiner.setShowError(false);
        return dataMiner;
    }


    @Override
    protected int getHeaderCount() {
        return 1;
    }

    @Override
    protected int getListRefreshDataMinerDependOn() {
        // Ties the list load to header miner 0, whose result reaches createDependentMiner.
        return 0;
    }

    @Override
    protected DataMiner createDependentMiner(DataMiner dependentDataMiner, DataMiner.DataMinerObserver observer) {
        // Without a chosen class, default to the first one from the header data
        if (classId == null && dependentDataMiner != null) {
            StoreMiners.StoreVideoClassListEntity listEntity = (StoreMiners.StoreVideoClassListEntity) dependentDataMiner.getData();
            ArrayList<StoreVideoClass> categoryArrayList = listEntity.getResponseData();
            // An empty class list leaves classId null, and the request goes out without a class.
            if (ListUtil.isNotEmpty(categoryArrayList)) {
                classId = categoryArrayList.get(0).getVcId();
            }
        }
        // The first page is always page 1, and its size of 12 matches the threshold in hasData.
        pageIndex = 1;
        DataMiner dataMiner = ZData.getMiner(StoreMiners.class).getStoreVideos(storeId, classId, pageIndex, 12, observer);
        dataMiner.setShowError(false);
        return dataMiner;
    }

}
