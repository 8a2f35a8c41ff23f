/*
 * Draws a vertical timeline of steps in the given list order. onMeasure turns each step's name
 * into a StaticLayout wrapped to the width left of the icon column, and adds up the view height.
 * onDraw walks the same steps top to bottom, using the same getStepHeight values so the icons, the
 * connecting lines and the text stay aligned. The state code picks the icon and colors, and the
 * lines and the time row are placed from the font metrics of textPaint. Setters that change sizes
 * request a new layout, while color and icon setters only redraw.
 */
package com.lansadex.textile.common.ui.stepview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.lansadex.android.framework.util.DensityUtil;
import com.lansadex.textile.common.R;
import com.lansadex.textile.common.ui.stepview.bean.IStepBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖向步骤条（如物流轨迹）：按列表顺序从上往下，左边一列图标用竖线连起来，右边是名称（可换行）和时间。
 * 状态 0 当前（当前图标、当前颜色），1 已经过（过去图标、过去颜色），-1 未到达（空心图标、过去颜色）；
 * 从某一步往下的竖线用这一步的颜色。
 */
public class VerticalStepView extends View {

    /**
     * The view's own copy of the caller's list, so later changes to the caller's list do not reach
     * the view.
     */
    private final List<IStepBean> steps = new ArrayList<>();
    /**
     * One layout per entry of steps, at the same index. It is rebuilt on each measure, and
     * getStepHeight reads it, so it must not run before onMeasure has filled it.
     */
    private final List<StaticLayout> nameLayouts = new ArrayList<>();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    private int pastColor;
    private int currentColor;
    private int pastTextColor;
    private int currentTextColor;
    /**
     * Icons start as null, and a null icon is skipped in onDraw, so no icon column appears until
     * the setters provide icons.
     */
    private Drawable pastIcon;
    private Drawable currentIcon;
    private Drawable strokeIcon;

    private final int iconSize;
    private final int textLeftMargin;
    private final int timeMargin;
    private final int stepMargin;

    public VerticalStepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iconSize = DensityUtil.dip2px(context, 16);
        textLeftMargin = DensityUtil.dip2px(context, 12);
        timeMargin = DensityUtil.dip2px(context, 4);
        stepMargin = DensityUtil.dip2px(context, 16);
        linePaint.setStrokeWidth(DensityUtil.dip2px(context, 1));
        // Lines and text share one default color per state until the separate setters change them.
        pastColor = pastTextColor = getResources().getColor(R.color.progress_bg);
        currentColor = currentTextColor = getResources().getColor(R.color.common_orange);
        setTextSize(12);
    }

    public void setSteps(List<IStepBean> steps) {
        this.steps.clear();
        this.steps.addAll(steps);
        // Step heights depend on the list, so the view must be measured again, which also rebuilds
        // nameLayouts.
        requestLayout();
        invalidate();
    }

    /**
     * 名称和时间的字号（sp）
     */
    public void setTextSize(int textSize) {
        // The value is in sp and becomes pixels, so the text follows the user's font scale. The
        // layouts and the line heights change with it, hence requestLayout.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, getResources().getDisplayMetrics()));
        requestLayout();
        invalidate();
    }

    public void setPastColor(int pastColor) {
        this.pastColor = pastColor;
        invalidate();
    }

    public void setCurrentColor(int currentColor) {
        this.currentColor = currentColor;
        invalidate();
    }

    public void setPastTextColor(int pastTextColor) {
        this.pastTextColor = pastTextColor;
        invalidate();
    }

    public void setCurrentTextColor(int currentTextColor) {
        this.currentTextColor = currentTextColor;
        invalidate();
    }

    public void setPastIcon(Drawable pastIcon) {
        this.pastIcon = pastIcon;
        invalidate();
    }

    public void setCurrentIcon(Drawable currentIcon) {
        this.currentIcon = currentIcon;
        invalidate();
    }

    public void setStrokeIcon(Drawable strokeIcon) {
        this.strokeIcon = strokeIcon;
        invalidate();
    }

    private float getTextLineHeight() {
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // ascent is negative, so this is the full height of one text line, for example 32 - (-8) =
        // 40 px.
        return metrics.descent - metrics.ascent;
    }

    /**
     * 一步的高度：名称，加上有时间时的一行时间
     */
    private float getStepHeight(int index) {
        // The name may wrap, so this height covers every line of the name layout, not a single
        // line.
        float height = nameLayouts.get(index).getHeight();
        if (!TextUtils.isEmpty(steps.get(index).getTime())) {
            // Only steps with a time get the gap and the extra line, so a step without a time is
            // exactly as tall as its name.
            height += timeMargin + getTextLineHeight();
        }
        return height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size in the spec is taken as the width whatever the spec's mode is.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Clamped at 0 so that padding and the icon column on a very narrow view never give a
        // negative wrap width.
        int textWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight() - iconSize - textLeftMargin);
        nameLayouts.clear();
        float height = getPaddingTop() + getPaddingBottom();
        for (int i = 0, count = steps.size(); i < count; i++) {
            String name = steps.get(i).getName();
            // A null name becomes an empty layout, which keeps the list the same length as steps.
            nameLayouts.add(new StaticLayout(name == null ? "" : name, textPaint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false));
            // Gaps come only between steps. Example: step heights of 40 and 132 px, stepMargin 48
            // px and no padding give 220 px.
            height += getStepHeight(i) + (i < count - 1 ? stepMargin : 0);
        }
        // resolveSize lets an exact or at-most parent limit override the content height.
        setMeasuredDimension(width, resolveSize((int) Math.ceil(height), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float iconX = getPaddingLeft();
        float lineX = iconX + iconSize / 2f;
        float textX = iconX + iconSize + textLeftMargin;
        // 图标与名称第一行垂直居中
        float iconOffset = (getTextLineHeight() - iconSize) / 2;
        float top = getPaddingTop();
        // The smaller of the two sizes keeps both lists in range if setSteps has run but the next
        // measure has not.
        for (int i = 0, count = Math.min(steps.size(), nameLayouts.size()); i < count; i++) {
            IStepBean step = steps.get(i);
            int state = step.getState();
            float stepHeight = getStepHeight(i);
            // iconOffset is negative when the icon is taller than a line. With a 40 px line and a
            // 48 px icon, the icon starts 4 px above the text top.
            float iconTop = top + iconOffset;

            if (i < count - 1) {
                linePaint.setColor(state == 0 ? currentColor : pastColor);
                // This equals the next step's iconTop, because top advances by stepHeight plus
                // stepMargin, so the line ends exactly at the next icon.
                float nextIconTop = top + stepHeight + stepMargin + iconOffset;
                canvas.drawLine(lineX, iconTop + iconSize, lineX, nextIconTop, linePaint);
            }

            // Any state other than 0 or 1 falls through to the hollow icon.
            Drawable icon = state == 0 ? currentIcon : state == 1 ? pastIcon : strokeIcon;
            if (icon != null) {
                icon.setBounds((int) iconX, (int) iconTop, (int) iconX + iconSize, (int) iconTop + iconSize);
                icon.draw(canvas);
            }

            textPaint.setColor(state == 0 ? currentTextColor : pastTextColor);
            StaticLayout nameLayout = nameLayouts.get(i);
            canvas.save();
            // A StaticLayout draws from its own origin, so the canvas is moved to the text column,
            // and restore undoes the move for the next step.
            canvas.translate(textX, top);
            nameLayout.draw(canvas);
            canvas.restore();
            if (!TextUtils.isEmpty(step.getTime())) {
                // Subtracting the negative ascent puts the top of the time line timeMargin below
                // the name, which matches the extra height counted in getStepHeight.
                float baseline = top + nameLayout.getHeight() + timeMargin - textPaint.getFontMetrics().ascent;
                canvas.drawText(step.getTime(), textX, baseline, textPaint);
            }
            top += stepHeight + stepMargin;
        }
    }
}
