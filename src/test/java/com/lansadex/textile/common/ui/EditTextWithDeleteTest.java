/*
 * Checks EditTextWithDelete's clear icon. setUp puts a field holding text in an activity, lays it
 * out at 600×100 px and records the listener calls in order. A tap near the right end is expected
 * to call onDelete, clear the text, then call afterDelete, which sees the empty text. A field made
 * non-editable still reports onDelete but keeps its text and skips afterDelete.
 */
package com.lansadex.textile.common.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The input boxes of the register, password and address forms. */
@RunWith(RobolectricTestRunner.class)
public class EditTextWithDeleteTest {

    private EditTextWithDelete editText;
    private final StringBuilder calls = new StringBuilder();

    @Before
    public void setUp() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        editText = new EditTextWithDelete(activity, null);
        activity.setContentView(editText);
        editText.setDeleteListener(new EditTextWithDelete.DeleteListener() {
            @Override
            public void onDelete() {
                calls.append("onDelete;");
            }

            @Override
            public void afterDelete() {
                calls.append("afterDelete(" + editText.getText() + ");");
            }
        });
        editText.setText("13800138000");
        // Measuring and laying out gives the field a real width, which the tap position is
        // computed from; without it the width would be 0.
        editText.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        editText.layout(0, 0, 600, 100);
    }

    /** A tap on the clear icon at the right end. */
    private void tapClearIcon() {
        // 600 − right padding − 2 puts the tap just inside the right end, where the clear icon is
        // drawn; y 50 is the middle of the 100 px height.
        float x = editText.getWidth() - editText.getPaddingRight() - 2;
        long now = SystemClock.uptimeMillis();
        editText.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 50, 0));
        // DOWN and then UP 50 ms later at the same point, so the field sees a complete tap.
        editText.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 50, 0));
    }

    @Test
    public void clearIconEmptiesTheText() {
        tapClearIcon();

        assertEquals("", editText.getText().toString());
        // afterDelete is appended after the text is cleared, so it prints an empty value.
        assertEquals("onDelete;afterDelete();", calls.toString());
    }

    @Test
    public void lockedFieldOnlyReportsTheDelete() {
        // as UpdatePasswordActivity.lockEditText locks the phone of a logged-in user
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(false);
        // With focus and the key listener removed, the tap is expected to report onDelete only and
        // leave the phone number in place.
        editText.setKeyListener(null);

        tapClearIcon();

        assertEquals("13800138000", editText.getText().toString());
        assertEquals("onDelete;", calls.toString());
    }
}
