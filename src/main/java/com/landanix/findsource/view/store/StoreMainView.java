/*
 * Shows one store's page: a header with avatar, name, goods and click counts and a follow button,
 * above four tabbed pages. Setting a store id starts a grouped load of the store info and the
 * store categories. extractData puts the two results into a map under fixed keys, and bindData
 * reads them back to fill the header, notify the callback and build the tabs. The pager adapter is
 * built on the first bind only, and a follow toggle updates the shared MallStore object and then
 * redraws the button.
 */
package com.landanix.findsource.view.store;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.landanix.findsource.R;
import com.landanix.findsource.model.store.MallStore;
import com.landanix.findsource.model.store.StoreCategory;
import com.landanix.findsource.service.StoreMiners;
import com.lansadex.android.framework.data.DataMiner;
import com.lansadex.android.framework.data.DataMinerGroup;
import com.lansadex.android.framework.data.ZData;
import com.lansadex.android.framework.image.ZImageView;
import com.lansadex.android.framework.ui.data.SimpleDataView;
import com.lansadex.android.framework.ui.viewpager.BasePagerAdapter;
import com.lansadex.android.framework.ui.viewpager.ZTabLayout;
import com.lansadex.android.framework.ui.viewpager.ZViewPager;
import com.lansadex.android.framework.util.TaskUtil;
import com.lansadex.android.framework.util.ToastUtil;
import com.lansadex.android.framework.util.ViewUtil;

import java.util.ArrayList;

/**
 * The bound data is a map holding the MallStore under KEY_STORE and the category list under
 * KEY_CATEGORY.
 */
public class StoreMainView extends SimpleDataView<ArrayMap<String, Object>> {

    /**
     * Holds the goods list page, assigned whenever the adapter creates the page for position 0.
     */
    private StoreGoodsListMainView goodsListView;

    /**
     * The id is stored before loadData because the miner creators read the storeId field when they
     * run; each call reloads the whole view.
     */
    public void setStoreId(String storeId) {
        this.storeId = storeId;
        loadData();
    }

    private String storeId;

    public StoreMainView(Context context) {
        this(context, null);
    }

    public StoreMainView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private CallBack callBack;

    /**
     * Returns this in every case, so calls can be chained; it does nothing if the content view or
     * the pager is not there yet.
     */
    public StoreMainView searchGoods(String keyword) {
        if (contentView == null) return this;
        ZViewPager viewPager = ViewUtil.findView(contentView, R.id.viewpager);
        if (viewPager == null) return this;
        viewPager.setCurrentItem(0);
        // Position 0 is the goods list built by the adapter's default branch; the instanceof check
        // leaves any other kind of view untouched.
        View view = pagerAdapter.getPageView(getContext(), 0);
        if (view != null && view instanceof StoreGoodsListMainView) {
            ((StoreGoodsListMainView) view).setKeyWord(keyword);
        }
        return this;
    }

    @Override
    protected DataMiner createMiner(DataMiner.DataMinerObserver observer) {
        // The creators are added in this order so that store info is miner 0 and categories is
        // miner 1, the indexes extractData reads; swapping them would break its casts.
        DataMinerGroup dataMinerGroup = new DataMinerGroup(observer);
        dataMinerGroup.addCreator((init, ob) -> {
            DataMiner dataMiner = ZData.getMiner(StoreMiners.class).getStoreInfo(storeId, ob);
            // Errors from this part are not shown by the miner itself; the same holds for the
            // category miner.
            dataMiner.setShowError(false);
            return dataMiner;
        });
        dataMinerGroup.addCreator((init, ob) -> {
            DataMiner dataMiner = ZData.getMiner(StoreMiners.class).getStoreCategories(storeId, ob);
            dataMiner.setShowError(false);
            return dataMiner;
        });
        return dataMinerGroup;
    }

    @Override
    protected void bindData(View view, ArrayMap<String, Object> data) {
        // These casts only hold because extractData puts a MallStore and a category list under
        // these keys.
        MallStore store = (MallStore) data.get(KEY_STORE);
        ArrayList<StoreCategory> categories = (ArrayList<StoreCategory>) data.get(KEY_CATEGORY);

        // The callback gets the store before any header view is filled.
        if (callBack != null)
            callBack.onStoreLoaded(store);

        ZImageView iv_store = ViewUtil.findView(view, R.id.iv_store);
        TextView tv_store_name = ViewUtil.findView(view, R.id.tv_store_name);
        TextView tv_goods_num = ViewUtil.findView(view, R.id.tv_goods_num);
        TextView tv_goods_click = ViewUtil.findView(view, R.id.tv_goods_click);
        TextView tv_collect = ViewUtil.findView(view, R.id.tv_collect);
        ZTabLayout tabLayout = ViewUtil.findView(view, R.id.tabLayout);
        ZViewPager viewPager = ViewUtil.findView(view, R.id.viewpager);


        iv_store.loadImage(store.getStoreAvatar());
        tv_store_name.setText(store.getStoreName());
        // Each formatted string takes one argument: the store's goods count here, and the summed
        // goods clicks on the next line.
        tv_goods_num.setText(getResources().getString(R.string.text_goods_num, store.getGoodsCount()));
        tv_goods_click.setText(getResources().getString(R.string.text_goods_click, store.getSumGoodsClick()));
        // The listener gets the store object, and toggleFollow reads its follow flag at click
        // time, so it sees changes made by earlier toggles.
        tv_collect.setOnClickListener(v -> toggleFollow(store));
        updateFollowView(store);
        setupTabs(store, categories, tabLayout, viewPager);
    }

    /**
     * The keys only carry data from extractData to bindData inside this class.
     */
    private static final String KEY_STORE = "KEY_STORE";
    private static final String KEY_CATEGORY = "KEY_CATEGORY";

    @Override
    protected ArrayMap<String, Object> extractData(DataMiner dataMiner) {
        // A miner that is not a group falls back to the base class extraction.
        if (dataMiner instanceof DataMinerGroup) {
            ArrayMap<String, Object> bindData = new ArrayMap<>();
            DataMinerGroup dataMinerGroup = (DataMinerGroup) dataMiner;
            // The response data of the store entity is the MallStore that bindData casts; the
            // category entity's response data is the category list.
            StoreMiners.StoreInfoEntity storeInfoEntity = (StoreMiners.StoreInfoEntity) dataMinerGroup.getMiner(0).getData();
            bindData.put(KEY_STORE, storeInfoEntity.getResponseData());
            StoreMiners.CategoryListEntity categoryListEntity = (StoreMiners.CategoryListEntity) dataMinerGroup.getMiner(1).getData();
            bindData.put(KEY_CATEGORY, categoryListEntity.getResponseData());
            return bindData;
        } else {
            return super.extractData(dataMiner);
        }

    }

    @Override
    protected View createContentView(Context context) {
        return View.inflate(context, R.layout.view_store_main, null);
    }

    private void updateFollowView(MallStore store) {
        // The button is looked up in contentView, not in the view given to bindData, so this also
        // works when it is called later from the follow callbacks.
        TextView tv_collect = ViewUtil.findView(contentView, R.id.tv_collect);
        if (tv_collect != null) {
            // Any follow value above zero counts as followed: 1 gives the followed label with no
            // icon on the white stroked background, and 0 gives the follow label with the love
            // icon on the orange background.
            boolean isFollow = store.getFollow() > 0;
            tv_collect.setText(isFollow ? "已关注" : "关注");
            tv_collect.setCompoundDrawablesWithIntrinsicBounds(isFollow ? null : getResources().getDrawable(R.mipmap.ic_love), null, null, null);
            tv_collect.setBackgroundResource(isFollow ? R.drawable.bg_white_stroke_20 : R.drawable.bg_orange_rect_20);
        }
    }


    /**
     * Stays null until the first setupTabs; once it is set, later binds skip rebuilding the pages.
     */
    private BasePagerAdapter pagerAdapter;

    private void setupTabs(MallStore store, ArrayList<StoreCategory> categories, ZTabLayout tabLayout, ZViewPager viewPager) {
        // Pages already built: only refresh the store information page
        if (pagerAdapter != null) {
            // Index 3 is the store information page; the other pages keep the store and categories
            // captured when they were first built.
            StoreInformationView storeInformationView = (StoreInformationView) pagerAdapter.getPageView(getContext(), 3);
            if (storeInformationView != null)
                storeInformationView.bindStore(store);
            return;

        }
        // Titles are read by position, so the array needs at least four entries, one per page.
        String[] tags = getResources().getStringArray(R.array.store_detail_tags);
        pagerAdapter = new BasePagerAdapter() {
            @Override
            protected View createPageView(Context context, int position) {
                // Positions 1 to 3 are the recommended goods, the videos and the store info;
                // position 0, or any other value, falls through to the goods list.
                if (position == 1) {
                    View view = View.inflate(context, R.layout.view_store_recoomend, null);
                    StoreGoodsListView storeGoodsListView = ViewUtil.findView(view, R.id.list);
                    storeGoodsListView.initView();
                    // The recommended list is initialised first and then bound with the flag true
                    // and the current store id.
                    storeGoodsListView.bindStore(true, storeId);
                    return view;
                } else if (position == 2) {
                    StoreVideoCategoryView videoCategoryView = new StoreVideoCategoryView(context);
                    // setStoreId starts the video page's own load, separate from this view's
                    // miners.
                    videoCategoryView.setStoreId(storeId);
                    return videoCategoryView;
                } else if (position == 3) {
                    StoreInformationView informationView = new StoreInformationView(context);
                    informationView.bindStore(store);
                    return informationView;

                } else {
                    // The field is replaced with each new goods list page the adapter creates.
                    goodsListView = new StoreGoodsListMainView(context);
                    goodsListView.bindStore(store, categories);
                    return goodsListView;
                }
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tags[position];
            }

            @Override
            public int getPageCount() {
                // The four pages must match the entries in both the title array and the tab image
                // array.
                return 4;
            }
        };
        viewPager.setScrollable(false);
        viewPager.setAdapter(pagerAdapter);
        setupTabIcons(tabLayout);
        tabLayout.setupWithViewPage(viewPager);
    }

    private void setupTabIcons(ZTabLayout tabLayout) {
        // The TypedArray is held open for the lifetime of the provider, because bindTabText reads
        // drawables by position.
        TypedArray images = getResources().obtainTypedArray(R.array.store_detail_tag_img);
        // Every tab uses the same inflated layout; selection only flips the selected state of its
        // image and text.
        tabLayout.setTabProvider(new ZTabLayout.BqTabProvider() {
            @Override
            public View createTabView(Context context, int position) {
                return View.inflate(context, R.layout.item_tab_store_goods, null);
            }

            @Override
            public void onTabUnselected(View view, int position) {
                view.findViewById(R.id.image).setSelected(false);
                view.findViewById(R.id.text).setSelected(false);
            }

            @Override
            public void bindTabText(View view, int position, CharSequence title) {
                ImageView imageView = view.findViewById(R.id.image);
                // Drawables are read by tab position, so the image array needs one entry for each
                // of the four tabs.
                imageView.setImageDrawable(images.getDrawable(position));
                TextView textView = view.findViewById(R.id.text);
                textView.setText(title);
            }

            @Override
            public void onTabSelected(View view, int position) {
                view.findViewById(R.id.image).setSelected(true);
                view.findViewById(R.id.text).setSelected(true);
            }
        });
    }

    /**
     * Receives the loaded store on every bindData, before the header views are filled.
     */
    public interface CallBack {
        void onStoreLoaded(MallStore store);
    }

    /**
     * The branch follows the current flag: a store with follow 3 counts as followed, so it is
     * removed and its flag is set to 0; a store with 0 is added and set to 1.
     */
    private void toggleFollow(final MallStore store) {

        if (store.getFollow() > 0) {
            DataMiner dataMiner = ZData.getMiner(StoreMiners.class).removeFavorites(store.getStoreId(), null, new DataMiner.DataMinerObserver() {
                @Override
                public void onDataSuccess(DataMiner miner) {
                    // View work is posted to the main thread and skipped if the view has left the
                    // window, in which case the local flag also stays unchanged.
                    TaskUtil.postToMain(() -> {
                        if (!isAttachedToWindow()) return;
                        ToastUtil.showTextAsync(getContext(), "取消关注成功");
                        store.setFollow(0);
                        updateFollowView(store);
                    });
                }

                @Override
                public boolean onDataError(DataMiner miner, DataMiner.DataMinerError error) {
                    return false;
                }
            });
            // A loading indicator with a message is shown while the request runs; errors are not
            // shown, and on failure the flag and the button stay as they were.
            dataMiner.showLoading(getContext(), "删除关注中...");
            dataMiner.setShowError(false);
            dataMiner.start();
        } else {
            // Same flow as removal, but success sets the flag to 1.
            DataMiner dataMiner = ZData.getMiner(StoreMiners.class).addFavorites(store.getStoreId(), null, new DataMiner.DataMinerObserver() {
                @Override
                public void onDataSuccess(DataMiner miner) {
                    TaskUtil.postToMain(() -> {
                        if (!isAttachedToWindow()) return;
                        ToastUtil.showTextAsync(getContext(), "关注成功");
                        store.setFollow(1);
                        updateFollowView(store);
                    });

                }

                @Override
                public boolean onDataError(DataMiner miner, DataMiner.DataMinerError error) {
                    return false;
                }
            });
            dataMiner.showLoading(getContext(), "添加关注中...");
            dataMiner.setShowError(false);
            dataMiner.start();
        }
    }

}
