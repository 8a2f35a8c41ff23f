/*
 * Ring-shaped progress view that strokes an arc whose sweep grows with progress, using a 2dp
 * anti-aliased stroke. Progress 0 to 100 maps to 0 to 270 degrees. The color darkens only at
 * exactly 100, and startSpin and stopSpin run or clear a rotate animation on the whole view.
 */
package com.lansadex.android.framework.ui.data;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.lansadex.android.framework.R;
import com.lansadex.android.framework.util.DensityUtil;

public class CircleProgress extends View {

    Paint paint;
    int strokeWidth;
    int progress = 0;

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        // Stroke width is also the inset of the arc's bounds, which keeps the stroke inside the
        // view.
        strokeWidth = DensityUtil.dip2px(context, 2.0F);
        paint.setStrokeWidth(strokeWidth);
    }

    public void startSpin() {
        startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.rotate));
    }

    public void stopSpin() {
        clearAnimation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        paint.setColor(progressColor(progress));
        // Sweep is progress * 270 / 100 in integer math: 50 gives 135 degrees, 100 gives 270, and
        // 1 gives 2, since the 2.7 is truncated.
        canvas.drawArc(new RectF(strokeWidth, strokeWidth, w - strokeWidth, h - strokeWidth), 0, progress * 270 / 100, false, paint);
    }

    public void setProgress(int progress) {
        // Caps at 100, so a pull past the header height still draws 270 degrees; values below 0
        // are not clamped.
        this.progress = progress > 100 ? 100 : progress;
        invalidate();
    }

    private int progressColor(int progress) {
        return progress == 100 ? 0xFF565758 : 0xFF999999;
    }
}
