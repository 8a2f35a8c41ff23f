/*
 * Builds a bottom-anchored dialog that lists strings as tappable rows, with a cancel button that
 * closes it. The constructor inflates the dialog layout through DialogView, then sets position,
 * animation, divider and a RecyclerView adapter; callers fill the rows with setItems and receive
 * taps through setOnItemClickListener before showing it.
 */
package com.lansadex.textile.common.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansadex.android.framework.ui.recyclerview.ListDivider;
import com.lansadex.android.framework.ui.recyclerview.RecyclerViewBaseAdapter;
import com.lansadex.android.framework.ui.recyclerview.RecyclerViewUtil;
import com.lansadex.android.framework.ui.recyclerview.SimpleViewHolder;
import com.lansadex.android.framework.ui.recyclerview.ZRecyclerView;
import com.lansadex.android.framework.util.DensityUtil;
import com.lansadex.android.framework.util.ViewUtil;
import com.lansadex.textile.common.R;

import java.util.ArrayList;
import java.util.Arrays;

public class BottomMenuView extends DialogView {

    private RecyclerViewBaseAdapter<String, SimpleViewHolder> adapter;

    public BottomMenuView(Context context) {
        super(context, R.style.DialogThemeDefalut, R.layout.view_bottom_dialog);
        initView(context, getContentView());
    }

    private void initView(final Context context, View view) {
        // Gravity and animation are only stored here; DialogView applies them when create() builds
        // the Dialog, so they take effect only if set before the first show().
        setWindowAnimation(R.style.BottomToTopAnim);
        setGravity(Gravity.BOTTOM);

        ZRecyclerView rvMenus=ViewUtil.findView(view, R.id.rv_menus);
        ViewUtil.findView(view, R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Dividers are drawn after every row including the last one, but not above the first row.
        ListDivider listDivider=new ListDivider(context, 1, context.getResources().getColor(R.color.line_color));
        listDivider.setShowLastDivider(true);
        listDivider.setShowFirstDivider(false);
        RecyclerViewUtil.setupList(rvMenus, RecyclerView.VERTICAL, listDivider);
        rvMenus.setAdapter(adapter=new RecyclerViewBaseAdapter<String, SimpleViewHolder>() {
            @Override
            protected SimpleViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
                // Each row is a plain TextView built in code, as wide as the list and 45dp tall
                // converted to pixels for this screen; the plain setTextSize(16) means 16sp.
                Context itemContext=parent.getContext();
                TextView itemText=new TextView(itemContext);
                RecyclerView.LayoutParams params=new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(itemContext, 45));
                itemText.setTextColor(context.getResources().getColor(R.color.common_text));
                itemText.setTextSize(16);
                itemText.setLayoutParams(params);
                itemText.setGravity(Gravity.CENTER);
                return new SimpleViewHolder(itemText);
            }

            @Override
            protected void onBindItemViewHolder(SimpleViewHolder holder, String item, int position) {
                // The cast holds because onCreateItemViewHolder only ever creates a TextView as
                // the item view.
                TextView itemText=(TextView) holder.itemView;
                itemText.setText(item);
            }
        });
    }

    public void setItems(String[] items) {
        // A null array is ignored and the current rows stay as they are.
        if (adapter==null || items==null) {
            return;
        }
        // The array is copied into a new ArrayList, so later edits to the caller's array do not
        // change the rows.
        adapter.setData(new ArrayList<>(Arrays.asList(items)));
    }

    public void setOnItemClickListener(RecyclerViewBaseAdapter.OnItemClickListener<String> listener) {
        if (adapter==null) {
            return;
        }
        // The listener is handed to the adapter, which delivers the tapped String item.
        adapter.setOnItemClickListener(listener);
    }
}
