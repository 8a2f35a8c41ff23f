/*
 * Tests LoopView, a 30-item picker wheel: setting an initial selection, and how a touch drag or a
 * fling ends on an item. setUp sizes the wheel to 5 rows of 40 dp and fills it with items labelled
 * "item 0" to "item 29". It records every index the listener reports. The helper touch sends
 * synthetic MotionEvents at a fixed x and chosen times, and the tests then advance the looper
 * clock to let the wheel settle.
 */
package com.lansadex.android.framework.ui.loopview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.lansadex.android.framework.util.DensityUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;

/** The area, courier and shipping pickers read the wheel's selection and listen to it. */
@RunWith(RobolectricTestRunner.class)
public class LoopViewTest {

    private LoopView loopView;
    private int itemHeight;
    private final ArrayList<Integer> selections = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        loopView = new LoopView(activity);
        // The tests take one wheel row to be 40 dp in pixels and express every drag distance in
        // these rows.
        itemHeight = DensityUtil.dip2px(activity, 40);
        FrameLayout root = new FrameLayout(activity);
        root.addView(loopView, new FrameLayout.LayoutParams(300, itemHeight * 5));
        activity.setContentView(root);
        ArrayList<LoopData> items = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            final String name = "item " + i;
            // Each item's lambda returns its label; indices run from 0 to 29.
            items.add(() -> name);
        }
        loopView.setArrayList(items);
        // Each selection the wheel reports is appended, so the tests see both how many reports
        // came and which index each one carried.
        loopView.setListener(selections::add);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void initPositionIsSelectedWithoutTellingTheListener() {
        loopView.setInitPosition(4);
        assertEquals(4, loopView.getSelectedItem());

        loopView.setInitPosition(99);
        // 99 is past the end, so the selection is clamped to the last index, 29.
        assertEquals(29, loopView.getSelectedItem());
        // Neither setInitPosition call reaches the listener.
        assertTrue(selections.isEmpty());
    }

    @Test
    public void slowDragLandsOnTheNearestItem() {
        loopView.setInitPosition(4);
        // 2.4 rows up, slowly: no fling, the wheel snaps to 2 rows further
        long t = SystemClock.uptimeMillis();
        float y = itemHeight * 4;
        touch(t, t, MotionEvent.ACTION_DOWN, y);
        // Twelve moves 100 ms apart, each 0.2 rows, cover 2.4 rows in 1.2 s. That is too slow to
        // fling, so 2.4 rows rounds to 2 and the selection moves from 4 to 6.
        for (int i = 1; i <= 12; i++) {
            touch(t, t + i * 100, MotionEvent.ACTION_MOVE, y - itemHeight * 2.4f * i / 12);
        }
        touch(t, t + 1300, MotionEvent.ACTION_UP, y - itemHeight * 2.4f);
        // Two seconds of looper time let the snap to the nearest row finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(6, loopView.getSelectedItem());
        // Exactly one report, carrying the final index 6.
        assertEquals("[6]", selections.toString());
    }

    @Test
    public void flingScrollsOnAndSettlesOnAnItem() {
        long t = SystemClock.uptimeMillis();
        float y = itemHeight * 4;
        // 3 rows in 80 ms
        touch(t, t, MotionEvent.ACTION_DOWN, y);
        for (int i = 1; i <= 3; i++) {
            // Moves at 0.75, 1.5 and 2.25 rows, 20 ms apart, then lifts at 3 rows after 80 ms:
            // about 37.5 rows a second.
            touch(t, t + i * 20, MotionEvent.ACTION_MOVE, y - itemHeight * i * 3 / 4f);
        }
        touch(t, t + 80, MotionEvent.ACTION_UP, y - itemHeight * 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // the finger moved 3 rows; the fling carries the wheel further, short of the end
        int selected = loopView.getSelectedItem();
        // The fling must carry the selection past the 3 rows the finger moved but stop before
        // index 29.
        assertTrue(String.valueOf(selected), selected > 3 && selected < 29);
        assertEquals(1, selections.size());
        // The single report carries the index the wheel finally settled on.
        assertEquals(loopView.getSelectedItem(), (int) selections.get(0));
    }

    private void touch(long downTime, long time, int action, float y) {
        // x stays at 150, the middle of the 300-pixel-wide wheel; only y and the event time vary.
        MotionEvent event = MotionEvent.obtain(downTime, time, action, 150, y, 0);
        loopView.dispatchTouchEvent(event);
        // The event goes back to the pool once it has been dispatched.
        event.recycle();
    }
}
