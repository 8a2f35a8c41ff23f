/*
 * Pull-to-refresh view showing shipment tracking for one order. It shows the first goods item, the
 * dispatch time, a vertical timeline of tracking events, and the courier name, number and a QR
 * code of that number. setOrderNo stores the order number and calls loadData. Through the
 * overridden createMiner and bindData hooks, the view then requests a Logistics record for that
 * number and binds it into the layout from createContentView.
 */
package com.landanix.findsource.view.order;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.DraweeView;
import com.landanix.findsource.R;
import com.landanix.findsource.model.order.Logistics;
import com.landanix.findsource.model.order.OrderGoods;
import com.landanix.findsource.service.OrderMiners;
import com.landanix.findsource.tools.FunctionTools;
import com.lansadex.android.framework.data.DataMiner;
import com.lansadex.android.framework.data.ZData;
import com.lansadex.android.framework.image.ZImageView;
import com.lansadex.android.framework.ui.data.PTRDataView;
import com.lansadex.android.framework.util.DensityUtil;
import com.lansadex.android.framework.util.ListUtil;
import com.lansadex.android.framework.util.StringUtil;
import com.lansadex.android.framework.util.ViewUtil;
import com.lansadex.textile.common.ui.stepview.VerticalStepView;
import com.lansadex.textile.common.ui.stepview.bean.IStepBean;
import com.lansadex.textile.common.zxing.encoding.EncodingUtils;

import java.text.MessageFormat;
import java.util.ArrayList;

public class LogisticsDetailView extends PTRDataView<Logistics> {
    /**
     * Read by createMiner, so it must be set before any load runs.
     */
    private String orderNo;

    public LogisticsDetailView(Context context) {
        this(context, null);
    }

    @Override
    protected View createContentView(Context context) {
        // Inflated with no parent; the layout must hold every id that bindData looks up.
        return View.inflate(context, R.layout.view_logistics, null);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }

    public LogisticsDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOrderNo(String orderNo) {
        // The number is stored before loadData so the miner built for this load uses the new
        // value.
        this.orderNo = orderNo;
        loadData();
    }

    @Override
    protected DataMiner createMiner(DataMiner.DataMinerObserver observer) {
        DataMiner dataMiner = ZData.getMiner(OrderMiners.class).getLogistics(orderNo, observer);
        // The miner's own loading indicator is disabled for this request.
        dataMiner.setShowLoading(false);
        return dataMiner;
    }

    @Override
    protected void bindData(View view, Logistics logistics) {
        ZImageView iv_goods_code = ViewUtil.findView(view, R.id.iv_goods_code);
        TextView tv_goods_name = ViewUtil.findView(view, R.id.tv_goods_name);
        TextView tv_time = ViewUtil.findView(view, R.id.tv_time);
        VerticalStepView step = ViewUtil.findView(view, R.id.step);

        DraweeView iv_express_code = ViewUtil.findView(view, R.id.iv_express_code);
        TextView tv_express_name = ViewUtil.findView(view, R.id.tv_express_name);
        TextView tv_express_no = ViewUtil.findView(view, R.id.tv_express_no);

        ViewUtil.findView(view, R.id.tv_express_copy).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies "name:number"; for example, courier "X" with number "123" gives "X:123".
                // The listener reads the logistics object passed to this bind.
                FunctionTools.copyText(getContext(), logistics.getExpressName() + ":" + logistics.getExpressNo(), true);

            }
        });

        TextView tv_express_tel = ViewUtil.findView(view, R.id.tv_express_tel);

        // Only the first goods item is shown. With no goods, the image and name keep whatever they
        // showed before.
        if (ListUtil.isNotEmpty(logistics.getGoodsList())) {
            OrderGoods first = logistics.getGoodsList().get(0);
            iv_goods_code.loadImage(first.getGoodsImage());
            tv_goods_name.setText(first.getGoodsName());
        }
        // With a print time of "10:00", the pattern gives "10:00 已发货"; with no print time, the
        // line is hidden.
        if (StringUtil.isNotEmpty(logistics.getPrintTime())) {
            tv_time.setVisibility(VISIBLE);
            tv_time.setText(MessageFormat.format("{0} 已发货", logistics.getPrintTime()));
        } else {
            tv_time.setVisibility(GONE);
        }
        if (ListUtil.isNotEmpty(logistics.getData())) {
            // Mutates the model itself: the first tracking entry gets state 0 before the list is
            // handed to the step view, and the rest keep their own states.
            logistics.getData().get(0).setState(0);
            step.setVisibility(VISIBLE);
            step.setTextSize(12);// 字体大小
            step.setPastColor(getResources().getColor(R.color.progress_bg));// 过去的颜色
            step.setCurrentColor(getResources().getColor(R.color.common_orange));// 当前的颜色
            step.setPastTextColor(getResources().getColor(R.color.progress_bg));// 标题已经发生
            step.setCurrentTextColor(getResources().getColor(R.color.common_orange));// 标题当前
            step.setPastIcon(getResources().getDrawable(R.drawable.dot_gary));// 设置灰色点
            step.setCurrentIcon(getResources().getDrawable(R.drawable.dot_orange));// 设置橙色点
            step.setStrokeIcon(getResources().getDrawable(R.drawable.dot_stroke_orange));// 设置空心橙色点
            // The copy typed as IStepBean matches setSteps' parameter, so every tracking entry
            // must implement IStepBean.
            step.setSteps(new ArrayList<IStepBean>(logistics.getData()));
        } else {
            step.setVisibility(GONE);
        }

        // QR code of the express number, 80dp square converted to pixels for the screen density;
        // it is regenerated on every bind.
        Bitmap bitmap = EncodingUtils.createQRCode(logistics.getExpressNo(),
                DensityUtil.dip2px(getContext(), 80.0F),
                DensityUtil.dip2px(getContext(), 80.0F),
                null);
        iv_express_code.setImageBitmap(bitmap);
        tv_express_name.setText("快递公司：" + logistics.getExpressName());
        tv_express_no.setText("快递单号：" + logistics.getExpressNo());
        // The phone line is fixed text and does not come from the logistics record.
        tv_express_tel.setText("快递电话：95311");
    }
}
