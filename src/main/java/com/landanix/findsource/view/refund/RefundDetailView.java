/*
 * Shows the state of one refund by loading the return address and the refund detail together. It
 * then chooses which status block, step bar, seller reply, amount summary and express form to show
 * from the refund's state numbers. When the seller has agreed to a return-goods refund and no
 * express number is saved yet, the user picks a carrier in an ExpressDialog and types a tracking
 * number. submitExpress saves them and refreshes the view, which then shows the number read-only.
 * extractData fills returnAddress, and both bindData and the copy listener read it.
 */
package com.landanix.findsource.view.refund;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.landanix.findsource.R;
import com.landanix.findsource.activities.GoodsDetailActivity;
import com.landanix.findsource.event.RefundUpdateEvent;
import com.landanix.findsource.model.order.Express;
import com.landanix.findsource.model.refund.Refund;
import com.landanix.findsource.model.refund.RefundAddress;
import com.landanix.findsource.model.refund.RefundGoods;
import com.landanix.findsource.service.RefundMiners;
import com.landanix.findsource.tools.FunctionTools;
import com.landanix.findsource.view.order.ExpressDialog;
import com.lansadex.android.framework.data.DataMiner;
import com.lansadex.android.framework.data.DataMinerGroup;
import com.lansadex.android.framework.data.ZData;
import com.lansadex.android.framework.image.ZImageView;
import com.lansadex.android.framework.ui.data.PTRDataView;
import com.lansadex.android.framework.util.ListUtil;
import com.lansadex.android.framework.util.NumberUtil;
import com.lansadex.android.framework.util.StringUtil;
import com.lansadex.android.framework.util.TaskUtil;
import com.lansadex.android.framework.util.ToastUtil;
import com.lansadex.android.framework.util.ViewUtil;
import com.lansadex.textile.common.ui.stepview.HorizontalStepView;
import com.lansadex.textile.common.ui.stepview.bean.StepBean;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class RefundDetailView extends PTRDataView<Refund> {

    private String orderId;

    /**
     * Created on the first bind and kept afterwards, so its carrier list is loaded once. Its
     * callback fills selectedExpress.
     */
    private ExpressDialog expressDialog;

    /**
     * The carrier chosen in the dialog. Confirming is refused while this is null.
     */
    private Express selectedExpress;
    /**
     * Set from the group's first miner on each load. It is null before any load, and both the
     * address text and its copy action check for that.
     */
    private RefundAddress returnAddress;

    public RefundDetailView(Context context) {
        this(context, null);
    }

    public RefundDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View createContentView(Context context) {
        return View.inflate(context, R.layout.view_refund_detail, null);
    }

    /**
     * The id is set before loadData because both requests in createMiner read orderId when they
     * are built.
     */
    public void setOrderId(String orderId) {
        this.orderId = orderId;
        loadData();
    }

    @Override
    protected DataMiner createMiner(DataMiner.DataMinerObserver dataMinerObserver) {
        // The two creators are added in a fixed order, and that order fixes the indexes
        // extractData reads. Caching is off for both requests so each load fetches fresh state.
        DataMinerGroup minerGroup = new DataMinerGroup(dataMinerObserver);
        minerGroup.addCreator((fetchMiner, observer) -> {
            DataMiner miner = ZData.getMiner(RefundMiners.class).getReturnAddress(orderId, observer);
            miner.setCacheEnabled(false);
            return miner;
        });
        minerGroup.addCreator((fetchMiner, observer) -> {
            DataMiner miner = ZData.getMiner(RefundMiners.class).getRefundDetail(orderId, observer);
            miner.setCacheEnabled(false);
            return miner;
        });

        return minerGroup;
    }

    @Override
    protected Refund extractData(DataMiner miner) {
        if (miner instanceof DataMinerGroup) {
            // index 0 is the return address, index 1 the refund detail
            DataMinerGroup group = (DataMinerGroup) miner;
            // returnAddress is kept as a side field because the view's bound data type is Refund
            // alone. The casts rely on creator 0 producing a RefundAddressEntity and creator 1 a
            // RefundDetailEntity.
            returnAddress = ((RefundMiners.RefundAddressEntity) group.getMiner(0).getData()).getResponseData();
            return ((RefundMiners.RefundDetailEntity) group.getMiner(1).getData()).getResponseData();
        }
        return super.extractData(miner);
    }

    /**
     * One click handler branches on the view id. tv_copy copies the refund number of the data
     * bound most recently.
     */
    View.OnClickListener copyClickListener = view -> {
        switch (view.getId()) {
            case R.id.tv_copy:
                FunctionTools.copyText(getContext(), getData().getRefundSn(), true);
                break;
            case R.id.tv_refund_address_copy:
                // Copies the same space-joined text that is shown in tv_refund_address; with no
                // return address loaded there is nothing to copy.
                if (returnAddress != null)
                    FunctionTools.copyText(getContext(), returnAddress.getReturnName() + " " + returnAddress.getReturnMobile() + " "
                            + returnAddress.getReturnAreas() + " " + returnAddress.getReturnAddress(), true);
                break;
        }
    };

    @Override
    protected void bindData(View view, Refund refund) {
        LinearLayout ll_goods = ViewUtil.findView(view, R.id.ll_goods);

        ViewGroup ll_done = ViewUtil.findView(view, R.id.ll_done);
        TextView tv_seller_done = ViewUtil.findView(view, R.id.tv_seller_done);
        ViewGroup ll_doing = ViewUtil.findView(view, R.id.ll_doing);
        TextView tv_seller_status = ViewUtil.findView(view, R.id.tv_seller_status);
        HorizontalStepView step = ViewUtil.findView(view, R.id.step);

        ViewGroup express_info = ViewUtil.findView(view, R.id.group_express_info);
        TextView tv_refund_address = ViewUtil.findView(view, R.id.tv_refund_address);
        // Tapping the address text copies exactly what the view currently displays.
        ViewUtil.findView(view, R.id.tv_refund_address).setOnClickListener(view1 -> {
            FunctionTools.copyText(getContext(), tv_refund_address.getText().toString(), true);
        });
        ViewUtil.findView(view, R.id.tv_refund_address_copy).setOnClickListener(copyClickListener);

        TextView tv_express_name = ViewUtil.findView(view, R.id.tv_express_name);
        TextView tv_express_no = ViewUtil.findView(view, R.id.tv_express_no);

        EditText et_express_no = ViewUtil.findView(view, R.id.et_express_no);

        TextView refund_express_confirm = ViewUtil.findView(view, R.id.refund_express_confirm);

        ViewGroup group_refund_info = ViewUtil.findView(view, R.id.group_refund_info);
        TextView tv_goods_total_amount = ViewUtil.findView(view, R.id.tv_goods_total_amount);
        TextView tv_express_amount = ViewUtil.findView(view, R.id.tv_express_amount);
        TextView refund_amount = ViewUtil.findView(view, R.id.refund_amount);

        ViewGroup group_seller_reply = ViewUtil.findView(view, R.id.ll_seller_reply);
        TextView tv_status_title = ViewUtil.findView(view, R.id.tv_status_title);
        TextView tv_status_content = ViewUtil.findView(view, R.id.tv_status_content);

        TextView tv_store_name = ViewUtil.findView(view, R.id.tv_store_name);
        ZImageView iv_store_avatar = ViewUtil.findView(view, R.id.iv_store);
        TextView tv_refund_reason = ViewUtil.findView(view, R.id.tv_refund_reason);
        TextView tv_refund_amount = ViewUtil.findView(view, R.id.tv_refund_amount);
        TextView tv_refund_time = ViewUtil.findView(view, R.id.tv_refund_time);
        TextView tv_refund_sn = ViewUtil.findView(view, R.id.tv_refund_sn);
        ViewUtil.findView(view, R.id.tv_copy).setOnClickListener(copyClickListener);
        TextView cancel_refund_btn = ViewUtil.findView(view, R.id.refund_cancel);
        cancel_refund_btn.setOnClickListener(copyClickListener);
        cancel_refund_btn.setVisibility(View.GONE);


        // The express section is hidden by default. Only the branch for a seller-agreed
        // return-goods refund below shows it again.
        express_info.setVisibility(View.GONE);
        // Two cases end the flow with a single done message: refundState 2 with sellerState 2, and
        // refundState 3. Any other pair shows the step bar instead.
        if (refund.getRefundState() == 2 && refund.getSellerState() == 2) {
            ll_doing.setVisibility(View.GONE);
            ll_done.setVisibility(View.VISIBLE);
            tv_seller_done.setText("退款成功");

        } else if (refund.getRefundState() == 3) {
            ll_doing.setVisibility(View.GONE);
            ll_done.setVisibility(View.VISIBLE);
            tv_seller_done.setText("退款关闭");
        } else {
            ll_doing.setVisibility(View.VISIBLE);
            ll_done.setVisibility(View.GONE);
            ArrayList<StepBean> stepBean = new ArrayList<>();
            stepBean.add(new StepBean("提交申请", 1));
            // The second step gets 1 once sellerState reaches 2 and 0 below that. For example,
            // sellerState 1 gives 0.
            stepBean.add(new StepBean("商家处理", refund.getSellerState() < 2 ? 0 : 1));
            // For a return-goods refund (type 2) that the seller approved while refundState is
            // still 1, the third step is the agreed step with value 1. The status text still asks
            // the user to wait.
            if (refund.getRefundType() == 2 && refund.getSellerState() == 2 && refund.getRefundState() == 1) {
                stepBean.add(new StepBean("商家同意", 1));
                tv_seller_status.setText("请等待商家处理");
            } else {
                // Otherwise the third label is the rejection text when sellerState is 3 and the
                // success text in other cases. Its value is -1 while sellerState is below 2. For
                // example, sellerState 3 gives the rejection label with value 1, and sellerState 0
                // gives the success label with value -1.
                stepBean.add(new StepBean(refund.getSellerState() == 3 ? "商家拒绝" : "退款成功", refund.getSellerState() < 2 ? -1 : 1));
                tv_seller_status.setText(refund.getSellerState() >= 2 ? "处理完成" : "请等待商家处理");
            }
            step.setTextSize(12);
            step.setCompletedLineColor(getResources().getColor(R.color.common_orange));
            step.setUncompletedLineColor(getResources().getColor(R.color.progress_bg));
            step.setCompletedTextColor(getResources().getColor(R.color.common_orange));
            step.setUncompletedTextColor(getResources().getColor(R.color.progress_bg));

            step.setCurrentIcon(getResources().getDrawable(R.drawable.dot_stroke_orange));
            step.setCompleteIcon(getResources().getDrawable(R.drawable.dot_orange));
            step.setDefaultIcon(getResources().getDrawable(R.drawable.dot_gary));
            step.setLineLength(230.f);
            step.setSteps(stepBean);

        }

        // The lower block follows sellerState. A value of 3 shows the seller's message, 2 shows
        // either the express form or the amount summary, and anything else shows a fixed waiting
        // notice.
        if (refund.getSellerState() == 3) {
            group_seller_reply.setVisibility(View.VISIBLE);
            group_refund_info.setVisibility(View.GONE);
            tv_status_title.setText("商家已拒绝");
            tv_status_content.setText(refund.getSellerStateMsg());
        } else if (refund.getSellerState() == 2) {
            if (refund.getRefundType() == 2 && refund.getRefundState() == 1) {
                express_info.setVisibility(View.VISIBLE);
                // Clears a dialog listener left from an earlier bind. Once an express number is
                // saved, tapping the carrier name no longer opens the picker.
                tv_express_name.setOnClickListener(null);
                group_seller_reply.setVisibility(View.VISIBLE);
                group_refund_info.setVisibility(View.GONE);
                tv_status_title.setText("商家已同意");
                tv_status_content.setText("填写完成寄件快递信息后，烦请耐心等待商家收件处理退款");
                if (returnAddress != null) {
                    tv_refund_address.setText(returnAddress.getReturnName() + " " + returnAddress.getReturnMobile() + " "
                            + returnAddress.getReturnAreas() + " " + returnAddress.getReturnAddress());
                }
                // A saved express number makes the form read-only. The number is shown as text,
                // and the input is made INVISIBLE so the row keeps its space. The confirm button
                // and the arrow icon are removed.
                if (StringUtil.isNotEmpty(refund.getExpressNo())) {
                    tv_express_name.setText(refund.getExpressName());
                    tv_express_no.setText(refund.getExpressNo());
                    tv_express_no.setVisibility(View.VISIBLE);
                    et_express_no.setVisibility(View.INVISIBLE);
                    refund_express_confirm.setVisibility(View.GONE);
                    tv_express_name.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                } else {
                    tv_express_no.setVisibility(View.INVISIBLE);
                    et_express_no.setVisibility(View.VISIBLE);
                    refund_express_confirm.setVisibility(View.VISIBLE);
                    tv_express_name.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.ic_arrow_right), null);
                    tv_express_name.setOnClickListener(view1 -> {
                        expressDialog.show();
                    });

                }
            } else {
                group_seller_reply.setVisibility(View.GONE);
                group_refund_info.setVisibility(View.VISIBLE);
                // The goods total shows refundAmount parsed with parseFloatOrZero, while the
                // shipping fee goes to the same text_amount format unchanged.
                tv_goods_total_amount.setText(getResources().getString(R.string.text_amount, NumberUtil.parseFloatOrZero(refund.getRefundAmount())));
                tv_express_amount.setText(getResources().getString(R.string.text_amount, refund.getShippingFee()));
                // The two amounts are added as decimals and then turned into a float for
                // formatting. A refund of 10.50 plus shipping of 2.00 shows 12.5.
                float amounts = new BigDecimal(refund.getRefundAmount()).add(new BigDecimal(refund.getShippingFee())).floatValue();
                refund_amount.setText(getResources().getString(R.string.text_amount, amounts));
            }
        } else {
            group_seller_reply.setVisibility(View.VISIBLE);
            group_refund_info.setVisibility(View.GONE);
            tv_status_title.setText("您已成功发起退款申请，请耐心等待商家处理");
            tv_status_content.setText("商家同意或者超时未处理，系统将退款给您 如果商家拒绝，您可以修改退款申请后再次发起，商家会重新处理");
        }

        // Goods rows are rebuilt from scratch on each bind. Removing the old ones first keeps a
        // refresh from appending a second copy.
        ll_goods.removeAllViews();
        tv_store_name.setText(refund.getStoreName());
        iv_store_avatar.loadImage(refund.getStoreAvatar());
        int goodsSize = ListUtil.sizeOf(refund.getGoodsList());
        for (int i = 0; i < goodsSize; i++) {
            RefundGoods item = refund.getGoodsList().get(i);
            View goodsView = View.inflate(getContext(), R.layout.item_refund_list_goods, null);
            ZImageView goodsImage = ViewUtil.findView(goodsView, R.id.iv_goods_image);
            TextView tv_title = ViewUtil.findView(goodsView, R.id.tv_title);
            TextView tv_goods_num = ViewUtil.findView(goodsView, R.id.tv_goods_num);
            TextView tv_goods_price = ViewUtil.findView(goodsView, R.id.tv_goods_price);
            goodsImage.loadImage(item.getGoodsImages());
            // Each listener captures the item of its own row, so tapping an image opens the detail
            // page of that goods.
            goodsImage.setOnClickListener(view1 -> {
                getContext().startActivity(GoodsDetailActivity.createIntent(getContext(), item.getGoodsId()));
            });
            tv_title.setText(item.getGoodsName());
            tv_goods_num.setText("x" + item.getGoodsNum());
            tv_goods_price.setText(getResources().getString(R.string.text_amount, item.getGoodsAmount()));
            ViewUtil.findView(goodsView, R.id.line).setVisibility(View.GONE);
            ll_goods.addView(goodsView);
        }
        tv_refund_reason.setText("");
        // The info block shows the refund amount, time and number in every state.
        tv_refund_amount.setText(getResources().getString(R.string.text_amount, NumberUtil.parseFloatOrZero(refund.getRefundAmount())));
        tv_refund_time.setText(refund.getCreateTime());
        tv_refund_sn.setText(refund.getRefundSn());

        // The confirm handler reads the selected carrier and the typed number when it is clicked.
        // The carrier is checked first, then the number, and submitExpress runs only when both are
        // present.
        refund_express_confirm.setOnClickListener(view1 -> {
            if (selectedExpress == null) {
                ToastUtil.showTextAsync(getContext(), "请选择快递公司");
                return;
            }
            if (StringUtil.isEmpty(et_express_no.getText().toString())) {
                ToastUtil.showTextAsync(getContext(), "请填写快递单号");
                return;
            }

            submitExpress(refund, selectedExpress, et_express_no.getText().toString());
        });

        // The dialog is built only on the first bind, and later binds reuse it. Its callback keeps
        // the tv_express_name found on that first bind, and the carrier list is loaded once here.
        if (expressDialog == null) {
            expressDialog = new ExpressDialog(getContext());
            expressDialog.setCallback(express -> {
                selectedExpress = express;
                tv_express_name.setText(express.getExpressName());
            });
            expressDialog.loadExpresses();
        }
    }


    /**
     * Sends refund_id with the chosen carrier's name and id and the typed number. On success it
     * refreshes this view, so both requests run again and the saved number appears read-only, then
     * it posts RefundUpdateEvent for other listeners.
     */
    private void submitExpress(Refund refund, Express selectedExpress, String expressNo) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("refund_id", refund.getRefundId());
        params.put("express_name", selectedExpress.getExpressName());
        params.put("express_id", selectedExpress.getExpressId());
        params.put("express_no", expressNo);
        DataMiner miner = ZData.getMiner(RefundMiners.class).saveRefund(params, new DataMiner.DataMinerObserver() {
            @Override
            public void onDataSuccess(DataMiner dataMiner) {
                // The refresh and toast are posted to the main thread because they touch the view.
                TaskUtil.postToMain(() -> {
                    RefundDetailView.this.refresh();
                    EventBus.getDefault().post(new RefundUpdateEvent());
                    ToastUtil.showTextAsync(getContext(), "已提交");
                });
            }

            @Override
            public boolean onDataError(DataMiner dataMiner, DataMiner.DataMinerError dataMinerError) {
                return false;
            }
        });
        miner.setCacheEnabled(false);
        miner.showLoading(getContext(), null);
        miner.start();
    }
}
