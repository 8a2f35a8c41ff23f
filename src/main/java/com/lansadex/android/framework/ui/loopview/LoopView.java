/*
 * Draws item names as a vertical wheel whose position is one pixel offset; item i is centred when
 * offset equals i * itemHeight. Dragging changes offset directly, while a fling or a tap on a row
 * starts the OverScroller. scrollStep copies the scroller's position into offset on every
 * animation frame until it finishes. settle then snaps to the nearest item if needed and, once
 * aligned, stores selectedItem and notifies the listener. onDraw works out the centre item from
 * offset and makes rows smaller and fainter the farther they are from the centre.
 */
package com.lansadex.android.framework.ui.loopview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import com.lansadex.android.framework.util.DensityUtil;

import java.util.ArrayList;

/**
 * 滚轮选择器：竖直排列 {@link LoopData#getName()}，拖动或甩动滚动，停下时对齐到一项，
 * 中间两条线之间的那一项就是选中项，然后通知 listener。点击上下的某一项会滚到那一项。
 */
public class LoopView extends View {

    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    /**
     * 高度为 wrap_content 时显示的行数
     */
    private static final int VISIBLE_ITEMS = 5;
    /**
     * Duration in milliseconds of the startScroll used for snapping and tap-to-row.
     */
    private static final int SNAP_DURATION = 200;

    private static final int COLOR_CENTER = 0xFF313131;
    private static final int COLOR_OUTER = 0xFFAFAFAF;
    private static final int COLOR_DIVIDER = 0xFFE5E5E5;

    private ArrayList<? extends LoopData> items = new ArrayList<>();
    /**
     * Changed only by setArrayList, setInitPosition and settle, so during a scroll it still holds
     * the previous selection.
     */
    private int selectedItem;
    private OnItemSelectedListener listener;

    /**
     * Row height in pixels (40dp); it converts between offset and item index everywhere.
     */
    private final int itemHeight;
    /**
     * 滚动距离，停下时等于 选中项 * itemHeight
     */
    private int offset;

    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint();
    private final float textSize;

    private final OverScroller scroller;
    private VelocityTracker velocityTracker;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private float downY;
    private float lastY;
    private boolean dragging;

    /**
     * Runs once per frame; when the scroller finishes it calls settle, which may start one more
     * snap scroll.
     */
    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                // A fling's position is bounded to 0..maxOffset by the fling call; snaps target
                // clamped items.
                offset = scroller.getCurrY();
                invalidate();
                postOnAnimation(this);
            } else {
                settle();
            }
        }
    };

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemHeight = DensityUtil.dip2px(context, 40);
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics());
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        dividerPaint.setColor(COLOR_DIVIDER);
        // At least 1 px, since 0.5dp can round to 0 on low-density screens.
        dividerPaint.setStrokeWidth(Math.max(1, DensityUtil.dip2px(context, 0.5f)));
        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    /**
     * 换一组数据，选中第一项
     */
    public void setArrayList(ArrayList<? extends LoopData> list) {
        // null becomes an empty list, so the isEmpty checks elsewhere are enough.
        items = list == null ? new ArrayList<LoopData>() : list;
        stopScroll();
        selectedItem = 0;
        offset = 0;
        invalidate();
    }

    /**
     * 选中第 position 项（不通知 listener），超出范围时取最近的一项
     */
    public void setInitPosition(int position) {
        stopScroll();
        selectedItem = clamp(position);
        offset = selectedItem * itemHeight;
        invalidate();
    }

    public int getSelectedItem() {
        return selectedItem;
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    private int clamp(int index) {
        // With an empty list this gives max(0, -1) = 0, so callers that index items check isEmpty
        // first.
        return Math.max(0, Math.min(index, items.size() - 1));
    }

    private int maxOffset() {
        // max keeps the result at 0 instead of -itemHeight when the list is empty.
        return Math.max(0, items.size() - 1) * itemHeight;
    }

    private void stopScroll() {
        // Both steps are needed: without removing scrollStep, a queued frame could still write
        // offset or call settle.
        scroller.forceFinished(true);
        removeCallbacks(scrollStep);
    }

    /**
     * 滚到第 index 项，停下后选中它
     */
    private void scrollToItem(int index) {
        stopScroll();
        int target = clamp(index) * itemHeight;
        // Already in place, so it selects and notifies at once with no animation.
        if (target == offset) {
            settle();
            return;
        }
        // Example: offset 130, itemHeight 40, index 3 gives target 120, so it scrolls -10 px over
        // 200 ms.
        scroller.startScroll(0, offset, 0, target - offset, SNAP_DURATION);
        postOnAnimation(scrollStep);
    }

    /**
     * 滚动停下：没对齐就先对齐到最近的一项，对齐了就选中并通知
     */
    private void settle() {
        if (items.isEmpty()) {
            return;
        }
        // Example: 130/40 = 3.25 rounds to item 3. 140/40 = 3.5 rounds up to item 4.
        int index = clamp(Math.round(offset / (float) itemHeight));
        // If not aligned it animates to the item; the scroll ends in settle again, and then the
        // offsets match.
        if (offset != index * itemHeight) {
            scrollToItem(index);
            return;
        }
        selectedItem = index;
        invalidate();
        if (listener != null) {
            listener.onItemSelected(index);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no items, touches are not consumed and fall through.
        if (items.isEmpty()) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopScroll();
                downY = lastY = y;
                dragging = false;
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging starts only past the touch slop. lastY is reset at that moment so the
                // slop distance does not make the wheel jump.
                if (!dragging && Math.abs(y - downY) > touchSlop) {
                    dragging = true;
                    lastY = y;
                }
                if (dragging) {
                    // A finger moving up makes lastY - y positive, which raises offset and brings
                    // later items to the centre; the result is clamped to 0..maxOffset.
                    offset = Math.max(0, Math.min(maxOffset(), offset + Math.round(lastY - y)));
                    lastY = y;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                // A units value of 1000 gives pixels per second, capped at maxFlingVelocity.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                float velocity = velocityTracker.getYVelocity();
                if (dragging && Math.abs(velocity) > minFlingVelocity) {
                    // The velocity is negated because offset grows as the finger moves up. The
                    // fling may stop between rows; settle then snaps it.
                    scroller.fling(0, offset, 0, Math.round(-velocity), 0, 0, 0, maxOffset());
                    postOnAnimation(scrollStep);
                } else if (dragging) {
                    settle();
                } else {
                    // 点击：滚到点中的那一行
                    int rows = Math.round((y - getHeight() / 2f) / itemHeight);
                    scrollToItem(Math.round(offset / (float) itemHeight) + rows);
                }
                recycleVelocityTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture still snaps to an item and reports it.
                settle();
                recycleVelocityTracker();
                break;
        }
        return true;
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops pending animation frames once the view leaves the window.
        removeCallbacks(scrollStep);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // With wrap_content the height is five rows (200dp); exact or at-most specs are honoured
        // by resolveSize.
        int height = resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float half = itemHeight / 2f;
        canvas.drawLine(0, centerY - half, getWidth(), centerY - half, dividerPaint);
        canvas.drawLine(0, centerY + half, getWidth(), centerY + half, dividerPaint);
        if (items.isEmpty()) {
            return;
        }
        int centerIndex = clamp(Math.round(offset / (float) itemHeight));
        // Enough rows to fill half the height on each side. Example: centerY 100 and itemHeight 40
        // give 3 rows above and below.
        int rows = (int) Math.ceil(centerY / itemHeight);
        int first = Math.max(0, centerIndex - rows);
        int last = Math.min(items.size() - 1, centerIndex + rows);
        float textWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float x = getPaddingLeft() + textWidth / 2;
        for (int i = first; i <= last; i++) {
            // Centre line of row i; with offset = i * itemHeight it equals centerY.
            float y = centerY + i * itemHeight - offset;
            // 离中间越远，字越小越淡
            float distance = Math.min(1f, Math.abs(y - centerY) / Math.max(1f, centerY));
            textPaint.setTextSize(textSize * (1 - 0.15f * distance));
            // The dark colour goes to the index nearest the offset, even in the middle of a
            // scroll.
            textPaint.setColor(i == centerIndex ? COLOR_CENTER : COLOR_OUTER);
            textPaint.setAlpha(Math.round(255 * (1 - 0.6f * distance)));
            LoopData item = items.get(i);
            String name = item == null || item.getName() == null ? "" : item.getName();
            CharSequence text = TextUtils.ellipsize(name, textPaint, textWidth, TextUtils.TruncateAt.END);
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            // Subtracting (ascent + descent) / 2 moves the baseline so the glyphs are centred
            // vertically on y.
            canvas.drawText(text, 0, text.length(), x, y - (fm.ascent + fm.descent) / 2, textPaint);
        }
    }
}
