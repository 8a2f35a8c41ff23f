/*
 * Tests PTRContainer's refresh cycle and the progress of its MyPtrHeader spinner. setUp builds the
 * container in code with one content child and counts onRefreshBegin calls through a
 * PtrDefaultHandler. It also sets both close durations to zero and takes the header view the
 * container made. One test runs autoRefresh and then refreshComplete, checking progress and the
 * spin animation at each step. The other feeds a PtrIndicator to the header directly to check that
 * progress is the pulled share of the header height.
 */
package com.lansadex.android.framework.ui.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

import java.time.Duration;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/** Every pull-to-refresh list and page rests on this container and its spinner header. */
@RunWith(RobolectricTestRunner.class)
public class PTRContainerTest {

    private PTRContainer container;
    private PTRContainer.MyPtrHeader header;
    private int refreshes;

    @Before
    public void setUp() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        container = new PTRContainer(activity) {
            {
                // the content view, as an inflated layout would add it
                addView(new View(getContext()));
                // Built in code, the container gets no inflation callback, so it is called here
                // after the child has been added, letting the container take that child as its
                // content.
                onFinishInflate();
            }
        };
        container.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Counts each time a refresh begins; one autoRefresh should give exactly 1.
                refreshes++;
            }
        });
        // no scroll animation: the looper's clock does not move while a scroller reposts itself
        container.setDurationToClose(0);
        container.setDurationToCloseHeader(0);
        activity.setContentView(container);
        shadowOf(Looper.getMainLooper()).idle();
        // The header comes from the container itself; the tests read its progressView.
        header = (PTRContainer.MyPtrHeader) container.getHeaderView();
    }

    @Test
    public void refreshSpinsUntilCompleted() {
        container.autoRefresh(true, 0);
        // One second of looper time lets the automatic pull reach the refreshing state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, refreshes);
        assertTrue(container.isRefreshing());
        // Progress 100 with an animation attached means a full, spinning circle while refreshing.
        assertEquals(100, header.progressView.progress);
        assertNotNull("spinning", header.progressView.getAnimation());

        container.refreshComplete();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(container.isRefreshing());
        // After refreshComplete, progress is back to 0 and the animation is removed.
        assertEquals(0, header.progressView.progress);
        assertNull("stopped", header.progressView.getAnimation());
    }

    @Test
    public void pullShowsItsShareOfTheHeaderHeightCappedAtFull() {
        PtrIndicator indicator = new PtrIndicator();
        indicator.setHeaderHeight(120);
        indicator.setCurrentPos(60);
        // Prepares the header first, as happens before any pull, so each position change starts
        // from a reset header.
        header.onUIRefreshPrepare(container);
        header.onUIPositionChange(container, true, PtrFrameLayout.PTR_STATUS_PREPARE, indicator);
        // 60 pixels pulled of a 120-pixel header gives 60 / 120, shown as 50.
        assertEquals(50, header.progressView.progress);

        indicator.setCurrentPos(300);
        header.onUIPositionChange(container, true, PtrFrameLayout.PTR_STATUS_PREPARE, indicator);
        // 300 of 120 would be 250; progress is capped at 100.
        assertEquals(100, header.progressView.progress);
    }
}
