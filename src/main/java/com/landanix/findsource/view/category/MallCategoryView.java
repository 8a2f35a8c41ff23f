/*
 * Builds a category tab page with two linked lists. The left list holds the categories, and the
 * right list shows the same data with sticky headers. A tap on the left scrolls the right list to
 * the same position, and when a right-side scroll stops, its first visible position is highlighted
 * on the left. Data comes from CategoryMiners on page creation and on refresh, and SimpleDataView
 * hands it to bindData. A search bar and an image-search button open other screens.
 */
package com.landanix.findsource.view.category;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landanix.findsource.R;
import com.landanix.findsource.activities.SearchActivity;
import com.landanix.findsource.activities.SearchResultActivity;
import com.landanix.findsource.model.category.MallCategory;
import com.landanix.findsource.service.CategoryMiners;
import com.landanix.findsource.tools.AlbumTools;
import com.landanix.findsource.view.category.adapter.CategoryAdapter;
import com.landanix.findsource.view.category.adapter.CategorySubAdapter;
import com.lansadex.android.framework.data.DataMiner;
import com.lansadex.android.framework.data.ZData;
import com.lansadex.android.framework.ui.data.SimpleDataView;
import com.lansadex.android.framework.ui.recyclerview.RecyclerViewBaseAdapter;
import com.lansadex.android.framework.ui.recyclerview.RecyclerViewUtil;
import com.lansadex.android.framework.ui.viewpager.Page;
import com.lansadex.android.framework.util.ListUtil;
import com.lansadex.android.framework.util.StringUtil;
import com.lansadex.textile.common.activity.BaseActivity;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.util.ArrayList;

public class MallCategoryView extends SimpleDataView<ArrayList<MallCategory>> implements Page {

    private RecyclerView leftList;
    private RecyclerView rightList;
    private CategoryAdapter categoryAdapter;
    private CategorySubAdapter categorySubAdapter;
    /**
     * A reload keeps this value. If the new list is too short, it resets to 0. Only item taps
     * change it, so a position highlighted by scrolling is not kept.
     */
    private int selectedPosition = 0;
    /**
     * This is assigned in createContentView. The scroll and click listeners use it and need that
     * method to have run first.
     */
    LinearLayoutManager rightLayoutManager;
    private StickyRecyclerHeadersDecoration headersDecoration;

    public MallCategoryView(Context context) {
        super(context);
        initView(context);
    }

    public MallCategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * This is left empty. The content is built in createContentView.
     */
    private void initView(Context context) {
    }

    @Override
    public void onPageCreate() {
        // The tab page is created once; the first load starts here.
        loadData();
    }

    @Override
    public void onPageResume() {
    }

    @Override
    public void onPagePause() {
    }

    @Override
    public void refresh() {
        loadData();
    }

    @Override
    protected View createContentView(Context context) {
        // Inflated without a parent. The SimpleDataView base class takes the returned root as its
        // content.
        View root=View.inflate(context,R.layout.view_category_mall,null);
        root.findViewById(R.id.tv_search).setOnClickListener(v-> {
            getContext().startActivity(SearchActivity.newIntent(getContext(),true));
        });
        root.findViewById(R.id.iv_img_search).setOnClickListener(v-> {
            // Opens the album. When the user picks an image, the search result screen starts with
            // that image path.
            pickImageForSearch();
        });
        leftList=root.findViewById(R.id.rv_left);
        rightList=root.findViewById(R.id.rv_right);

        categoryAdapter=new CategoryAdapter();
        categorySubAdapter=new CategorySubAdapter();
        leftList.setAdapter(categoryAdapter);
        rightList.setAdapter(categorySubAdapter);

        // The left list is set up by RecyclerViewUtil, with a white color resource. The right list
        // gets its own LinearLayoutManager just below.
        RecyclerViewUtil.setupVerticalList(leftList,getResources().getColor(R.color.common_white));
        categoryAdapter.setOnItemClickListener(itemClickListener);

        rightList.setLayoutManager(new LinearLayoutManager(getContext(),RecyclerView.VERTICAL,false));
        // The headers are taken from categorySubAdapter, so that adapter must provide the
        // sticky-header data.
        headersDecoration = new StickyRecyclerHeadersDecoration(categorySubAdapter);
        rightList.addItemDecoration(headersDecoration);

        // Headers are rebuilt on every global layout and on every whole-data change, so cached
        // header views do not show old titles or sizes. Item-range notifications do not reach
        // onChanged.
        rightList.getViewTreeObserver()
                .addOnGlobalLayoutListener(() -> headersDecoration.invalidateHeaders());
        categorySubAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                headersDecoration.invalidateHeaders();
            }
        });
        // The manager set above is a LinearLayoutManager, so the cast holds. The listeners need it
        // for findFirstVisibleItemPosition and scrollToPositionWithOffset.
        rightLayoutManager=(LinearLayoutManager)rightList.getLayoutManager();
        rightList.addOnScrollListener(scrollListener);
        return root;
    }

    @Override
    protected DataMiner createMiner(DataMiner.DataMinerObserver observer) {
        DataMiner dataMiner = ZData.getMiner(CategoryMiners.class).getCategories(observer);
        // The category load runs without a loading indicator.
        dataMiner.setShowLoading(false);
        return dataMiner;
    }

    private void pickImageForSearch(){
        // Allows one photo. getContext() must be a BaseActivity, or the cast throws.
        AlbumTools.openAlbum((BaseActivity)getContext(), 1, new SelectCallback() {
            @Override
            public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
                // Only the first photo is used. A pick with no photo or an empty path does
                // nothing.
                if(ListUtil.isNotEmpty(photos)&& StringUtil.isNotEmpty(photos.get(0).path)){
                    getContext().startActivity(SearchResultActivity.newIntent(getContext(),photos.get(0).path));
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    protected void bindData(View contentView, ArrayList<MallCategory> categories) {
        // Both adapters get the same list, and the listeners use the same index in each. An empty
        // result clears both lists.
        if(ListUtil.isNotEmpty(categories)){
            // For example, with selectedPosition 5 and only 3 categories, the selection falls back
            // to 0.
            if(selectedPosition>=ListUtil.sizeOf(categories)){
                selectedPosition=0;
            }
            categoryAdapter.setData(categories);
            categoryAdapter.setSelectedPosition(selectedPosition);
            categorySubAdapter.setData(categories);
        }else {
            categoryAdapter.clearData();
            categorySubAdapter.clearData();
        }
    }

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // The left list is synced only once scrolling has stopped, not on each scroll step.
            if(newState==RecyclerView.SCROLL_STATE_IDLE){
                int position = rightLayoutManager.findFirstVisibleItemPosition();
                // NO_POSITION comes back when the right list shows no items, and then the left
                // list is left alone.
                if(position!=RecyclerView.NO_POSITION){
                    categoryAdapter.setSelectedPosition(position);
                    leftList.smoothScrollToPosition(position);
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    private final RecyclerViewBaseAdapter.OnItemClickListener<MallCategory> itemClickListener=new RecyclerViewBaseAdapter.OnItemClickListener<MallCategory>() {
        @Override
        public void onItemClick(View view, MallCategory mallCategory, int position) {
            selectedPosition=position;
            categoryAdapter.setSelectedPosition(selectedPosition);
            // An offset of 0 puts the chosen section at the top edge of the right list, and it
            // jumps there without animation.
            rightLayoutManager.scrollToPositionWithOffset(position, 0);
        }
    };
}
