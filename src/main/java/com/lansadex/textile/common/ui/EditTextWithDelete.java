/*
 * EditText that shows a clear icon as its right compound drawable while it holds text. A
 * TextWatcher refreshes the icon after each change. onTouchEvent claims touches over the icon and
 * calls delete on release. delete calls onDelete, then clears the text and calls afterDelete,
 * unless the key listener is null.
 */
package com.lansadex.textile.common.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

import com.lansadex.textile.common.R;

/**
 * 带清除图标的输入框：有文字时右侧显示清除图标，点它清空文字。
 * 不可输入的输入框（setKeyListener(null) 锁定的）点图标只通知 onDelete，不清空。
 */
public class EditTextWithDelete extends AppCompatEditText {

    public interface DeleteListener {
        /**
         * 点了清除图标，清空之前
         */
        void onDelete();

        /**
         * 文字已清空
         */
        void afterDelete();
    }

    private Drawable deleteIcon;
    private DeleteListener deleteListener;

    public EditTextWithDelete(Context context, AttributeSet attrs) {
        super(context, attrs);
        deleteIcon = getResources().getDrawable(R.mipmap.ic_del_circle);
        // setCompoundDrawables uses each drawable's current bounds. Without these bounds the icon
        // would draw at zero size and its hit width would be 0.
        deleteIcon.setBounds(0, 0, deleteIcon.getIntrinsicWidth(), deleteIcon.getIntrinsicHeight());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateDeleteIcon();
            }
        });
        // The super constructor sets any XML text before the watcher exists, so this call shows
        // the icon for that text.
        updateDeleteIcon();
    }

    public void setDeleteListener(DeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    private void updateDeleteIcon() {
        Drawable[] drawables = getCompoundDrawables();
        // The left, top and bottom drawables are kept; only the right slot changes.
        setCompoundDrawables(drawables[0], drawables[1], length() > 0 ? deleteIcon : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 落在清除图标上的触摸由这里处理，抬起时清除
        if (getCompoundDrawables()[2] == deleteIcon
                && event.getX() >= getWidth() - getPaddingRight() - deleteIcon.getBounds().width()) {
            // The hit area is measured from the right edge: width 300, paddingRight 10 and a 40px
            // icon give x ≥ 250. The check is by identity, so a different right drawable is not
            // treated as the icon.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                delete();
            }
            // Every action in the area is consumed, including ACTION_DOWN, so the UP arrives here
            // and super.onTouchEvent never sees these touches.
            return true;
        }
        return super.onTouchEvent(event);
    }

    private void delete() {
        if (deleteListener != null) {
            deleteListener.onDelete();
        }
        // A null key listener marks a locked field: onDelete has already run, but the text stays.
        if (getKeyListener() == null) {
            return;
        }
        // Clearing fires the watcher, so the icon is gone before afterDelete runs.
        setText("");
        if (deleteListener != null) {
            deleteListener.afterDelete();
        }
    }
}
