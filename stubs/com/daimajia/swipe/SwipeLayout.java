// Stand-in for the daimajia AndroidSwipeLayout library (not served by any registry): a FrameLayout whose
// last child (the surface) slides left over its first child (the menu) by touch drag or fling.
package com.daimajia.swipe;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;

public class SwipeLayout extends FrameLayout {

    public enum Status {
        Middle, Open, Close
    }

    private static final int SETTLE_MS = 200;

    private final int touchSlop;
    private final int minFlingVelocity;

    private boolean swipeEnabled = true;
    // How far the surface is moved left of its laid-out place: 0 (closed) .. menu width (open).
    private int shift;
    private ValueAnimator settle;

    private VelocityTracker velocityTracker;
    private float downX;
    private float downY;
    private int downShift;
    private boolean dragging;
    private boolean closeOnTap;

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        minFlingVelocity = config.getScaledMinimumFlingVelocity() * 4;
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    public View getSurfaceView() {
        int count = getChildCount();
        return count == 0 ? null : getChildAt(count - 1);
    }

    public Status getOpenStatus() {
        if (shift == 0) {
            return Status.Close;
        }
        return shift >= menuWidth() ? Status.Open : Status.Middle;
    }

    /** Closes the menu, animated when smooth is true. */
    public void close(boolean smooth) {
        moveTo(0, smooth);
    }

    /** Toggles the menu: a closed one opens, an open or half-open one closes. */
    public void toggle() {
        moveTo(getOpenStatus() == Status.Close ? menuWidth() : 0, true);
    }

    private View getMenuView() {
        return getChildCount() < 2 ? null : getChildAt(0);
    }

    private int menuWidth() {
        View menu = getMenuView();
        return menu == null ? 0 : menu.getWidth();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        shift = Math.max(0, Math.min(shift, menuWidth()));
        placeSurface();
    }

    private void placeSurface() {
        if (getChildCount() < 2) {
            return;
        }
        View surface = getSurfaceView();
        // FrameLayout puts the surface at its padding/margin origin; the shift is applied on top.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) surface.getLayoutParams();
        int baseLeft = getPaddingLeft() + lp.leftMargin;
        int newLeft = baseLeft - shift;
        if (surface.getLeft() != newLeft) {
            surface.layout(newLeft, surface.getTop(), newLeft + surface.getWidth(), surface.getBottom());
        }
    }

    private void setShift(int value) {
        shift = Math.max(0, Math.min(value, menuWidth()));
        placeSurface();
    }

    private void moveTo(int target, boolean smooth) {
        if (settle != null) {
            settle.cancel();
            settle = null;
        }
        target = Math.max(0, Math.min(target, menuWidth()));
        if (!smooth || target == shift) {
            setShift(target);
            return;
        }
        settle = ValueAnimator.ofInt(shift, target);
        settle.setDuration(SETTLE_MS);
        settle.addUpdateListener(animation -> setShift((Integer) animation.getAnimatedValue()));
        settle.start();
    }

    private boolean onSurface(float x) {
        View surface = getSurfaceView();
        return surface != null && x >= surface.getLeft() && x < surface.getRight();
    }

    private void startGesture(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        downShift = shift;
        dragging = false;
        // A tap on the surface of an open row only closes the menu.
        closeOnTap = getOpenStatus() == Status.Open && onSurface(downX);
        if (velocityTracker != null) {
            velocityTracker.recycle();
        }
        velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(ev);
    }

    private boolean isHorizontalDrag(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        return Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy);
    }

    private void beginDrag() {
        dragging = true;
        if (settle != null) {
            settle.cancel();
            settle = null;
        }
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnabled) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startGesture(ev);
                return closeOnTap;
            case MotionEvent.ACTION_MOVE:
                if (velocityTracker != null) {
                    velocityTracker.addMovement(ev);
                }
                if (!dragging && isHorizontalDrag(ev)) {
                    beginDrag();
                }
                return dragging;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnabled) {
            return super.onTouchEvent(ev);
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            if (!closeOnTap) {
                startGesture(ev);
            }
            super.onTouchEvent(ev);
            return true;
        }
        if (velocityTracker != null) {
            velocityTracker.addMovement(ev);
        }
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                if (!dragging && isHorizontalDrag(ev)) {
                    beginDrag();
                    cancelSuper(ev);
                }
                if (dragging) {
                    setShift(downShift - Math.round(ev.getX() - downX));
                    return true;
                }
                return closeOnTap || super.onTouchEvent(ev);
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    settleAfterDrag(true);
                } else if (closeOnTap) {
                    moveTo(0, true);
                } else {
                    super.onTouchEvent(ev);
                }
                endGesture();
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    settleAfterDrag(false);
                }
                super.onTouchEvent(ev);
                endGesture();
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void cancelSuper(MotionEvent ev) {
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }

    private void settleAfterDrag(boolean useVelocity) {
        float vx = 0;
        if (useVelocity && velocityTracker != null) {
            velocityTracker.computeCurrentVelocity(1000);
            vx = velocityTracker.getXVelocity();
        }
        int width = menuWidth();
        boolean open;
        if (vx < -minFlingVelocity) {
            open = true;
        } else if (vx > minFlingVelocity) {
            open = false;
        } else {
            open = shift * 2 > width;
        }
        moveTo(open ? width : 0, true);
    }

    private void endGesture() {
        dragging = false;
        closeOnTap = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
