/*
 * FrameLayout that paints its own background as one filled path: a triangle arrow plus a rounded
 * rectangle. The arrow's direction and height decide the padding that keeps children off the
 * arrow, so those two setters update the padding. The other setters only repaint. onDraw rebuilds
 * the path from the current size on each pass.
 */
package com.lansadex.textile.common.ui.bubble;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.FrameLayout;

/**
 * 气泡布局：圆角矩形加一条边上的三角箭头。
 * 箭头那条边留出箭头高度的内边距，子 view 只放在圆角矩形里。
 */
public class BubbleLayout extends FrameLayout {

    /**
     * The fill is white by default, until setBubbleColor replaces the color.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF bubbleRect = new RectF();

    private ArrowDirection arrowDirection = ArrowDirection.TOP;
    private float arrowWidth;
    private float arrowHeight;
    /**
     * 箭头起点到所在边起点（左边或上边）的距离
     */
    private float arrowPosition;
    private float cornersRadius;

    public BubbleLayout(Context context) {
        super(context);
        // A ViewGroup skips onDraw unless this flag is cleared, which would leave the bubble
        // unpainted.
        setWillNotDraw(false);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
    }

    public void setArrowDirection(ArrowDirection arrowDirection) {
        this.arrowDirection = arrowDirection;
        updatePadding();
    }

    public void setArrowHeight(float arrowHeight) {
        this.arrowHeight = arrowHeight;
        updatePadding();
    }

    public void setArrowWidth(float arrowWidth) {
        this.arrowWidth = arrowWidth;
        invalidate();
    }

    public void setArrowPosition(float arrowPosition) {
        this.arrowPosition = arrowPosition;
        invalidate();
    }

    public void setBubbleColor(int bubbleColor) {
        paint.setColor(bubbleColor);
        invalidate();
    }

    public void setCornersRadius(float cornersRadius) {
        this.cornersRadius = cornersRadius;
        invalidate();
    }

    private void updatePadding() {
        // Rounded up so a fractional arrow never overlaps children: 7.5px gives 8px of padding.
        // setPadding replaces all four sides, so any other padding is reset to 0.
        int arrow = (int) Math.ceil(arrowHeight);
        setPadding(arrowDirection == ArrowDirection.LEFT ? arrow : 0,
                arrowDirection == ArrowDirection.TOP ? arrow : 0,
                arrowDirection == ArrowDirection.RIGHT ? arrow : 0,
                arrowDirection == ArrowDirection.BOTTOM ? arrow : 0);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        // The rectangle starts as the whole view and then loses arrowHeight on the arrow's side.
        bubbleRect.set(0, 0, width, height);
        path.reset();
        // 箭头的底边贴在圆角矩形的边上，尖端朝外
        switch (arrowDirection) {
            case LEFT:
                bubbleRect.left += arrowHeight;
                // For LEFT and RIGHT, arrowPosition is measured down from the top. The tip lies on
                // the view's edge, arrowWidth / 2 further along.
                path.moveTo(bubbleRect.left, arrowPosition);
                path.lineTo(0, arrowPosition + arrowWidth / 2);
                path.lineTo(bubbleRect.left, arrowPosition + arrowWidth);
                break;
            case TOP:
                bubbleRect.top += arrowHeight;
                path.moveTo(arrowPosition, bubbleRect.top);
                // Example: arrowPosition 152, arrowWidth 48 and arrowHeight 24 put the base on y =
                // 24 from x = 152 to 200, with the tip at (176, 0).
                path.lineTo(arrowPosition + arrowWidth / 2, 0);
                path.lineTo(arrowPosition + arrowWidth, bubbleRect.top);
                break;
            case RIGHT:
                bubbleRect.right -= arrowHeight;
                path.moveTo(bubbleRect.right, arrowPosition);
                path.lineTo(width, arrowPosition + arrowWidth / 2);
                path.lineTo(bubbleRect.right, arrowPosition + arrowWidth);
                break;
            case BOTTOM:
                bubbleRect.bottom -= arrowHeight;
                path.moveTo(arrowPosition, bubbleRect.bottom);
                path.lineTo(arrowPosition + arrowWidth / 2, height);
                path.lineTo(arrowPosition + arrowWidth, bubbleRect.bottom);
                break;
        }
        // The triangle is closed before the rectangle is added as a second contour; the same paint
        // fills both.
        path.close();
        path.addRoundRect(bubbleRect, cornersRadius, cornersRadius, Path.Direction.CW);
        // FrameLayout draws its children after this, so they appear on top of the bubble.
        canvas.drawPath(path, paint);
    }
}
