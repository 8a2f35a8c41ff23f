/*
 * Shows a pull-to-refresh, paged list of after-sale refunds for one refund type and keeps it
 * current. A refresh resets the page counter to 1 and each further load asks for the next page of
 * 10, with onDataError undoing the step for failed loads. extractData pulls the refund list out of
 * the response, and the adapter builds one card per refund with a nested row per refunded goods
 * item. The list reloads each time its page is selected and refreshes whenever a RefundUpdateEvent
 * is posted.
 */
package com.landanix.findsource.view.refund;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landanix.findsource.R;
import com.landanix.findsource.activities.GoodsDetailActivity;
import com.landanix.findsource.activities.RefundDetailActivity;
import com.landanix.findsource.event.RefundUpdateEvent;
import com.landanix.findsource.model.refund.Refund;
import com.landanix.findsource.model.refund.RefundGoods;
import com.landanix.findsource.service.RefundMiners;
import com.lansadex.android.framework.data.DataMiner;
import com.lansadex.android.framework.data.ZData;
import com.lansadex.android.framework.data.entity.BaseListData;
import com.lansadex.android.framework.image.ZImageView;
import com.lansadex.android.framework.ui.data.PTRListDataView;
import com.lansadex.android.framework.ui.recyclerview.RecyclerViewBaseAdapter;
import com.lansadex.android.framework.ui.recyclerview.SimpleViewHolder;
import com.lansadex.android.framework.ui.viewpager.Page;
import com.lansadex.android.framework.util.ListUtil;
import com.lansadex.android.framework.util.NumberUtil;
import com.lansadex.android.framework.util.ViewUtil;
import com.lansadex.textile.common.eventbus.EventBusHelper;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 售后列表
 */
public class RefundListView extends PTRListDataView<Refund> implements Page {

    /**
     * Next page to request; createRefreshMiner resets it to 1 and createDataMiner advances it
     * before building its request.
     */
    private int page = 1;
    /**
     * Type sent with every list request and stamped on each bound refund; a change through
     * setRefundType only affects requests built after it.
     */
    private String refundType = "1";


    public RefundListView(Context context) {
        this(context, null);
    }


    public RefundListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLinearLayout(getResources().getColor(
                R.color.common_bg_dark));
        // Subscribing at construction lets onRefundUpdateEvent refresh the list whenever a
        // RefundUpdateEvent is posted, even before the first load.
        EventBusHelper.register(getContext(), this);
    }


    @Override
    protected DataMiner createRefreshMiner(
            DataMiner.DataMinerObserver observer) {
        // Resetting here means a pull-to-refresh always restarts from the first page, whatever
        // page loading had reached.
        page = 1;
        // Both miners request pages of 10 for the current refundType; showLoading is turned off on
        // each.
        DataMiner refundListDataMiner = ZData.getMiner(RefundMiners.class)
                .getRefundList(refundType, page, 10, observer);
        refundListDataMiner.setShowLoading(false);
        return refundListDataMiner;
    }


    @Override
    protected DataMiner createDataMiner(
            DataMiner.DataMinerObserver observer) {
        // The page number is incremented before the request is built; onDataError rolls it back
        // if the request fails, so a retry asks for the same page again.
        page++;
        DataMiner refundListDataMiner = ZData.getMiner(RefundMiners.class)
                .getRefundList(refundType, page, 10, observer);
        refundListDataMiner.setShowLoading(false);
        return refundListDataMiner;
    }


    @Override
    public boolean onDataError(DataMiner dataMiner, DataMiner.DataMinerError error) {
        // Only a miner whose start type is 3 rolls the counter back; other failures leave page as
        // it is before the default error handling runs.
        if (dataMiner.getStartType() == 3) page--;
        return super.onDataError(dataMiner, error);
    }


    @Override
    protected ArrayList<Refund> extractData(DataMiner dataMiner) {

        // Responses of any other data type are left to the base class; a RefundListEntity with
        // null response data yields null instead of a list.
        if (dataMiner.getData() instanceof RefundMiners.RefundListEntity) {
            RefundMiners.RefundListEntity data =
                    (RefundMiners.RefundListEntity) dataMiner.getData();
            BaseListData<Refund> listData = data.getResponseData();
            return listData != null ? listData.getLists() : null;
        }
        return super.extractData(dataMiner);
    }

    @Override
    protected RecyclerViewBaseAdapter<Refund, ?> createAdapter() {
        RecyclerViewBaseAdapter<Refund,
                SimpleViewHolder> adapter =
                new RecyclerViewBaseAdapter<Refund,
                        SimpleViewHolder>() {
                    @Override
                    protected SimpleViewHolder onCreateItemViewHolder(
                            ViewGroup parent, int viewType) {
                        return new SimpleViewHolder(
                                View.inflate(parent.getContext(), R.layout.item_refund_list, null));
                    }

                    @Override
                    protected void onBindItemViewHolder(SimpleViewHolder holder,
                                     Refund entity,
                                     int position) {
                        LinearLayout layoutGoods =
                                ViewUtil.findView(holder.itemView, R
                                        .id.ll_goods);
                        TextView tvStoreName = ViewUtil.findView(
                                holder.itemView, R.id
                                        .tv_store_name);
                        ZImageView ivStore = ViewUtil.findView
                                (holder.itemView, R.id
                                        .iv_store);
                        TextView tvStatus = ViewUtil.findView(
                                holder.itemView, R.id
                                        .tv_status);
                        View llBtn = ViewUtil.findView
                                (holder.itemView, R.id
                                        .ll_btn);
                        TextView tvRefundAmount =
                                ViewUtil.findView(holder.itemView,
                                        R.id
                                                .tv_refund_amount);
                        // Holders are reused, so the goods rows added for an earlier refund must
                        // be cleared before this refund's rows are added.
                        layoutGoods.removeAllViews();
                        tvStoreName.setText(entity
                                .getStoreName());
                        ivStore.loadImage(entity
                                .getStoreAvatar());
                        // The list's type is stamped on each refund before its status text is
                        // read, parsed with 1 as the default.
                        entity.setRefundType(
                                NumberUtil.parseIntOrDefault(refundType, 1));
                        tvStatus.setText(entity
                                .getStatusStr());
                        // The button row and refund amount appear only when both refund state and
                        // seller state are 2; every other combination hides the row.
                        if (entity.getRefundState() == 2 && entity.getSellerState() == 2) {
                            llBtn.setVisibility(View.VISIBLE);
                            String refundAmount = getResources().getString(R.string
                                    .text_amount, NumberUtil.parseFloatOrZero(entity.getRefundAmount()));
                            if (entity.getShippingFeeType() > 0) {
                                // With a positive shipping fee type, the shown total adds the fee
                                // to the refund amount, e.g. "12.50" plus 3.0 gives 15.5, and the
                                // fee is also passed to the format string.
                                BigDecimal amount = new BigDecimal(entity.getRefundAmount()).add(BigDecimal.valueOf(entity.getShippingFee()));
                                refundAmount = getResources().getString(R.string
                                        .text_amount_refund, amount.floatValue(), entity
                                        .getShippingFee());
                            }
                            tvRefundAmount.setText(refundAmount);
                        } else {
                            llBtn.setVisibility(View.GONE);
                        }
                        int len = ListUtil.sizeOf(entity.getRefundGoods());
                        // One goods row is inflated per refunded item; its image opens the goods
                        // detail for that item's id, and its price view is always hidden.
                        for (int i = 0; i < len; i++) {
                            final
                            RefundGoods refundGoods =
                                    entity.getRefundGoods().get(i);
                            View v = View.inflate(holder.itemView.getContext(),
                                    R.layout
                                            .item_refund_list_goods,
                                    null);
                            ZImageView ivGoods = ViewUtil.findView(v, R.id.iv_goods_image);
                            TextView tvTitle = ViewUtil.findView
                                    (v, R.id.tv_title);
                            TextView tvGoodsNum = ViewUtil.findView(v, R.id
                                    .tv_goods_num);
                            TextView tvGoodsPrice =
                                    ViewUtil.findView(v, R.id
                                            .tv_goods_price);
                            ivGoods.loadImage(refundGoods
                                    .getGoodsImage());
                            ivGoods.setOnClickListener(view -> {
                                view.getContext().startActivity(GoodsDetailActivity
                                        .createIntent(view.getContext(), refundGoods.getGoodsId()));
                            });
                            tvTitle.setText(refundGoods
                                    .getGoodsName());
                            tvGoodsNum
                                    .setText("x" + refundGoods
                                            .getGoodsNum
                                                    ());
                            tvGoodsPrice
                                    .setVisibility(View.GONE);
                            // The divider shows only under the last goods row and only when the
                            // button row is visible, e.g. with 3 goods and both states 2 only the
                            // row at index 2 shows it.
                            boolean isLine = (i == len
                                    - 1) && (entity.getRefundState() == 2 && entity.getSellerState() == 2);
                            View viewLine = ViewUtil.findView
                                    (v, R.id.line);
                            if (isLine) {
                                viewLine.setVisibility(View.VISIBLE);
                            } else {
                                viewLine.setVisibility(View.GONE);
                            }
                            layoutGoods.addView(v);
                        }
                    }

                };
        adapter.setItemBackground(R.drawable.ui_transparent_bg_selector);
        // Tapping a whole card opens the refund detail for that refund's id, separate from the
        // image tap inside each goods row.
        adapter.setOnItemClickListener((view, entity, position) -> {
            getContext().startActivity(RefundDetailActivity.getRefundDetailIntent
                    (getContext(), entity.getRefundId()));
        });
        return adapter;
    }

    @Override
    public void onPageResume() {

    }

    @Override
    public void onPagePause() {

    }

    @Override
    public void onPageSelected() {
        // Every selection of the page calls loadData again, not just the first one.
        loadData();
    }


    /**
     * Delivered on the main thread, so refresh() can touch the list views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefundUpdateEvent(RefundUpdateEvent event) {
        refresh();
    }


    public void setRefundType(String refundType) {
        this.refundType = refundType;
    }
}
