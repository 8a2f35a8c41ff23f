/*
 * Dialog anchored at the bottom of the screen for choosing goods variants and quantities before
 * adding them to the cart or placing an order. bind shows the main goods, then on a background
 * thread groups the common spec lists into classes in the fixed order color "2", style "3", spec
 * "1" and works out the price range. Back on the main thread it builds one selection layout per
 * class: a GoodsSpecsSelectLayout2 for each class but the last and a GoodsSpecsSelectLayout3,
 * which carries per-goods counts, for the last; goods without classes get a single counter
 * instead. Both paths write into the shared selectedGoods map, which updateTotal sums and submit
 * flattens into the list handed to OnActionCallBack. Variant goods are looked up in the detail's
 * spec list by spec ids joined with ":" in class order, and the regexes in findPriceRange and
 * hasStock rely on that key shape.
 */
package com.landanix.findsource.view.goods;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.landanix.findsource.R;
import com.landanix.findsource.model.goods.GoodsDetail;
import com.landanix.findsource.model.goods.GoodsInfo;
import com.landanix.findsource.model.goods.GoodsSpec;
import com.landanix.findsource.model.goods.GoodsSpecClass;
import com.landanix.findsource.model.goods.SelectedGoods;
import com.lansadex.android.framework.image.ZImageView;
import com.lansadex.android.framework.ui.data.Bindable;
import com.lansadex.android.framework.util.ListUtil;
import com.lansadex.android.framework.util.StringUtil;
import com.lansadex.android.framework.util.TaskUtil;
import com.lansadex.android.framework.util.ToastUtil;
import com.lansadex.textile.common.ui.CountView2;
import com.lansadex.textile.common.ui.dialog.DialogView;
import com.lansadex.textile.common.user.LoginManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class GoodsSpecDialog extends DialogView implements Bindable<GoodsDetail> {

    /**
     * Receives actionType and a non-empty list of selections; submit calls it just before
     * dismissing the dialog.
     */
    public interface OnActionCallBack {
        void onConfirm(int buttonMode, ArrayList<SelectedGoods> selectedGoods);
    }

    //动作类型，1:添加购物车，2:支付下单
    private int actionType = 0;
    /**
     * Keyed first by the spec id selected in the first class ("0" for goods without classes), then
     * by goods id. updateSelection removes an entry when its count drops to zero and drops the
     * inner map once it is empty.
     */
    private ArrayMap<String, ArrayMap<String, SelectedGoods>> selectedGoods = new ArrayMap<>();
    /**
     * Filled by bind's background task; whether it is empty decides between the spec layouts and
     * the plain counter.
     */
    private ArrayList<GoodsSpecClass> specClasses = new ArrayList<>();

    private GoodsSpecDialog(Context context, int themeResId, int layoutResId) {
        super(context, themeResId, layoutResId);
    }

    /**
     * One entry per spec class, in the same order as specClasses and specLayouts. Entry 0 supplies
     * the key under which selectedGoods groups counts. The array is replaced on every
     * buildSpecLayouts.
     */
    private GoodsSpec[] selectedSpecs;
    /**
     * Each line amount and the running sum go through BigDecimal built from the values' string
     * form, so 0.1 times 3 gives 0.3 rather than a float drift, before being turned back into
     * float. Example: 2 pieces at 12.5 and 1 at 3.2 give a count of 3 and a price of 28.2.
     */
    private void updateTotal() {
        int totalCount = 0;
        float totalPrice = 0.0F;
        for (String specId : selectedGoods.keySet()) {
            ArrayMap<String, SelectedGoods> spec = selectedGoods.get(specId);
            if (spec == null) continue;
            for (String goodsId : spec.keySet()) {
                SelectedGoods goods = spec.get(goodsId);
                int goodsSum = goods.getGoodsNum();
                totalCount += goodsSum;
                float amount = new BigDecimal(String.valueOf(goods.getGoodsPrice())).multiply(new BigDecimal(String.valueOf(goodsSum))).floatValue();
                totalPrice = new BigDecimal(String.valueOf(totalPrice)).add(new BigDecimal(String.valueOf(amount))).floatValue();
            }

        }
        // The resource string is formatted with the count and the price, then passed through
        // Html.fromHtml so markup in it shows as styled text.
        String text = getContentView().getContext().getResources().getString(R.string.text_buy_total);
        tvBuyInfo.setText(Html.fromHtml(String.format(text, String.valueOf(totalCount), String.valueOf(totalPrice))));
    }

    @BindView(R.id.tv_add)
    TextView tvAdd;
    @BindView(R.id.tv_buy)
    TextView tvBuy;
    /**
     * With spec classes it collects every selection with a positive count. Without them it checks
     * the counter against the single goods' storage and a minimum of 1. An empty result shows a
     * toast and keeps the dialog open; otherwise the callback receives actionType and the list.
     */
    private void submit() {
        if (goodsDetail == null)
            return;
        ArrayList<SelectedGoods> list = new ArrayList<>();
        if (ListUtil.isNotEmpty(specClasses)) {
            //构建选择的规格商品集合
            for (String specId : selectedGoods.keySet()) {
                ArrayMap<String, SelectedGoods> spec = selectedGoods.get(specId);
                if (spec == null) continue;
                for (String goodsId : spec.keySet()) {
                    SelectedGoods goods = spec.get(goodsId);
                    if (goods != null && goods.getGoodsNum() > 0)
                        list.add(goods);
                }
            }
        } else {
            //处理没有规格的单一商品
            GoodsInfo goods = goodsDetail.getSpecList().get("0");
            // A variant stored under "0" takes precedence; the main goods is used when there is
            // none.
            if (goods == null) goods = goodsDetail.getGoodsInfo();
            //商品库存
            int storage = goods.getGoodsStorage();
            // Example: storage 5 with the counter at 6 stops here; a counter of 0 stops at the
            // next check instead.
            if (countView.getCount() > storage) {
                ToastUtil.showTextAsync(context, "当前商品库存不足无法购买");
                return;
            }
            if (countView.getCount() < 1) {
                ToastUtil.showTextAsync(context, "当前商品1件起购");
                return;
            }
            list.add(new SelectedGoods(goods.getGoodsId(), countView.getCount()));
        }
        //没有选择任何有效商品
        if (ListUtil.isEmpty(list)) {
            ToastUtil.showTextAsync(context, "请至少选择1件需要购买的商品");
            return;
        }
        //通知当前选择的商品列表
        if (actionCallBack != null) actionCallBack.onConfirm(actionType, list);
        dismiss();
    }

    @Override
    public DialogView show() {
        super.show();
        getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        return this;
    }

    /**
     * Needs bind to have run, because it reads goodsDetail and, when layouts exist,
     * selectedSpecs[0]. It restores one piece of the main goods at its price under the current
     * first spec, or under "0" with the counter reset to 1. Then it rebuilds the layouts.
     * refreshCounts runs on the old last layout before that rebuild replaces specLayouts.
     */
    public void resetSpecs() {
        selectedGoods.clear();
        //构建不带规格的默认商品
        SelectedGoods selectedGoods;
        ArrayMap<String, SelectedGoods> goodsArrayMap = new ArrayMap<>();
        GoodsInfo goods = goodsDetail.getGoodsInfo();
        selectedGoods = new SelectedGoods(goods.getGoodsId(), 1, goods.getGoodsPrice());
        goodsArrayMap.put(goods.getGoodsId(), selectedGoods);
        if (ListUtil.sizeOf(specLayouts) > 0) {
            this.selectedGoods.put(this.selectedSpecs[0].getSpecId(), goodsArrayMap);
            GoodsSpecsSelectLayout3 layout3 = (GoodsSpecsSelectLayout3)specLayouts.get(specLayouts.size() - 1);
            layout3.refreshCounts();
        } else {
            this.selectedGoods.put("0", goodsArrayMap);
            countView.setCount(1);
        }
        buildSpecLayouts(goodsDetail, specClasses);
    }

    @OnClick({R.id.tv_add, R.id.tv_buy, R.id.im_close, R.id.tv_check})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_add:
                // Both purchase buttons run only after login; actionType is set inside the
                // callback, so submit reports the button that was actually pressed.
                LoginManager.doAfterLogin(getDialog().getContext(), () -> {
                    actionType = 1;
                    submit();
                });
                break;
            case R.id.tv_buy:
                LoginManager.doAfterLogin(getDialog().getContext(), () -> {
                    actionType = 2;
                    submit();
                });
                break;
            case R.id.im_close:
                dismiss();
                break;
        }
    }

    /**
     * 设置按钮模式
     */
    private void updateButtons(int buttonMode) {
        // Mode 0 shows both buttons with their default texts, 1 and 11 show only add-to-cart with
        // a confirm text, 2 shows only buy with a confirm text, and other values leave the buttons
        // untouched. Visibility is only toggled between GONE and VISIBLE.
        switch (buttonMode) {
            case 0:
                if (tvAdd.getVisibility() == View.GONE) tvAdd.setVisibility(View.VISIBLE);
                tvAdd.setText(context.getString(R.string.tip_add_shopping_cart));
                if (tvBuy.getVisibility() == View.GONE) tvBuy.setVisibility(View.VISIBLE);
                tvBuy.setText(context.getString(R.string.tip_pay_order));
                break;
            case 1:
            case 11:
                if (tvAdd.getVisibility() == View.GONE) tvAdd.setVisibility(View.VISIBLE);
                tvAdd.setText(context.getString(R.string.tip_sure_to_add_shopping_cart));
                if (tvBuy.getVisibility() == View.VISIBLE) tvBuy.setVisibility(View.GONE);
                break;
            case 2:
                if (tvAdd.getVisibility() == View.VISIBLE)  tvAdd.setVisibility(View.GONE);
                if (tvBuy.getVisibility() == View.GONE) tvBuy.setVisibility(View.VISIBLE);
                tvBuy.setText(context.getString(R.string.tip_sure_to_pay_order));
                break;
        }
    }

    /**
     * Also shows the dialog, so callers can open it with the chosen button mode in one call.
     */
    public DialogView setButtonMode(int buttonMode) {
        updateButtons(buttonMode);
        show();
        return this;
    }

    private OnActionCallBack actionCallBack;
    public void setActionCallBack(OnActionCallBack actionCallBack) {
        this.actionCallBack = actionCallBack;
    }

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_remark)
    TextView tvRemark;
    @BindView(R.id.iv_goods_image)
    ZImageView ivGoodsImage;
    @BindView(R.id.tv_buy_info)
    TextView tvBuyInfo;
    @BindView(R.id.ll_specs)
    LinearLayout llSpecs;
    @BindView(R.id.rl_number)
    RelativeLayout rlNumber;
    @BindView(R.id.count_view)
    CountView2 countView;
    /**
     * Null until bind; submit returns early while it is null, but resetSpecs and the layout
     * builders read it without a check.
     */
    private GoodsDetail goodsDetail;
    /**
     * Holds the selection layouts in class order. The last one added is a GoodsSpecsSelectLayout3,
     * which is what the listeners' casts expect.
     */
    private ArrayList<IGoodsSpecs> specLayouts;

    public GoodsSpecDialog(Context context) {
        this(context, R.style.DialogThemeDefalut, R.layout.view_goodsdetail_dialog_specs);

        // Comes after the delegated constructor because the binding needs the content view that
        // constructor created.
        ButterKnife.bind(this, getContentView());
        setWindowAnimation(R.style.BottomToTopAnim);
        setGravity(Gravity.BOTTOM);
    }
    /**
     * Stays true until bind's main-thread step has built the layouts, so count callbacks fired
     * during that first build do not overwrite selectedSpecs.
     */
    private boolean firstLoad = true;
    @Override
    public void bind(GoodsDetail goodsDetail) {
        if (goodsDetail == null)
            return;
        this.goodsDetail = goodsDetail;
        // Cleared here on the main thread and refilled on a background thread; the step that reads
        // it is posted only after the refill.
        specClasses.clear();
        showGoodsInfo(goodsDetail.getGoodsInfo());
        TaskUtil.postToBackground(() -> {
            SimpleArrayMap<String, ArrayList<GoodsSpec>> specList = goodsDetail.getGoodsCommonInfo().getSpecList();
            if (specList != null && specList.size() > 0) {
                // The class order matches the order in which showGoodsInfo joins spec ids into
                // spec list keys, and so the key segments that hasStock matches position by
                // position.
                if (specList.containsKey("2"))
                    specClasses.add(new GoodsSpecClass("2", "颜色", specList.get("2")));
                if (specList.containsKey("3"))
                    specClasses.add(new GoodsSpecClass("3", "款式", specList.get("3")));
                if (specList.containsKey("1"))
                    specClasses.add(new GoodsSpecClass("1", "规格", specList.get("1")));
            }
            // Range over the variants whose key starts with the main goods' color id; it is shown
            // as the low and high price in the remark line.
            GoodsInfo[] range = findPriceRange(goodsDetail.getGoodsInfo().getColorId());
            TaskUtil.postToMain(() -> {
                tvRemark.setText("￥" + range[0].getGoodsPrice() + " ~ ￥" + range[1].getGoodsPrice());
                buildSpecLayouts(goodsDetail, specClasses);
                firstLoad = false;
            });
        });

    }

    /**
     * Rebuilds the spec area from scratch on every call. With classes it hides the counter, seeds
     * selectedSpecs from the main goods' spec in each class, adds the layouts, and then checks
     * availability. Without classes it shows the counter, capped by the storage of the "0" variant
     * or the main goods, and each count change replaces selectedGoods with a single entry under
     * "0".
     */
    private void buildSpecLayouts(GoodsDetail goodsDetail, ArrayList<GoodsSpecClass> specClasses) {
        Context context = getContentView().getContext();
        specLayouts = new ArrayList<>();
        llSpecs.removeAllViews();
        int index;
        GoodsInfo goods = goodsDetail.getGoodsInfo();
        if (ListUtil.sizeOf(specClasses) > 0) {
            rlNumber.setVisibility(View.GONE);
            llSpecs.setVisibility(View.VISIBLE);
            int specSize = ListUtil.sizeOf(specClasses);
            selectedSpecs = new GoodsSpec[specSize];
            for (index = 0; index < specSize; ++index) {
                GoodsSpecClass specClass = specClasses.get(index);
                // The current goods must carry a spec for each class, or goodsSpec is null here.
                GoodsSpec goodsSpec = goods.getGoodsSpec().get(specClass.getSpecClassId());
                // Seeding from the main goods opens the dialog with its own variant preselected; a
                // selection the layout reports below replaces it.
                selectedSpecs[index] = new GoodsSpec(specClass.getSpecClassId(), specClass.getSpecClassName(), goodsSpec.getSpecId(), goodsSpec.getSpecName());
                GoodsSpec selectedSpec;
                if (index != specSize - 1) {
                    GoodsSpecsSelectLayout2 layout1 = new GoodsSpecsSelectLayout2(context);
                    layout1.setSelectGoodsMap(selectedGoods);
                    layout1.setUncheckEnable(false);
                    layout1.updateSpecs(index, goodsSpec, specClass);
                    // Every change redraws the last layout and checks availability again. Only a
                    // change in the first class (index 0) also looks up a new price range and
                    // image, on a background thread.
                    layout1.setOnSpecChangedListener((layout, spec) -> {
                        int layoutIndex = layout.getLayoutIndex();
                        selectedSpecs[layoutIndex] = spec;
                        if (layoutIndex < 1)
                            TaskUtil.postToBackground(() -> {
                                GoodsInfo[] range = findPriceRange(spec.getSpecId());
                                TaskUtil.postToMain(() -> {
                                    tvRemark.setText("￥" + range[0].getGoodsPrice() + " ~ ￥" + range[1].getGoodsPrice());
                                    ivGoodsImage.loadImage(range[0].getGoodsImages());
                                    // The lowest-priced matching variant supplies the image and is
                                    // passed on as the new info.
                                    onInfoChanged(range[0]);
                                });
                            });
                        GoodsSpecsSelectLayout3 layout3 = (GoodsSpecsSelectLayout3)specLayouts.get(specLayouts.size() - 1);
                        layout3.refreshSpecViews();
                        refreshSpecAvailability(specClasses, specLayouts, selectedSpecs);
                    });
                    selectedSpec = layout1.getSelectSpec();
                    if (selectedSpec != null)
                        selectedSpecs[index] = selectedSpec;
                    llSpecs.addView(layout1);
                    specLayouts.add(layout1);
                } else {
                    GoodsSpecsSelectLayout3 layout3 = new GoodsSpecsSelectLayout3(context);
                    layout3.setSelectGoodsMap(selectedGoods);
                    layout3.setUncheckEnable(false);
                    // Gets the full variant map and the current selectedSpecs, so the goods it
                    // lists can depend on the other classes' choices.
                    layout3.updateSpecs(index, specClass, goodsDetail.getSpecList(), selectedSpecs);
                    layout3.setOnSpecChangedListener(new GoodsSpecsSelectLayout3.OnSpecChangedListener() {
                        @Override
                        public void onSpecChanged(GoodsSpecsSelectLayout3 layout, GoodsSpec spec) {
                            int layoutIndex = layout.getLayoutIndex();
                            selectedSpecs[layoutIndex] = spec;
                            refreshSpecAvailability(specClasses, specLayouts, selectedSpecs);
                        }

                        @Override
                        public void onSpecCountChanged(GoodsSpec selectedSpec, GoodsInfo goodsInfo, int count) {
                            int layoutIndex = layout3.getLayoutIndex();
                            // True only after the first load, and only with a single spec layout.
                            // In that case the count change also sets the selected spec.
                            boolean singleSpecAfterLoad = !firstLoad && ListUtil.sizeOf(specLayouts) == 1;
                            //处理单一规格商品
                            if (singleSpecAfterLoad)
                                selectedSpecs[layoutIndex] = selectedSpec;
                            // Counts are stored before the total is recomputed, so the total
                            // always reflects this change.
                            updateSelection(goodsInfo, count);
                            updateTotal();
                        }
                    });
                    selectedSpec = layout3.getSelectSpec();
                    if (selectedSpec != null)
                        selectedSpecs[index] = selectedSpec;
                    llSpecs.addView(layout3);
                    specLayouts.add(layout3);
                }
            }

            // Runs once after all layouts exist. Badges are refreshed only with more than one
            // layout, because only then is the first layout a GoodsSpecsSelectLayout2; a single
            // layout is the GoodsSpecsSelectLayout3.
            refreshSpecAvailability(specClasses, specLayouts, selectedSpecs);
            if (ListUtil.sizeOf(specLayouts) > 1) {
                GoodsSpecsSelectLayout2 layout1 = (GoodsSpecsSelectLayout2)specLayouts.get(0);
                layout1.refreshBadges();
            }
        } else {
            rlNumber.setVisibility(View.VISIBLE);
            GoodsInfo goodsInfo = goodsDetail.getSpecList().get("0");
            if (goodsInfo == null) goodsInfo = goodsDetail.getGoodsInfo();
            //商品库存
            int storage = goodsInfo.getGoodsStorage();
            countView.setMax(storage);
            GoodsInfo finalGoodsInfo = goodsInfo;
            // Clearing first keeps exactly one entry. Example: a count of 3 at price 8 leaves a
            // total count of 3 and a total price of 24.
            countView.setOnCountChangedListener(count -> {
                selectedGoods.clear();
                ArrayMap<String, SelectedGoods> map = new ArrayMap<>();
                map.put(finalGoodsInfo.getGoodsId(), new SelectedGoods(finalGoodsInfo.getGoodsId(), count, finalGoodsInfo.getGoodsPrice()));
                selectedGoods.put("0", map);
                updateTotal();
            });
        }

    }

    /**
     * Inserts, replaces or removes the count for one goods inside the group of the first selected
     * spec. Example: a count of 2 for a new goods creates the group if needed; a later count of 0
     * removes the goods and, if it was the last one, the group. A non-positive count for goods not
     * yet stored changes nothing.
     */
    private void updateSelection(GoodsInfo info, int count) {
        if (info != null) {
            // Grouping by the first class's spec lets the same goods id be counted separately
            // under different first specs.
            String specId = selectedSpecs[0].getSpecId();
            ArrayMap<String, SelectedGoods> selectedMap = selectedGoods.get(specId);
            if (selectedMap != null) {
                if (selectedMap.containsKey(info.getGoodsId())) {
                    if (count > 0) {
                        selectedMap.put(info.getGoodsId(), new SelectedGoods(info.getGoodsId(), count, info.getGoodsPrice()));
                    } else {
                        selectedMap.remove(info.getGoodsId());
                        if (selectedMap.size() == 0)
                            selectedGoods.remove(specId);
                    }
                } else if (count > 0) {
                    selectedMap.put(info.getGoodsId(), new SelectedGoods(info.getGoodsId(), count, info.getGoodsPrice()));
                }
            } else {
                if (count <= 0)
                    return;
                selectedMap = new ArrayMap<>();
                selectedMap.put(info.getGoodsId(), new SelectedGoods(info.getGoodsId(), count, info.getGoodsPrice()));
                selectedGoods.put(specId, selectedMap);
            }
            // Same guard as after the build: only with several layouts is the first one a
            // GoodsSpecsSelectLayout2.
            if (ListUtil.sizeOf(specLayouts) > 1) {
                GoodsSpecsSelectLayout2 layout1 = (GoodsSpecsSelectLayout2)specLayouts.get(0);
                layout1.refreshBadges();
            }
        }

    }

    /**
     * Matches keys made of specId, a colon and at least one more character. Example: specId "7"
     * matches "7:3" and "7:3:1" but not "17:3" or "7". For keys "7:a" at 10, "7:b" at 15 and "8:a"
     * at 5 the result is ["7:a", "7:b"].
     */
    private GoodsInfo[] findPriceRange(String specId) {
        String rex = "^" + specId + "\\:.+";
        GoodsInfo currentGoods[] = new GoodsInfo[] { goodsDetail.getGoodsInfo(), goodsDetail.getGoodsInfo() };
        // With no variants both ends stay the main goods.
        if (goodsDetail.getSpecList().size() < 1)
            return currentGoods;
        boolean matched = false;
        for (String spec : goodsDetail.getSpecList().keySet()) {
            GoodsInfo goods = goodsDetail.getSpecList().get(spec);
            if (goods != null && Pattern.matches(rex, spec)) {
                float price = goods.getGoodsPrice();
                // Both ends start at the main goods, which the first matching entry replaces, so
                // the range holds matching entries only; the main goods stays when none matches.
                // After that a lower price moves the low end and a higher price the high end.
                if (!matched || price <= currentGoods[0].getGoodsPrice())
                    currentGoods[0] = goods;
                if (!matched || price >= currentGoods[1].getGoodsPrice())
                    currentGoods[1] = goods;
                matched = true;
            }
        }

        return currentGoods;
    }

    /**
     * Builds the key of the main goods' own variant from its color, style and spec ids, in that
     * order, joined with ":" and skipping empty ids. Example: color "7", no style, spec "2" gives
     * "7:2". If that variant exists, its storage and image replace the main goods' ones.
     */
    private void showGoodsInfo(GoodsInfo goodsInfo) {
        if (goodsInfo == null)
            return;
        tvTitle.setText(goodsInfo.getGoodsName());
        if (StringUtil.isNotBlank(goodsInfo.getGoodsImages()))
            ivGoodsImage.loadImage(goodsInfo.getGoodsImages());
        String specId = "";

        GoodsSpec spec;
        if (goodsInfo.getGoodsSpec() != null) {
            if (goodsInfo.getGoodsSpec().containsKey("2")) {
                //颜色
                spec = goodsInfo.getGoodsSpec().get("2");
                if (spec != null && StringUtil.isNotEmpty(spec.getSpecId()))
                    specId = specId + spec.getSpecId();
            }
            if (goodsInfo.getGoodsSpec().containsKey("3")) {
                //款式
                spec = goodsInfo.getGoodsSpec().get("3");
                if (spec != null && StringUtil.isNotEmpty(spec.getSpecId()))
                    specId = specId + (StringUtil.isEmpty(specId) ? "" : ":") + spec.getSpecId();
            }
            if (goodsInfo.getGoodsSpec().containsKey("1")) {
                //规格
                spec = goodsInfo.getGoodsSpec().get("1");
                if (spec != null && StringUtil.isNotEmpty(spec.getSpecId()))
                    specId = specId + (StringUtil.isEmpty(specId) ? "" : ":") + spec.getSpecId();
            }
        }


        if (StringUtil.isNotEmpty(specId)) {
            GoodsInfo info = goodsDetail.getSpecList().get(specId);
            if (info != null) {
                // The main goods object now carries the variant's storage; the single-goods
                // fallbacks in submit and buildSpecLayouts read it from there.
                goodsDetail.getGoodsInfo().setGoodsStorage(info.getGoodsStorage());
                if (StringUtil.isNotBlank(info.getGoodsImages()))
                    ivGoodsImage.loadImage(info.getGoodsImages());
            }
        }

    }

    private void onInfoChanged(GoodsInfo newInfo) {
    }

    /**
     * On a background thread each spec of each class is tested with hasStock against the current
     * selections, and the result is posted to that class's layout on the main thread. With more
     * than one class the first class is skipped and its options are left as they are; with exactly
     * one class it is checked.
     */
    private void refreshSpecAvailability(ArrayList<GoodsSpecClass> specClasses, ArrayList<IGoodsSpecs> layouts, GoodsSpec[] selectedSpecs) {
        TaskUtil.postToBackground(() -> {
            int count = ListUtil.sizeOf(specClasses);
            int index = count <= 1 ? 0 : 1;

            for (int specClassIndex = index; specClassIndex < count; ++specClassIndex) {
                GoodsSpecClass specClass = specClasses.get(specClassIndex);
                int i = 0;

                for (int j = ListUtil.sizeOf(specClass.getSpecList()); i < j; ++i) {
                    GoodsSpec spec = specClass.getSpecList().get(i);
                    //有库存
                    boolean hasStock = hasStock(goodsDetail.getSpecList(), spec, selectedSpecs);
                    // A copy the main-thread lambda can capture, since the loop variable changes.
                    int finalIndex = specClassIndex;
                    TaskUtil.postToMain(() -> layouts.get(finalIndex).setSpecEnabled(spec, hasStock));
                }
            }

        });
    }

    //判断这个商品在当前选中的规格条件下是否有库存（有可能刚好已经无货或者某颜色或款式根本就无货）,即是否有选中颜色或款式无货的情况
    private boolean hasStock(ArrayMap<String, GoodsInfo> specList, GoodsSpec spec, GoodsSpec[] selectedSpec) {
        // Builds one regex segment per class: the candidate's own id in its class, otherwise the
        // selected id, or ".+" when that id is empty. Example: color "7" selected, style empty,
        // candidate spec "2" gives 7\:.+\:2. Pattern.matches must cover the whole key, and the
        // first key that matches decides the result.
        StringBuilder regexBuild = new StringBuilder();
        int length = selectedSpec.length;

        for (int i = 0; i < length; ++i) {
            GoodsSpec selected = selectedSpec[i];
            if (regexBuild.length() > 0)
                regexBuild.append("\\:");

            // Class ids are compared, so the candidate replaces only the selection in its own
            // class.
            if (StringUtil.isEqual(selected.getSpecClassId(), spec.getSpecClassId()))
                regexBuild.append(escapeRegex(spec.getSpecId()));
            else
                regexBuild.append(StringUtil.isNotEmpty(selected.getSpecId()) ? escapeRegex(selected.getSpecId()) : ".+");
        }
        String regex = regexBuild.toString();
        boolean hasStock = false;
        //以第一个匹配的规格商品为准
        for (String specId : specList.keySet()) {
            GoodsInfo goodsInfo = specList.get(specId);
            if (goodsInfo == null) continue;
            if (Pattern.matches(regex, specId)) {
                if (goodsInfo.getGoodsStorage() > 0) hasStock = true;
                break;
            }
        }
        return hasStock;
    }

    /**
     * Null or empty input comes back unchanged. The backslash comes first in the list, so the
     * backslashes added for later marks are not escaped a second time. Example: "a.b" becomes
     * a\.b.
     */
    private static String escapeRegex(String str) {
        if (StringUtil.isNotEmpty(str)) {
            String[] specialRegex = new String[]{
                    "\\", "$", "(", ")", "*", "+", ".", "[", "]", "?", "^", "{", "}", "|"
            };

            for (String mark : specialRegex) {
                if (str.contains(mark))
                    str = str.replace(mark, "\\" + mark);
            }

        }
        return str;
    }
}
