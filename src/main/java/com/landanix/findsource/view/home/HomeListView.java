/*
 * Shows a two-column, pull-to-refresh grid of store videos, with one header that holds area tabs.
 * The header miner loads the mall setting, and the list refresh depends on that miner at index 0.
 * createDependentMiner picks the selected area from the setting, resets page to 1 and requests 10
 * videos. Each createContentMiner call then asks for the next page. bindHeader rebuilds the tabs
 * from the same setting, and choosing another tab stores the new area and reloads. The item click
 * passes page, the selected area and the loaded list to HomeVideoListActivity.
 */
package com.landanix.findsource.view.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landanix.findsource.R;
import com.landanix.findsource.activities.HomeVideoListActivity;
import com.landanix.findsource.activities.StoreDetailActivity;
import com.landanix.findsource.model.home.AreaClass;
import com.landanix.findsource.model.home.HomeGoodsModel;
import com.landanix.findsource.model.home.MallSetting;
import com.landanix.findsource.model.home.VideoModel;
import com.landanix.findsource.service.HomeMiners;
import com.lansadex.android.framework.data.DataMiner;
import com.lansadex.android.framework.data.DataMinerGroup;
import com.lansadex.android.framework.data.ZData;
import com.lansadex.android.framework.data.entity.BaseListData;
import com.lansadex.android.framework.image.ZImageView;
import com.lansadex.android.framework.ui.data.PTRHeaderListDataView;
import com.lansadex.android.framework.ui.recyclerview.RecyclerViewBaseAdapter;
import com.lansadex.android.framework.ui.recyclerview.SimpleViewHolder;
import com.lansadex.android.framework.ui.viewpager.Page;
import com.lansadex.android.framework.util.ListUtil;
import com.lansadex.android.framework.util.ViewUtil;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

public class HomeListView extends PTRHeaderListDataView<VideoModel> implements Page {
  public HomeListView(Context context) {
    this(context, null);
  }

  public HomeListView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setGridLayout(2);
  }

  @Override
  protected int getHeaderCount() {
    return 1;
  }

  @Override
  protected View createHeaderView(int type) {
    return View.inflate(getContext(), R.layout.header_home_tab, null);
  }

  @Override
  protected int getListRefreshDataMinerDependOn() {
    // Index 0 is the only header miner, the mall setting, so the list refresh receives it as
    // dependent.
    return 0;
  }

  @Override
  protected DataMiner createDependentMiner(DataMiner dependent, DataMiner.DataMinerObserver observer) {
    // The first area of the setting is taken only while nothing is selected, so a tab the user
    // picked survives a refresh.
    if (dependent != null && selectedAreaClass == null) {
      MallSetting setting = ((HomeMiners.MallSettingEntity) dependent.getData()).getResponseData();
      if (ListUtil.isNotEmpty(setting.getAreaClass())) {
        selectedAreaClass = setting.getAreaClass().get(0);
      }
    }
    // With no setting, or an empty area list, this falls back to area id 3.
    if (selectedAreaClass == null) {
      selectedAreaClass = new AreaClass(3, "微供市场");
    }
    // A refresh restarts paging, so the following load-more calls ask for page 2, then 3, and so
    // on, 10 items each.
    page = 1;
    // The second argument is 1 when the area id is 0 and 0 otherwise; for example, id 3 sends 0.
    DataMiner miner = ZData.getMiner(HomeMiners.class).getVideos(selectedAreaClass.getAcId(),
        selectedAreaClass.getAcId() == 0 ? 1 : 0, page, 10,
        observer);
    miner.setShowLoading(false);
    return miner;
  }

  @Override
  protected DataMiner createHeaderMiner(int headerType, DataMiner.DataMinerObserver observer) {
    DataMiner miner = ZData.getMiner(HomeMiners.class).getMallSetting(observer);
    miner.setShowLoading(false);
    return miner;
  }

  @Override
  protected DataMiner createContentMiner(DataMiner.DataMinerObserver observer) {
    // Page is incremented before the request, so the first load-more after a refresh asks for page
    // 2. This needs createDependentMiner to have run first, because only there is
    // selectedAreaClass set.
    page++;
    DataMiner miner = ZData.getMiner(HomeMiners.class).getVideos(selectedAreaClass.getAcId(),
        selectedAreaClass.getAcId() == 0 ? 1 : 0, page, 10, observer);
    miner.setShowLoading(false);
    return miner;
  }

  @Override
  protected void bindHeader(int headerType, View headerView, DataMinerGroup group) {
    if (headerType == 0) {
      // The setting is kept so the tab listener can map a tab back to its area.
      mallSetting = ((HomeMiners.MallSettingEntity) group.getMiner(0).getData()).getResponseData();
      TabLayout tabLayout = ViewUtil.findView(headerView, R.id.tab_layout);
      // The listener is detached while the tabs are rebuilt, so adding and selecting tabs does not
      // start a reload; it is attached again after the loop.
      tabLayout.removeOnTabSelectedListener(tabSelectedListener);
      tabLayout.removeAllTabs();
      int size = ListUtil.sizeOf(mallSetting.getAreaClass());
      for (int i = 0; i < size; i++) {
        AreaClass areaClass = mallSetting.getAreaClass().get(i);
        TabLayout.Tab tab = tabLayout.newTab();
        tab.setText(areaClass.getClassName());
        // The tab id is the index in the area list, which onTabSelected uses to look the area up
        // again.
        tab.setId(i);
        tabLayout.addTab(tab);
        if (selectedAreaClass != null && selectedAreaClass.getAcId() == areaClass.getAcId()) {
          tab.select();
        }
      }
      tabLayout.addOnTabSelectedListener(tabSelectedListener);
    }
  }

  @Override
  protected ArrayList<VideoModel> loadList(DataMiner miner) {
    // Video list responses are unwrapped here, and a null body yields a null list. Any other data
    // goes to the base class.
    if (miner.getData() instanceof HomeMiners.videoListEntity) {
      BaseListData<VideoModel> listData =
          ((HomeMiners.videoListEntity) miner.getData()).getResponseData();
      return listData == null ? null : listData.getLists();
    }
    return super.loadList(miner);
  }

  private int page = 1;
  private AreaClass selectedAreaClass;
  private MallSetting mallSetting;

  private final TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
      // Tab events that come before the header has been bound are ignored.
      if (mallSetting == null) return;
      AreaClass newSelection = mallSetting.getAreaClass().get(tab.getId());
      // Choosing the area already in use does not reload.
      if (selectedAreaClass != null && selectedAreaClass.getAcId() == newSelection.getAcId())
        return;
      selectedAreaClass = newSelection;
      loadData();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
  };

  @Override
  public void onPageCreate() {
    // The pager creates the page once; the first load starts here.
    loadData();
  }

  @Override
  public void onPageSelected() {

  }

  @Override
  public void onPageUnselected() {

  }

  @Override
  public void onPageReselected() {
    // Reselecting this page refreshes the list from page 1.
    refresh();
  }

  @Override
  protected RecyclerViewBaseAdapter<VideoModel, ?> newAdapter() {
    RecyclerViewBaseAdapter<VideoModel, SimpleViewHolder> adapter =
        new RecyclerViewBaseAdapter<VideoModel, SimpleViewHolder>() {

          @Override
          protected SimpleViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            return new SimpleViewHolder(View.inflate(parent.getContext(),
                R.layout.item_home_list, null));
          }

          @Override
          protected void onBindItemViewHolder(SimpleViewHolder holder, VideoModel data, int position) {

            ZImageView image = holder.itemView.findViewById(R.id.image);
            ZImageView icon = holder.itemView.findViewById(R.id.iv_store);
            TextView title = holder.itemView.findViewById(R.id.title);
            // The first goods image is the cover. With no goods, loadImage is still called with
            // null, so every bind sets the image.
            if(ListUtil.isNotEmpty(data.getGoodsList())){
              HomeGoodsModel homeGoodsModel = data.getGoodsList().get(0);
              image.loadImage(homeGoodsModel.getGoodsImages());
            } else {
              image.loadImage(null);
            }

            // The avatar and the store name open the store detail for this item's store id; the
            // rest of the item uses the adapter's item click below.
            View.OnClickListener toStore = v -> getContext().startActivity(StoreDetailActivity.newIntent(getContext(), data.getStoreId()));


            icon.loadImage(data.getStoreAvatar());
            title.setText(data.getStoreName());
            icon.setOnClickListener(toStore);
            title.setOnClickListener(toStore);
          }
        };
    adapter.setItemBackground(R.drawable.ui_transparent_bg_selector);
    // The tapped position comes with the current area, the same 0/1 flag, the last page requested
    // and the whole loaded list.
    adapter.setOnItemClickListener((view, data, position) -> {
      getContext().startActivity(HomeVideoListActivity.newIntent(getContext(), selectedAreaClass.getAcId(),
          selectedAreaClass.getAcId() == 0 ? 1 : 0,
          page,
          position,
          getData()));
    });
    return adapter;
  }
}
