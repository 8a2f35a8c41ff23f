/*
 * Checks that the two step views draw each step with the icon chosen by its state, and place the
 * icons in list order. Every icon is an Icon drawable that records the bounds it was drawn at. The
 * draw helper measures the view 720 px wide with free height, lays it out and draws it onto a
 * bitmap, so the recorded rectangles give both count and position. In HorizontalStepView, state 1
 * uses the complete icon, 0 the current icon and -1 the default icon. In VerticalStepView, a
 * state-0 record gets the current icon and state-1 records the past icon.
 */
package com.lansadex.textile.common.ui.stepview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lansadex.textile.common.ui.stepview.bean.IStepBean;
import com.lansadex.textile.common.ui.stepview.bean.StepBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The refund progress bar and the logistics track draw each step with the icon of its state. */
@RunWith(RobolectricTestRunner.class)
public class StepViewTest {

    /** An icon that remembers where it was drawn. */
    private static class Icon extends Drawable {
        final List<Rect> drawn = new ArrayList<>();

        @Override
        public void draw(Canvas canvas) {
            // Copies the bounds, since getBounds returns the drawable's own rectangle, which the
            // next setBounds changes.
            drawn.add(new Rect(getBounds()));
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            // Only fills the abstract Drawable method; the tests read positions, not opacity.
            return PixelFormat.TRANSLUCENT;
        }
    }

    private static class Step implements IStepBean {
        private final String name;
        private int state;

        Step(String name, int state) {
            this.name = name;
            this.state = state;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getTime() {
            // A fixed time, because the tests check only icons and positions, not text.
            return "2024-05-01 10:00";
        }

        @Override
        public int getState() {
            return state;
        }

        @Override
        public void setState(int state) {
            this.state = state;
        }
    }

    private Activity activity;
    /**
     * Three separate Icon objects, so the draws for each state are counted apart.
     */
    private final Icon current = new Icon();
    private final Icon complete = new Icon();
    private final Icon other = new Icon();

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Activity.class);
    }

    private static void draw(View view) {
        // An UNSPECIFIED height lets the view choose its own height; the bitmap is at least 1 px
        // high because a bitmap of height 0 cannot be created.
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.draw(new Canvas(Bitmap.createBitmap(720, Math.max(1, view.getMeasuredHeight()), Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void refundStepsShowCompletedCurrentAndPendingIcons() {
        // as RefundDetailView shows a request the seller has not handled yet
        HorizontalStepView view = new HorizontalStepView(activity, null);
        view.setCurrentIcon(current);
        view.setCompleteIcon(complete);
        view.setDefaultIcon(other);
        // The 230 px is checked as the gap from one icon's right edge to the next icon's left
        // edge.
        view.setLineLength(230.f);
        view.setSteps(Arrays.asList(new StepBean("提交申请", 1), new StepBean("商家处理", 0), new StepBean("退款成功", -1)));

        draw(view);

        // One step per state, so each of the three icons is expected to be drawn exactly once.
        assertEquals(1, complete.drawn.size());
        assertEquals(1, current.drawn.size());
        assertEquals(1, other.drawn.size());
        // left to right, 230 px of line between neighbouring icons
        assertEquals(230, current.drawn.get(0).left - complete.drawn.get(0).right);
        assertEquals(230, other.drawn.get(0).left - current.drawn.get(0).right);
    }

    @Test
    public void logisticsTrackShowsTheNewestRecordAsCurrent() {
        // as LogisticsDetailView: the first record is forced to state 0, the older ones have passed
        VerticalStepView view = new VerticalStepView(activity, null);
        view.setCurrentIcon(current);
        view.setPastIcon(complete);
        view.setStrokeIcon(other);
        List<IStepBean> steps = new ArrayList<>();
        // The first record is 0 and the older ones are 1, so the expected counts are current 1,
        // past 2 and stroke 0.
        steps.add(new Step("【广州】已签收", 0));
        steps.add(new Step("【广州】派送中", 1));
        steps.add(new Step("【杭州】已发货", 1));
        view.setSteps(steps);

        draw(view);

        assertEquals(1, current.drawn.size());
        assertEquals(2, complete.drawn.size());
        assertEquals(0, other.drawn.size());
        // top to bottom in list order
        assertTrue(current.drawn.get(0).bottom < complete.drawn.get(0).top);
        assertTrue(complete.drawn.get(0).bottom < complete.drawn.get(1).top);
    }
}
