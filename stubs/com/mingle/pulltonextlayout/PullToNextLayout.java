// Stand-in for the mingle PullToNextLayout library (not served by any registry): shows one page of
// its adapter; pulling or flinging up at a page's bottom goes to the next page, down at its top back.
package com.mingle.pulltonextlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Shows one adapter page at a time, building each page's root and container once and caching it by
 * position, and swaps pages through detachPage, attachPage and onPageShown. A vertical move past
 * the touch slop becomes a pull only when no view under the finger can scroll further that way.
 * During a pull the page follows at half the finger's travel. On release it goes to the next or
 * previous page if pulled 64 dp or flung fast enough, and otherwise snaps back at once with no
 * animation. setAdapter gives the old adapter its detach calls before it shows page 0 of the new
 * one.
 */
public class PullToNextLayout extends FrameLayout {

    private static final int NONE = 0;
    private static final int TO_NEXT = 1;
    private static final int TO_PREVIOUS = -1;

    private final int touchSlop;
    private final int minFlingVelocity;
    private final int pullThreshold;

    private BaseAdapter<?> adapter;
    private final SparseArray<PullToNextEntity> entities = new SparseArray<>();
    private PullToNextEntity current;
    private int position;

    private VelocityTracker velocityTracker;
    private float downX;
    private float downY;
    private int pull = NONE;

    public PullToNextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        minFlingVelocity = config.getScaledMinimumFlingVelocity() * 4;
        pullThreshold = Math.round(64 * context.getResources().getDisplayMetrics().density);
    }

    public void setAdapter(BaseAdapter<?> adapter) {
        if (this.adapter != null) {
            if (current != null) {
                removeView(current.getRootView());
                this.adapter.detachPage(current);
                this.adapter.onPageShown(current.getPosition(), false);
            }
            this.adapter.onDetached();
        }
        removeAllViews();
        entities.clear();
        current = null;
        position = 0;
        this.adapter = adapter;
        if (pageCount() > 0) {
            show(0);
        }
    }

    private int pageCount() {
        return adapter == null || adapter.dataList == null ? 0 : adapter.dataList.size();
    }

    private PullToNextEntity entityAt(int index) {
        PullToNextEntity entity = entities.get(index);
        if (entity == null) {
            FrameLayout root = new FrameLayout(getContext());
            FrameLayout container = new FrameLayout(getContext());
            int containerId = View.generateViewId();
            container.setId(containerId);
            root.addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            entity = new PullToNextEntity(root, containerId, index);
            entities.put(index, entity);
        }
        return entity;
    }

    private void show(int index) {
        if (current != null) {
            View oldRoot = current.getRootView();
            oldRoot.setTranslationY(0);
            removeView(oldRoot);
            adapter.detachPage(current);
            adapter.onPageShown(current.getPosition(), false);
        }
        position = index;
        current = entityAt(index);
        adapter.attachPage(current);
        addView(current.getRootView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        adapter.onPageShown(index, true);
    }

    /** Goes back to the previous page, if any. */
    private void c() {
        if (adapter != null && position > 0) {
            show(position - 1);
        }
    }

    private void toNext() {
        if (adapter != null && position < pageCount() - 1) {
            show(position + 1);
        }
    }

    // True if some view under (x, y), from v down, can still scroll in the direction (1 = down).
    private static boolean canScroll(View v, int direction, float x, float y) {
        if (v.canScrollVertically(direction)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (child.getVisibility() != VISIBLE) {
                    continue;
                }
                float cx = x + group.getScrollX() - child.getLeft();
                float cy = y + group.getScrollY() - child.getTop();
                if (cx >= 0 && cy >= 0 && cx < child.getWidth() && cy < child.getHeight()
                        && canScroll(child, direction, cx, cy)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void startGesture(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        pull = NONE;
        if (velocityTracker != null) {
            velocityTracker.recycle();
        }
        velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(ev);
    }

    // Starts a pull when the finger moves vertically past the page's scrollable content.
    private boolean detectPull(MotionEvent ev) {
        if (current == null || pull != NONE) {
            return pull != NONE;
        }
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        if (Math.abs(dy) <= touchSlop || Math.abs(dy) <= Math.abs(dx)) {
            return false;
        }
        if (dy < 0 && position < pageCount() - 1 && !canScroll(current.getRootView(), 1, downX, downY)) {
            pull = TO_NEXT;
        } else if (dy > 0 && position > 0 && !canScroll(current.getRootView(), -1, downX, downY)) {
            pull = TO_PREVIOUS;
        }
        if (pull != NONE && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return pull != NONE;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startGesture(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                if (velocityTracker != null) {
                    velocityTracker.addMovement(ev);
                }
                return detectPull(ev);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            startGesture(ev);
            return current != null;
        }
        if (velocityTracker != null) {
            velocityTracker.addMovement(ev);
        }
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                if (detectPull(ev)) {
                    // Half the finger travel, and only in the pull's direction.
                    float offset = (ev.getY() - downY) / 2;
                    offset = pull == TO_NEXT ? Math.min(0, offset) : Math.max(0, offset);
                    current.getRootView().setTranslationY(offset);
                }
                return true;
            case MotionEvent.ACTION_UP:
                finishPull(true);
                return true;
            case MotionEvent.ACTION_CANCEL:
                finishPull(false);
                return true;
            default:
                return true;
        }
    }

    private void finishPull(boolean released) {
        int direction = pull;
        pull = NONE;
        float vy = 0;
        if (velocityTracker != null) {
            velocityTracker.computeCurrentVelocity(1000);
            vy = velocityTracker.getYVelocity();
            velocityTracker.recycle();
            velocityTracker = null;
        }
        if (current == null || direction == NONE) {
            return;
        }
        float offset = current.getRootView().getTranslationY();
        current.getRootView().setTranslationY(0);
        if (!released) {
            return;
        }
        if (direction == TO_NEXT && (-offset >= pullThreshold || vy < -minFlingVelocity)) {
            toNext();
        } else if (direction == TO_PREVIOUS && (offset >= pullThreshold || vy > minFlingVelocity)) {
            c();
        }
    }
}
