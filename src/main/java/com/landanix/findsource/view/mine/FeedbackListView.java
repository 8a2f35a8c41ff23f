/*
 * Shows the user's feedback entries in one pull-to-refresh list with no paging. A refresh fetches
 * the whole list through AccountMiners and extractData unwraps it. Each row shows the entry's
 * type, body, state and time, and tapping a row opens the detail screen for that Feedback.
 */
package com.landanix.findsource.view.mine;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landanix.findsource.R;
import com.landanix.findsource.activities.FeedBackDetailActivity;
import com.landanix.findsource.model.mine.Feedback;
import com.landanix.findsource.service.AccountMiners;
import com.lansadex.android.framework.data.DataMiner;
import com.lansadex.android.framework.data.ZData;
import com.lansadex.android.framework.data.entity.BaseListData;
import com.lansadex.android.framework.ui.data.PTRListDataView;
import com.lansadex.android.framework.ui.recyclerview.RecyclerViewBaseAdapter;
import com.lansadex.android.framework.ui.recyclerview.SimpleViewHolder;
import com.lansadex.android.framework.util.ViewUtil;

import java.util.ArrayList;

public class FeedbackListView extends PTRListDataView<Feedback> {
    public FeedbackListView(Context context) {
        this(context, null);
    }

    public FeedbackListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContentBackgroundColor(getResources().getColor(R.color.common_bg_dark));
        // Load-more is turned off, which matches createDataMiner returning no miner.
        setCanLoadMore(false);
    }

    @Override
    protected DataMiner createRefreshMiner(DataMiner.DataMinerObserver observer) {
        // The request takes no page arguments; the whole list arrives in one response.
        DataMiner miner = ZData.getMiner(AccountMiners.class).getFeedbackList(observer);
        miner.setShowError(false);
        return miner;
    }

    @Override
    protected DataMiner createDataMiner(DataMiner.DataMinerObserver observer) {
        // Returns no miner because paging is off; load-more is disabled in the constructor.
        return null;
    }

    @Override
    protected ArrayList<Feedback> extractData(DataMiner dataMiner) {
        // Unwraps the list from a FeedbackListEntity. Null response data gives a null list, and
        // any other data type falls through to the base class.
        if (dataMiner.getData() instanceof AccountMiners.FeedbackListEntity) {
            BaseListData<Feedback> data = ((AccountMiners.FeedbackListEntity) dataMiner.getData()).getResponseData();
            return (data == null? null: data.getLists());
        }
        return super.extractData(dataMiner);
    }

    @Override
    protected RecyclerViewBaseAdapter<Feedback, ?> createAdapter() {
        RecyclerViewBaseAdapter<Feedback, SimpleViewHolder> adapter = new RecyclerViewBaseAdapter<Feedback, SimpleViewHolder>() {
            @Override
            protected SimpleViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
                View itemView = View.inflate(parent.getContext(), R.layout.item_feedback_list, null);
                return new SimpleViewHolder(itemView);
            }

            @Override
            protected void onBindItemViewHolder(SimpleViewHolder holder, Feedback data, int position) {
                TextView tvTitle = ViewUtil.findView(holder.itemView, R.id.title);
                TextView tvBody = ViewUtil.findView(holder.itemView, R.id.content);
                TextView tvState = ViewUtil.findView(holder.itemView, R.id.state);
                TextView tvTime = ViewUtil.findView(holder.itemView, R.id.time);
                // The title slot shows the feedback's type text.
                tvTitle.setText(data.getTypeText());
                tvBody.setText(data.getBody());
                tvState.setText(data.getStateText(false));
                // The creation time is inserted into the text_feedback_time template.
                tvTime.setText(getResources().getString(R.string.text_feedback_time, data.getCreateTime()));
            }
        };
        adapter.setItemBackground(R.drawable.ui_transparent_bg_selector);
        adapter.setOnItemClickListener((view, data, position) -> {
            // The tapped Feedback object itself, not an id, is handed to createIntent.
            getContext().startActivity(FeedBackDetailActivity.createIntent(getContext(), data));
        });
        return adapter;
    }
}
