/*
 * Shows one spec class as a flow of rows. Each row pairs a spec with the price and a quantity
 * counter for the goods that combination resolves to. updateSpecs stores the class, the goods map
 * and the array of selected specs, then builds one row per spec. bindSpecView resolves each row's
 * goods through findGoodsInfo, which puts the row's spec into the last slot of that array and
 * joins the ids into a key. If goods are found the counter is enabled; otherwise the row is marked
 * unavailable. Counter changes go to onSpecCountChanged and row taps to onSpecChanged, and
 * existing counts are read from the map given to setSelectGoodsMap.
 */
package com.landanix.findsource.view.goods;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.landanix.findsource.R;
import com.landanix.findsource.model.goods.GoodsInfo;
import com.landanix.findsource.model.goods.GoodsSpec;
import com.landanix.findsource.model.goods.GoodsSpecClass;
import com.landanix.findsource.model.goods.SelectedGoods;
import com.lansadex.android.framework.ui.widget.FlowLayout;
import com.lansadex.android.framework.util.ListUtil;
import com.lansadex.android.framework.util.StringUtil;
import com.lansadex.android.framework.util.ViewUtil;
import com.lansadex.textile.common.ui.CountView2;

import java.util.ArrayList;

public class GoodsSpecsSelectLayout3 extends LinearLayout implements View.OnClickListener, IGoodsSpecs {
    private int layoutIndex;

    private FlowLayout flowLayout;
    private TextView title;
    private View[] itemViews;
    private GoodsSpecClass specClass;
    OnSpecChangedListener listener;
    //可以取消选中
    private boolean uncheckEnable = true;
    //保存选中的数量
    private ArrayMap<String, ArrayMap<String, SelectedGoods>> selectGoodsMap;
    //商品组合对象集合
    private ArrayMap<String, GoodsInfo> goodsInfoMap;

    /**
     * Selected specs, one slot per position in the combination key. The first slot's id keys
     * selectGoodsMap, and findGoodsInfo overwrites the last slot of a copy with each row's spec,
     * so the array must hold at least one element.
     */
    private GoodsSpec[] selectedSpecs;

    public GoodsSpecsSelectLayout3(Context context) {
        this(context, null);
    }

    public GoodsSpecsSelectLayout3(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_goods_specs_layout, this);
        setOrientation(LinearLayout.VERTICAL);
        this.title = ViewUtil.findView(this, R.id.title);
        this.flowLayout = ViewUtil.findView(this, R.id.flow_layout);
    }

    /**
     * 更新布局
     */
    public void updateSpecs(int layoutIndex, GoodsSpecClass specClass, ArrayMap<String, GoodsInfo> infoMap, GoodsSpec[] selectedSpecs) {
        if (specClass == null || ListUtil.isEmpty(specClass.getSpecList())) {
            return;
        }
        this.layoutIndex = layoutIndex;
        this.specClass = specClass;
        // These are stored before any row is bound because bindSpecView reads goodsInfoMap and
        // selectedSpecs. selectGoodsMap must also be set by then, since every row whose goods is
        // found queries it.
        this.goodsInfoMap = infoMap;
        this.selectedSpecs = selectedSpecs;
        ArrayList<GoodsSpec> goodsSpecs = specClass.getSpecList();
        this.title.setText(specClass.getSpecClassName());
        flowLayout.removeAllViews();
        if(ListUtil.isEmpty(goodsSpecs)) return;
        int size = goodsSpecs.size();
        itemViews = new View[size];
        for (int i = 0; i < size; i++) {
            GoodsSpec goodsSpec = goodsSpecs.get(i);
            goodsSpec.setSpecClassId(specClass.getSpecClassId());
            goodsSpec.setSpecClassName(specClass.getSpecClassName());
            // specId is copied from the nested list object, and findGoodsInfo builds its key from
            // these ids.
            goodsSpec.setSpecId(goodsSpec.getList().getSpecId());
            // Rows are tagged with this new GoodsSpec rather than the list item. The tag therefore
            // carries the class id and name alongside the spec id and name, and later edits to the
            // list item do not reach it.
            GoodsSpec itemSpec= new GoodsSpec(specClass.getSpecClassId(),specClass.getSpecClassName(),goodsSpec.getSpecId(),goodsSpec.getSpecName());

            View itemView = View.inflate(getContext(), R.layout.item_goods_spec_num, null);
            bindSpecView(itemView, itemSpec);
            itemViews[i] = itemView;
            flowLayout.addView(itemView);
        }
    }

    private View bindSpecView(View itemView,GoodsSpec goodsSpec){
        TextView tvName = ViewUtil.findView(itemView, R.id.tv_name);
        TextView tvPrice = ViewUtil.findView(itemView, R.id.tv_price);
        CountView2 countView = ViewUtil.findView(itemView, R.id.count_view);

        // The listener is detached first so the setCount calls below, made while the row is
        // rebound, cannot reach a listener left from an earlier bind.
        countView.setOnCountChangedListener(null);

        GoodsInfo goodsInfo = findGoodsInfo(goodsSpec);
        countView.setMin(0);

        if(null != goodsInfo){
            tvPrice.setText("￥"+goodsInfo.getGoodsPrice());
            // The maximum is capped at 999. Stock 1500 gives max 999 and the per-item 999 hint,
            // and stock 999 gives the same. Stock 20 gives max 20 and a hint quoting the stock of
            // 20.
            int maxCount = Math.min(goodsInfo.getGoodsStorage(), 999);
            countView.setMax(maxCount);
            String maxHint = maxCount==999?"单件商品每次最大购买999件":("购买数量不能超过最大库存("+maxCount+")");
            countView.setMaxHint(maxHint);

            // The current count is looked up first under the first selected spec's id, then under
            // this goods id. If either key is absent, the counter starts at 0.
            if(selectGoodsMap.containsKey(selectedSpecs[0].getSpecId()) && selectGoodsMap.get(selectedSpecs[0].getSpecId()).containsKey(goodsInfo.getGoodsId())){
                countView.setCount(selectGoodsMap.get(selectedSpecs[0].getSpecId()).get(goodsInfo.getGoodsId()).getGoodsNum());
            }else{
                countView.setCount(0);
            }

            // The lambda captures this row's spec and goods, so a rebound row reports the values
            // from its latest bind.
            countView.setOnCountChangedListener(count ->{
                if(listener != null){
                    listener.onSpecCountChanged(goodsSpec, goodsInfo, count);
                }
            });

            itemView.setEnabled(true);
            countView.setVisibility(View.VISIBLE);
            ViewUtil.findView(itemView, R.id.tv_enable).setVisibility(View.GONE);
        }else{
            //设置最大值为0
            countView.setMax(0);
            countView.setCount(0);

            // With no matching goods, the row is disabled and the counter is hidden but still
            // takes space (INVISIBLE), while the unavailable label is shown. Max and count set to
            // 0 keep the counter empty.
            itemView.setEnabled(false);
            ViewUtil.findView(itemView, R.id.count_view).setVisibility(View.INVISIBLE);
            ViewUtil.findView(itemView, R.id.tv_enable).setVisibility(View.VISIBLE);
        }

         tvName.setText(goodsSpec.getSpecName());

        // Setting the tag again lets refreshSpecViews rebind from the same spec.
        itemView.setTag(goodsSpec);
        itemView.setOnClickListener(this);

        return itemView;
    }

    /**
     * Updates only the counts from selectGoodsMap, leaving price, limits and listeners as bound;
     * the restored counts are not reported to the listeners.
     */
    public void refreshCounts(){
        if(itemViews == null){
            return;
        }
        for (View itemView : itemViews) {
            if(null == itemView){
                continue;
            }
            GoodsSpec goodsSpec = (GoodsSpec) itemView.getTag();
            GoodsInfo goodsInfo = findGoodsInfo(goodsSpec);
            // Rows without goods are skipped, so an unavailable row keeps its 0 count.
            if(goodsInfo != null){
                CountView2 countView = ViewUtil.findView(itemView, R.id.count_view);
                if(selectGoodsMap.containsKey(selectedSpecs[0].getSpecId()) && selectGoodsMap.get(selectedSpecs[0].getSpecId()).containsKey(goodsInfo.getGoodsId())){
                    countView.setCount(selectGoodsMap.get(selectedSpecs[0].getSpecId()).get(goodsInfo.getGoodsId()).getGoodsNum(), false);
                }else{
                    countView.setCount(0, false);
                }
            }
        }
    }

    /**
     * Rebinds every row in full, resolving goods again against the current goodsInfoMap and
     * selectedSpecs. This updates price, limits, availability and count together, so it is the
     * call to use after those inputs change.
     */
    public void refreshSpecViews(){
        if(itemViews == null) return;
        for (View itemView : itemViews) {
            if (itemView != null) {
                GoodsSpec goodsSpec = (GoodsSpec) itemView.getTag();
               bindSpecView(itemView, goodsSpec);
            }
        }
    }

    public int getLayoutIndex() {
        return layoutIndex;
    }

    /**
     * Returns the spec of the first selected row. With no rows, or none selected, it returns a
     * spec holding only the class id and name.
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
        // Re-tapping the selected row unchecks it unless setUncheckEnable(false) was called.
        // Tapping another row clears all rows first, so at most one stays selected.
        if (v.isSelected()) {
            if (!uncheckEnable) {
                return;
            }
            v.setSelected(false);
        } else {
            for (View itemView : itemViews) {
                itemView.setSelected(false);
            }
            v.setSelected(true);
        }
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

    @Override
    public void setSpecEnabled(GoodsSpec spec, boolean isEnabled) {
        if (null == itemViews) {
            return;
        }
        for (View itemView : itemViews) {
            GoodsSpec goodsSpec = (GoodsSpec) itemView.getTag();
            if (null != goodsSpec && goodsSpec.equals(spec)) {
                // Besides enabling or disabling the row, this switches between the counter and the
                // unavailable label, the same way bindSpecView does when goods are missing.
                itemView.setEnabled(isEnabled);
                ViewUtil.findView(itemView, R.id.count_view).setVisibility(isEnabled ? VISIBLE : View.INVISIBLE);
                ViewUtil.findView(itemView, R.id.tv_enable).setVisibility(isEnabled ? GONE : VISIBLE);
            }
        }
    }



    public void setSelectGoodsMap(ArrayMap<String, ArrayMap<String, SelectedGoods>> selectGoodsMap) {
        this.selectGoodsMap = selectGoodsMap;
    }
    public void setUncheckEnable(boolean uncheckEnable) {
        this.uncheckEnable = uncheckEnable;
    }

    public interface OnSpecChangedListener {
        void onSpecChanged(GoodsSpecsSelectLayout3 layout, GoodsSpec spec);

        /**
         * Called with the row's spec, its resolved goods and the new count each time the row's
         * counter reports a change.
         */
        void onSpecCountChanged(GoodsSpec spec, GoodsInfo goodsInfo, int count);
    }

    /**
     * Works on a clone, so selectedSpecs itself is never changed. With selected ids a and _ and a
     * row spec b, the key becomes "a:b". A null spec or an empty id anywhere in the array adds a
     * space and marks the key incomplete, for example " :b", and then null is returned without a
     * lookup. A null nextSpec also gives null.
     */
    private GoodsInfo findGoodsInfo(GoodsSpec nextSpec) {
        if (nextSpec != null) {
            GoodsSpec[] goodsSpecs = selectedSpecs.clone();
            goodsSpecs[goodsSpecs.length - 1] = nextSpec;
            String goodsSpecId = "";
            boolean complete = true;
            for (GoodsSpec goodsSpec : goodsSpecs) {
                if (goodsSpec != null && StringUtil.isNotEmpty(goodsSpec.getSpecId())) {
                    goodsSpecId += (StringUtil.isEmpty(goodsSpecId) ? "" : ":") + goodsSpec.getSpecId();
                } else {
                    goodsSpecId += (StringUtil.isEmpty(goodsSpecId) ? "" : ":") + " ";  // 补齐位数
                    complete = false;
                }
            }
            // A null class name or a missing goods map also yields null, so such rows show as
            // unavailable.
            if (complete && specClass.getSpecClassName() != null && goodsInfoMap != null) {
                return goodsInfoMap.get(goodsSpecId);
            }
        }
        return null;
    }

}
