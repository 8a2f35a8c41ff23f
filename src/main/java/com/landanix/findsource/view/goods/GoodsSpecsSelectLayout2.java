/*
 * Shows one spec class of a product as a titled flow of selectable chips and tracks which chip is
 * chosen. updateSpecs fills the flow from a GoodsSpecClass and tags each chip view with its
 * GoodsSpec. Each chip also gets a badge that sums the goods already picked for that spec. onClick
 * keeps at most one chip selected and reports the result to an OnSpecChangedListener, while
 * getSelectSpec reads the choice back from the views' selected state. Badges come from the map
 * given to setSelectGoodsMap: they show 0 until that map is set, and refreshBadges must run after
 * the map changes.
 */
package com.landanix.findsource.view.goods;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.landanix.findsource.R;
import com.landanix.findsource.model.goods.GoodsSpec;
import com.landanix.findsource.model.goods.GoodsSpecClass;
import com.landanix.findsource.model.goods.SelectedGoods;
import com.lansadex.android.framework.ui.widget.FlowLayout;
import com.lansadex.android.framework.util.ListUtil;
import com.lansadex.android.framework.util.StringUtil;
import com.lansadex.android.framework.util.ViewUtil;
import com.lansadex.textile.common.ui.NumberBadge;

import java.util.ArrayList;
import java.util.Set;

public class GoodsSpecsSelectLayout2 extends LinearLayout implements IGoodsSpecs, View.OnClickListener {
    /**
     * Index passed in by updateSpecs. Nothing here uses it except getLayoutIndex.
     */
    private int layoutIndex;

    private FlowLayout flowLayout;
    private TextView title;
    /**
     * One view per spec, in specClass order, rebuilt by each updateSpecs. The selection lives in
     * these views' selected flag, not in a field.
     */
    private View[] itemViews;
    private GoodsSpecClass specClass;
    OnSpecChangedListener listener;
    //可以取消选中
    private boolean uncheckEnable = true;
    /**
     * Outer key is a spec id. getGoodsNumForSpec adds up the goods numbers of every value in the
     * inner map to get that spec's badge.
     */
    private ArrayMap<String, ArrayMap<String, SelectedGoods>> selectGoodsMap;

    public GoodsSpecsSelectLayout2(Context context) {
        this(context, null);
    }

    public GoodsSpecsSelectLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_goods_specs_layout, this);
        setOrientation(LinearLayout.VERTICAL);
        this.title = ViewUtil.findView(this, R.id.title);
        this.flowLayout = ViewUtil.findView(this, R.id.flow_layout);
    }


    /**
     * 创建类别布局
     */
    private View createSpecView(GoodsSpec spec, boolean isSelected) {
        // Inflated without a parent; updateSpecs adds it to the flow layout.
        View layout = View.inflate(getContext(), R.layout.item_goods_spec, null);
        TextView textView = ViewUtil.findView(layout, R.id.tv_name);
        NumberBadge numberBadge = ViewUtil.findView(layout, R.id.nb_goods);
        textView.setText(spec.getSpecName());
        // The tag carries the spec back to getSelectSpec, refreshBadges and setSpecEnabled.
        layout.setTag(spec);
        numberBadge.setNumber(getGoodsNumForSpec(spec.getSpecId()));
        if (isSelected) layout.setSelected(true);
        layout.setOnClickListener(this);
        return layout;
    }

    /**
     * 更新布局
     */
    public void updateSpecs(int layoutIndex, GoodsSpec selectSpecItem, GoodsSpecClass specClass) {
        // A null class or an empty spec list returns early, leaving the previous chips, index and
        // class in place.
        if (specClass == null || ListUtil.isEmpty(specClass.getSpecList())) {
            return;
        }
        ArrayList<GoodsSpec> goodsSpecs = specClass.getSpecList();
        this.layoutIndex = layoutIndex;
        this.specClass = specClass;
        this.title.setText(specClass.getSpecClassName());
        // Old chips are removed just before itemViews is replaced, so the array and the flow hold
        // the same views.
        flowLayout.removeAllViews();
        int size = goodsSpecs.size();
        itemViews = new View[size];
        for (int i = 0; i < size; i++) {
            GoodsSpec goodsSpec = goodsSpecs.get(i);
            goodsSpec.setSpecClassId(specClass.getSpecClassId());
            goodsSpec.setSpecClassName(specClass.getSpecClassName());
            // specId is copied from the nested list object so the badge lookup and the selection
            // match below use that id.
            goodsSpec.setSpecId(goodsSpec.getList().getSpecId());
            //给一个默认的规格
            if (selectSpecItem != null) {
                // Only the item matching selectSpecItem starts selected; a flag left from an
                // earlier call is cleared.
                goodsSpec.setSelected(StringUtil.isEqual(goodsSpec.getSpecId(), selectSpecItem.getSpecId()));
            }
            // When selectSpecItem is null, the spec's own selected flag decides, so a flag set by
            // an earlier call carries over.
            View itemView = createSpecView(goodsSpec, goodsSpec.isSelected());
            itemViews[i] = itemView;
            flowLayout.addView(itemView);
        }
    }

    public int getLayoutIndex() {
        return layoutIndex;
    }

    /**
     * Returns the spec of the first selected chip. With no chips, or none selected (for example
     * after the user unchecks the chosen chip), it returns a spec carrying only the class id and
     * name, with empty spec id and name.
     */
    public GoodsSpec getSelectSpec() {
        if (itemViews == null) return createEmptySpec();
        for (View itemView : itemViews) {
            if (itemView != null && itemView.isSelected())
                return (GoodsSpec) itemView.getTag();
        }
        return createEmptySpec();
    }

    @Override
    public void onClick(View v) {
        // Tapping the selected chip unchecks it. If setUncheckEnable(false) was called, nothing
        // changes and no callback fires.
        if(v.isSelected()){
            if(!uncheckEnable){
                return;
            }
            v.setSelected(false);
        }else{
            // Clearing every chip first keeps the choice single: tapping B while A is selected
            // leaves only B selected.
            for (View itemView : itemViews) {
                itemView.setSelected(false);
            }
            v.setSelected(true);
        }
        // The listener fires both on selecting and on unchecking; when unchecking, it receives the
        // empty spec.
        if (listener != null) {
            listener.onSpecChanged(this, getSelectSpec());
        }
    }

    public void setOnSpecChangedListener(OnSpecChangedListener listener) {
        this.listener = listener;
    }

    private GoodsSpec createEmptySpec() {
        return new GoodsSpec(specClass.getSpecClassId(), specClass.getSpecClassName(), "", "");
    }

    /**
     * Example: two entries under this spec id with goods numbers 2 and 3 give a badge of 5. A
     * missing map, a missing spec id or a null inner map gives 0.
     */
    private int getGoodsNumForSpec(String specId) {
        int count = 0;
        if (selectGoodsMap == null || !selectGoodsMap.containsKey(specId)) return count;
        ArrayMap<String, SelectedGoods> goodsArrayMap = selectGoodsMap.get(specId);
        if (goodsArrayMap == null) return count;
        Set<String> keys = goodsArrayMap.keySet();
        for (String key : keys) {
            SelectedGoods goods = goodsArrayMap.get(key);
            count += goods.getGoodsNum();
        }
        return count;
    }

    /**
     * Recomputes every badge from the current map without rebuilding the chips or touching the
     * selection. Does nothing until both a map and chips exist.
     */
    public void refreshBadges() {
        if (selectGoodsMap == null || itemViews == null) return;
        for (View itemView : itemViews) {
            GoodsSpec goodsSpec = (GoodsSpec) itemView.getTag();
            NumberBadge numberBadge = ViewUtil.findView(itemView, R.id.nb_goods);
            numberBadge.setNumber(getGoodsNumForSpec(goodsSpec.getSpecId()));
        }
    }

    public void setSelectGoodsMap(ArrayMap<String, ArrayMap<String, SelectedGoods>> selectGoodsMap) {
        this.selectGoodsMap = selectGoodsMap;
    }

    public interface OnSpecChangedListener {
        void onSpecChanged(GoodsSpecsSelectLayout2 layout, GoodsSpec spec);
    }

    @Override
    public void setSpecEnabled(GoodsSpec spec, boolean isEnabled) {
        if(null == itemViews){
            return;
        }
        // Chips are matched by GoodsSpec.equals against their tag. A disabled chip no longer fires
        // onClick, but if it was selected, getSelectSpec still returns it.
        for (View itemView : itemViews) {
            GoodsSpec goodsSpec = (GoodsSpec) itemView.getTag();
            if(null != goodsSpec && goodsSpec.equals(spec)){
                itemView.setEnabled(isEnabled);
            }
        }
    }

    /**
     * With false, a chosen chip can only be replaced by tapping another one, never cleared.
     */
    public void setUncheckEnable(boolean uncheckEnable){
        this.uncheckEnable = uncheckEnable;
    }

}
