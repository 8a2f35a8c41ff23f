/*
 * A horizontal row holding a checkbox image and an agreement text with tappable links. The checked
 * flag lives only in this view: taps on the image flip it, setArrangement sets it, and isChecked
 * reads it back.
 */
package com.landanix.findsource.view.mine;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.landanix.findsource.R;
import com.landanix.findsource.tools.FunctionTools;

public class ArrangementView extends LinearLayout {
    @BindView(R.id.ct_arrangement)
    ImageView ctArrangement;
    @BindView(R.id.tv_arrangement)
    TextView tvArrangement;
    /**
     * Keeps the formatted tip text so callers can read the same string that is displayed.
     */
    private String arrangementTxt  = "";
    private boolean checked = false;

    public ArrangementView(Context context) {
        this(context, null);
    }

    public ArrangementView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        inflate(context, R.layout.view_arrangement, this);
        // Binding must follow inflate, because it looks up the two annotated fields among the
        // children just added to this layout.
        ButterKnife.bind(this, this);
        initViews();
    }

    private void initViews() {
        // The tip_arrangement resource is formatted with the literal app name as its only
        // argument.
        arrangementTxt = getContext().getString(R.string.tip_arrangement, "示例应用");
        // Without LinkMovementMethod the link spans in the agreement text would be drawn but would
        // not respond to taps.
        tvArrangement.setMovementMethod(LinkMovementMethod.getInstance());
        tvArrangement.setText(FunctionTools.createAgreementText(arrangementTxt, getContext()));
        // The image always mirrors checked, showing the selected icon for true and the normal icon
        // for false; every place that changes checked repeats this mapping.
        ctArrangement.setImageResource(checked ? R.mipmap.btn_check_sel : R.mipmap.btn_check_nor);
        ctArrangement.setOnClickListener(v -> {
            checked = !checked;
            ctArrangement.setImageResource(checked ? R.mipmap.btn_check_sel : R.mipmap.btn_check_nor);
        });
    }

    public String getArrangementTxt() {
        return arrangementTxt;
    }

    public void setArrangement(boolean isArrangement){
        this.checked = isArrangement;
        ctArrangement.setImageResource(checked ? R.mipmap.btn_check_sel : R.mipmap.btn_check_nor);
    }

    public boolean isChecked() {
        return checked;
    }
}
