package com.landanix.findsource.view.goods;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.landanix.findsource.R;
import com.lansadex.android.framework.util.NumberUtil;
import com.lansadex.android.framework.util.ToastUtil;
import com.lansadex.android.framework.util.ViewUtil;
import com.lansadex.textile.common.ui.dialog.DialogView;

/**
 * Dialog for typing a purchase quantity. "确定" reports type 0 with the typed quantity (at least 1),
 * "取消" reports type 1; the listener checks the quantity against the stock and dismisses.
 */
public class AmountDialog extends DialogView {

    public interface OnAmountDialogListener {
        void onAmount(int type, int quantity);
    }

    private final EditText etAmount;
    private OnAmountDialogListener listener;
    private int quantity;

    public AmountDialog(Context context) {
        super(context, R.style.DialogThemeDefalut, R.layout.dialog_amount);
        setWindowAnimation(R.style.CenterFadeAnim);
        View view = getContentView();
        etAmount = ViewUtil.findView(view, R.id.et_amount);
        ViewUtil.findView(view, R.id.tv_ok).setOnClickListener(v -> {
            int typed = NumberUtil.parseIntOrZero(etAmount.getText().toString().trim());
            // Anything below 1 is refused and the dialog stays open. There is no upper bound here;
            // the listener checks stock.
            if (typed < 1) {
                ToastUtil.showText(context, "购买数量不能少于1件");
                return;
            }
            report(0, typed);
        });
        // Cancel reports the quantity last given to setQuantity, not the typed text, so edits are
        // thrown away.
        ViewUtil.findView(view, R.id.tv_cancel).setOnClickListener(v -> report(1, quantity));
    }

    private void report(int type, int value) {
        // When a listener is set, dismissing is the listener's job. The dialog closes itself only
        // when none is set.
        if (listener != null) {
            listener.onAmount(type, value);
        } else {
            dismiss();
        }
    }

    public void setOnAmountDialogListener(OnAmountDialogListener listener) {
        this.listener = listener;
    }

    /**
     * The quantity the field opens with, selected so typing replaces it.
     */
    public void setQuantity(int quantity) {
        this.quantity = quantity;
        etAmount.setText(String.valueOf(quantity));
        etAmount.selectAll();
    }
}
