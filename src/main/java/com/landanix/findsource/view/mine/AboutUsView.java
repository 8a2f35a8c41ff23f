/*
 * Shows the mall's description on an about screen. The SimpleDataView base inflates view_about_us
 * as the content, runs the miner built in createMiner to fetch the MallSetting, and passes the
 * result to bindData, which renders the description as HTML.
 */
package com.landanix.findsource.view.mine;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.landanix.findsource.R;
import com.landanix.findsource.model.home.MallSetting;
import com.landanix.findsource.service.HomeMiners;
import com.lansadex.android.framework.data.DataMiner;
import com.lansadex.android.framework.data.ZData;
import com.lansadex.android.framework.ui.data.SimpleDataView;
import com.lansadex.android.framework.util.ViewUtil;

public class AboutUsView extends SimpleDataView<MallSetting> {

    public AboutUsView(Context context) {
        this(context, null);
    }

    public AboutUsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View createContentView(Context context) {
        return View.inflate(context, R.layout.view_about_us, null);
    }

    @Override
    protected DataMiner createMiner(DataMiner.DataMinerObserver observer) {
        // The miner is only built here, with its error display turned off; starting it and routing
        // its result to bindData are left to the SimpleDataView base.
        DataMiner miner = ZData.getMiner(HomeMiners.class).getMallSetting(observer);
        miner.setShowError(false);
        return miner;
    }

    @Override
    protected void bindData(View view, MallSetting data) {
        TextView descTv = ViewUtil.findView(view, R.id.tv_desc);
        // Html.fromHtml turns the markup into styled text, so tags in the description show as
        // formatting rather than as raw characters.
        descTv.setText(Html.fromHtml(data.getMallDesc()));
    }
}
