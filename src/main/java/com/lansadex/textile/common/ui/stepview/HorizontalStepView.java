/*
 * Draws a row of steps on a single canvas, with no child views. setSteps copies the StepBean list.
 * onMeasure takes the height from the icon, margin and text, and gives a content width only when
 * lineLength is set. onDraw spaces the icon centers evenly, draws the connecting lines first, then
 * draws icons and names over them. Each step's state (-1, 0 or 1 from getState) picks its icon and
 * text color, and the next step's state picks a line's color.
 */
package com.lansadex.textile.common.ui.stepview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.lansadex.android.framework.util.DensityUtil;
import com.lansadex.textile.common.R;
import com.lansadex.textile.common.ui.stepview.bean.StepBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向步骤条：一排图标用线连起来，名称写在图标下面。
 * 状态 -1 未到达（默认图标、未完成颜色），0 当前（当前图标），1 已完成（完成图标）；
 * 当前和已完成的名称用完成颜色，通向已到达步骤的线用完成颜色。
 */
public class HorizontalStepView extends View {

    /**
     * Holds its own copy of the entries, so later changes to the caller's list have no effect
     * until setSteps is called again.
     */
    private final List<StepBean> steps = new ArrayList<>();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    private int completedLineColor;
    private int uncompletedLineColor;
    private int completedTextColor;
    private int uncompletedTextColor;
    private Drawable currentIcon;
    private Drawable completeIcon;
    private Drawable defaultIcon;
    /**
     * 相邻两个图标之间连线的长度（px）；不设置时各步均分宽度
     */
    private float lineLength;

    private final int iconSize;
    private final int textMargin;

    public HorizontalStepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iconSize = DensityUtil.dip2px(context, 16);
        // Gap between the icon's bottom and the top of the text.
        textMargin = DensityUtil.dip2px(context, 8);
        linePaint.setStrokeWidth(DensityUtil.dip2px(context, 1));
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Line and text share one color per state until the setters change them.
        completedLineColor = completedTextColor = getResources().getColor(R.color.common_orange);
        uncompletedLineColor = uncompletedTextColor = getResources().getColor(R.color.progress_bg);
        // Sets the default 12sp through the same path that converts sp to px.
        setTextSize(12);
    }

    public void setSteps(List<StepBean> steps) {
        this.steps.clear();
        this.steps.addAll(steps);
        // When lineLength is set, the step count changes the measured width, hence a new layout
        // pass as well as the repaint.
        requestLayout();
        invalidate();
    }

    /**
     * 名称字号（sp）
     */
    public void setTextSize(int textSize) {
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, getResources().getDisplayMetrics()));
        requestLayout();
        invalidate();
    }

    public void setCompletedLineColor(int completedLineColor) {
        this.completedLineColor = completedLineColor;
        invalidate();
    }

    public void setUncompletedLineColor(int uncompletedLineColor) {
        this.uncompletedLineColor = uncompletedLineColor;
        invalidate();
    }

    public void setCompletedTextColor(int completedTextColor) {
        this.completedTextColor = completedTextColor;
        invalidate();
    }

    public void setUncompletedTextColor(int uncompletedTextColor) {
        this.uncompletedTextColor = uncompletedTextColor;
        invalidate();
    }

    public void setCurrentIcon(Drawable currentIcon) {
        this.currentIcon = currentIcon;
        invalidate();
    }

    public void setCompleteIcon(Drawable completeIcon) {
        this.completeIcon = completeIcon;
        invalidate();
    }

    public void setDefaultIcon(Drawable defaultIcon) {
        this.defaultIcon = defaultIcon;
        invalidate();
    }

    public void setLineLength(float lineLength) {
        this.lineLength = lineLength;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // The text height is descent - ascent rounded up. Because ascent is negative, this is the
        // full line height.
        int height = getPaddingTop() + iconSize + textMargin + (int) Math.ceil(metrics.descent - metrics.ascent) + getPaddingBottom();
        int width = getPaddingLeft() + getPaddingRight();
        // With lineLength 0 or no steps, only the padding is requested, so a wrap_content width
        // collapses. The view then needs a fixed or match_parent width.
        if (lineLength > 0 && !steps.isEmpty()) {
            // The width is n icons plus n - 1 lines: 4 steps, lineLength 60 and 48px icons give 3
            // × 108 + 48 = 372.
            width += (int) Math.ceil((steps.size() - 1) * (lineLength + iconSize) + iconSize);
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = steps.size();
        if (count == 0) {
            return;
        }
        // 图标中心的间距；一排步骤在内容区里水平居中
        float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        // Without lineLength, each step gets an equal slot: width 400 and 4 steps give 100.
        float spacing = lineLength > 0 ? lineLength + iconSize : contentWidth / count;
        // Centers the run of icons: (400 - 300) / 2 = 50 puts the centers at 50, 150, 250 and 350,
        // the middles of the four slots.
        float startX = getPaddingLeft() + (contentWidth - (count - 1) * spacing) / 2;
        float centerY = getPaddingTop() + iconSize / 2f;
        float half = iconSize / 2f;

        for (int i = 0; i < count - 1; i++) {
            float x = startX + i * spacing;
            // A line takes the state of the step it leads to, so it turns completed once that step
            // is current or done.
            linePaint.setColor(steps.get(i + 1).getState() != -1 ? completedLineColor : uncompletedLineColor);
            // Each line runs from the right edge of one icon to the left edge of the next.
            canvas.drawLine(x + half, centerY, x + spacing - half, centerY, linePaint);
        }

        // Ascent is negative, so subtracting it puts the top of the text textMargin below the
        // icon.
        float baseline = getPaddingTop() + iconSize + textMargin - textPaint.getFontMetrics().ascent;
        for (int i = 0; i < count; i++) {
            StepBean step = steps.get(i);
            float x = startX + i * spacing;
            // Any state other than 1 or 0 uses the default icon.
            Drawable icon = step.getState() == 1 ? completeIcon : step.getState() == 0 ? currentIcon : defaultIcon;
            // No icons are set in the constructor, so nothing is drawn for a state until its
            // setter is called.
            if (icon != null) {
                icon.setBounds((int) (x - half), (int) (centerY - half), (int) (x + half), (int) (centerY + half));
                icon.draw(canvas);
            }
            // Current and completed steps both use the completed text color.
            textPaint.setColor(step.getState() != -1 ? completedTextColor : uncompletedTextColor);
            // The paint aligns text to the center, so the name sits centered under the icon.
            canvas.drawText(step.getName(), x, baseline, textPaint);
        }
    }
}
