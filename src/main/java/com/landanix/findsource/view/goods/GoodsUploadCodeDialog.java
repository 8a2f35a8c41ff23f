/*
 * A bottom dialog that lists upload codes in a six-column grid and opens a tip screen for the code
 * tapped. The public constructor binds the title, text and grid fields and sets a slide-up
 * animation, bottom gravity and dismiss on outside touch. It then fills the tip text from an HTML
 * string resource. bind supplies the codes afterwards.
 */
package com.landanix.findsource.view.goods;

import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.landanix.findsource.R;
import com.landanix.findsource.activities.GoodsUploadCodeTipActivity;
import com.landanix.findsource.model.goods.UploadCode;
import com.lansadex.android.framework.image.ZImageView;
import com.lansadex.android.framework.ui.data.Bindable;
import com.lansadex.android.framework.util.ListUtil;
import com.lansadex.android.framework.util.ViewUtil;
import com.lansadex.textile.common.ui.SimpleGridView;
import com.lansadex.textile.common.ui.dialog.DialogView;

import java.util.ArrayList;

public class GoodsUploadCodeDialog extends DialogView implements Bindable<ArrayList<UploadCode>> {
    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.text)
    TextView text;

    @BindView(R.id.grid)
    SimpleGridView grid;

    /**
     * Does no view binding or window setup. Only the public constructor below does, so the fields
     * stay null when this one is used on its own.
     */
    protected GoodsUploadCodeDialog(Context context, int themeResId, int layoutId) {
        super(context, themeResId, layoutId);
    }

    public GoodsUploadCodeDialog(Context context) {
        this(context, R.style.DialogThemeDefalut, R.layout.dialog_upload_code);
        // Binding must come before the setText below, because that call uses the bound text field.
        ButterKnife.bind(this,getContentView());
        setWindowAnimation(R.style.BottomToTopAnim);
        setGravity(Gravity.BOTTOM);
        setCancelOnTouchOutside(true);
        this.text.setText(Html.fromHtml(context.getResources().getString(R.string.text_goods_upload_tip)));
    }

    @Override
    public void bind(ArrayList<UploadCode> data) {
        // The adapter reads the given list on each call, so it reflects the list at that moment.
        // Each cell is freshly inflated with the code's image URL and name.
        grid.setAdapter(new SimpleGridView.Adapter() {
            @Override
            public View getView(Context context, int index) {
                UploadCode uploadCode = data.get(index);
                View view = View.inflate(context, R.layout.item_upload_code_dialog, null);
                ZImageView image = ViewUtil.findView(view, R.id.image);
                TextView text = ViewUtil.findView(view, R.id.text);
                image.loadImage(uploadCode.getUrl());
                text.setText(uploadCode.getName());
                return view;
            }
            @Override
            public int getCount() {
                return ListUtil.sizeOf(data);
            }
            @Override
            public int getColumnCount() {
                return 6;
            }
        });
        // A tap starts the tip activity, passing the tapped code's name.
        grid.setOnItemClickListener((view,index) -> {
            context.startActivity(GoodsUploadCodeTipActivity.createIntent(context, data.get(index).getName()));
        });
    }

    @OnClick(R.id.iv_close)
    public void onClick() {
        dismiss();
    }
}
