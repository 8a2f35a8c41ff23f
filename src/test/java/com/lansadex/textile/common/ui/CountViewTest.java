/*
 * Checks the count pickers CountView and CountView2, whose child 0 is the minus button and child 2
 * the plus, with the number shown in tv_count. A click past the minimum or maximum leaves the
 * count where it is; at the maximum it also shows the set hint as a toast. The listener hears only
 * clicks that actually move the count. Lowering the maximum below the count clamps it without a
 * report.
 */
package com.lansadex.textile.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lansadex.textile.common.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The "−, count, +" pickers of the cart, the refund form and the spec dialog. */
@RunWith(RobolectricTestRunner.class)
public class CountViewTest {

    private Activity activity;
    private final List<Integer> reported = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Activity.class);
    }

    private static View minus(CountView view) {
        // Relies on the layout order minus, count, plus; a different order would make these
        // helpers click the wrong button.
        return view.getChildAt(0);
    }

    private static View plus(CountView view) {
        return view.getChildAt(2);
    }

    private static String shown(CountView view) {
        return ((TextView) view.findViewById(R.id.tv_count)).getText().toString();
    }

    @Test
    public void plusStopsAtMaxAndShowsTheMaxHint() {
        // as CartItemHolder binds a row: count, stock cap, hint, then the listener
        CountView view = new CountView(activity, null);
        view.setCount(4);
        view.setMax(5);
        view.setMaxHint("商品库存不足");
        view.setOnCountChangedListener(reported::add);

        // From 4 with max 5, the first click reaches 5 and reports it; the second hits the cap,
        // reports nothing and shows the hint.
        plus(view).performClick();
        plus(view).performClick();
        // Runs pending main-looper work so that anything posted by the clicks has happened before
        // the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("5", shown(view));
        assertEquals(1, reported.size());
        assertEquals(5, (int) reported.get(0));
        Toast toast = ShadowToast.getLatestToast();
        // The toast's view holds the message as its first child, so the hint text is read from
        // there.
        TextView message = (TextView) ((ViewGroup) toast.getView()).getChildAt(0);
        assertEquals("商品库存不足", message.getText().toString());
    }

    @Test
    public void minusStopsAtTheMinimum() {
        // as GoodsSpecsSelectLayout3 binds a spec: zero allowed
        CountView2 view = new CountView2(activity, null);
        // With min 0, the first minus from 1 reports 0; the second is held at the minimum and
        // reports nothing.
        view.setMin(0);
        view.setMax(999);
        view.setCount(1);
        view.setOnCountChangedListener(reported::add);

        minus(view).performClick();
        minus(view).performClick();

        assertEquals(0, view.getCount());
        assertEquals(1, reported.size());
        assertEquals(0, (int) reported.get(0));
    }

    @Test
    public void lowerMaxCutsTheCountWithoutReporting() {
        // as RefundApplyView binds a goods row: 5 bought, 2 already refunded
        CountView view = new CountView(activity, null);
        // The false argument sets 5 without notifying; setMax(3) then cuts the shown count to 3,
        // and no report is expected.
        view.setCount(5, false);
        view.setOnCountChangedListener(reported::add);
        view.setMax(3);

        assertEquals("3", shown(view));
        assertTrue(reported.isEmpty());
    }
}
