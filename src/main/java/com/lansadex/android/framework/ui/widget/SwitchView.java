/*
 * Draws a pill-shaped on/off switch: a rounded track with a 1px border, a circular thumb and one
 * text label, all held as Paths and paints that onDraw paints in order. The constructor reads the
 * attributes, keeping most colors as decimal strings of ARGB ints that are parsed back when put on
 * a paint, and then builds the paints. onMeasure sizes the view, calls layoutContent to rebuild
 * the paths and label positions, and sets the track and thumb colors for the current state.
 * setChecked flips the state and slides the thumb over thumbTravel with a ValueAnimator. The label
 * is hidden while the slide runs.
 */
package com.lansadex.android.framework.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lansadex.android.framework.R;

/**
 * 自定义开关View
 */
public class SwitchView extends View {

    /**
     * 滑块动画
     */
    private ValueAnimator slideAnimator;
    /**
     * 控件宽度
     */
    private float viewWidth;
    /**
     * 控件高度
     */
    private float viewHeight;

    /**
     * Read from the setChecked attribute, then changed only by applyChecked; it picks the thumb
     * side, the color pair and which label onDraw shows.
     */
    private boolean checked;
    /**
     * 默认背景色
     */
    private Paint backgroundPaint;

    /**
     * 默认轮廓色（自动加载自定义属性）
     */
    private Paint borderPaint;

    /**
     * 默认的滑块色
     */
    private Paint thumbPaint;

    /**
     * 背景色（自动加载自定义）
     */
    private String openColor;

    /**
     * 背景色（自动加载自定义）
     */
    private String closeColor;

    /**
     * 轮廓颜色（自动加载自定义）
     */
    private int borderColor;

    /**
     * 左滑块色（自动加载自定义）
     */
    private String leftThumbColor;

    /**
     * 右滑块色（自动加载自定义）
     */
    private String rightThumbColor;

    /**
     * 文字颜色（自动加载自定义）
     */
    private Paint leftTextPaint;

    /**
     * 右文字颜色（自动加载自定义）
     */
    private Paint rightTextPaint;

    /**
     * 左字符串
     */
    private String leftText;

    /**
     * 右字符串
     */
    private String rightText;

    /**
     * 动画时长（自动获取自定义属性）
     */
    private int animationDuration;

    /**
     * 左文字颜色（自动获取自定义属性）
     */
    private String leftTextColor;

    /**
     * 右文字颜色默认黑色
     */
    private String rightTextColor;
    /**
     * 【内边距】（自动获取自定义属性）
     */
    private float switchPadding;

    /**
     * 文字原点X
     */
    private float leftTextX, rightTextX;

    /**
     * 文字原点Y
     */
    private float leftTextY, rightTextY;

    /**
     *  int = 默认颜色值
     */
    int defaultColor = Color.WHITE;

    /**
     * Both paths are rewound and refilled in place by buildCircle and buildRoundRect instead of
     * being reallocated.
     */
    private Path thumbPath;
    private Path backgroundPath;

    /**
     *  开动画偏移量
     */
    private float thumbOffsetOpen;

    /**
     * 关动画偏移量
     */
    private float thumbOffsetClose;
    /**
     * Replaced by a new set on each startAnimation; it wraps slideAnimator only to apply the
     * duration.
     */
    private AnimatorSet animatorSet;
    private RectF boundsRect;
    /**
     * Thumb distance in pixels between off (offset 0) and on, set in layoutContent to viewWidth -
     * viewHeight. At density 2, a 48x26dp view gives 96 - 52 = 44. It stays 0 until the first
     * layout.
     */
    private float thumbTravel;

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 初始化自定义属性
        loadAttributes(attrs);
        // Must follow loadAttributes, because the border and text paints take the colors stored
        // there.
        initPaints();
    }
    /**
     * 加载自定义属性
     * @param attrs
     */
    private void loadAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                R.styleable.SwitchView);
        borderColor = typedArray.getColor(R.styleable.SwitchView_bgBorderColor, defaultColor);
        // Stored as the decimal string of the ARGB int, so Color.WHITE becomes "-1" and
        // Integer.parseInt later restores the same int.
        openColor = String.valueOf(typedArray.getColor(R.styleable.SwitchView_bgOpenColor, defaultColor));
        closeColor = String.valueOf(typedArray.getColor(R.styleable.SwitchView_bgCloseColor, defaultColor));
        leftThumbColor = String.valueOf(typedArray.getColor(R.styleable.SwitchView_leftColor, Color.rgb(34, 139, 34)));
        rightThumbColor = String.valueOf(typedArray.getColor(R.styleable.SwitchView_rightColor, Color.rgb(34, 139, 34)));
        leftTextColor = String.valueOf(typedArray.getColor(R.styleable.SwitchView_textLeftColor, Color.BLACK));
        rightTextColor = String.valueOf(typedArray.getColor(R.styleable.SwitchView_textRightColor, Color.BLACK));
        checked = typedArray.getBoolean(R.styleable.SwitchView_setChecked, false);  // 默认关闭
        // A missing label becomes "", so measureText and drawText get an empty string instead of
        // null.
        leftText = (typedArray.getString(R.styleable.SwitchView_textLeft) == null) ? "" : typedArray.getString(R.styleable.SwitchView_textLeft);
        rightText = (typedArray.getString(R.styleable.SwitchView_textRight) == null) ? "" : typedArray.getString(R.styleable.SwitchView_textRight);
        // Gap between the track edge and the thumb circle, default 4dp. It also shifts both label
        // X positions.
        switchPadding = typedArray.getDimension(R.styleable.SwitchView_switchPadding, dp2px(4));
        animationDuration = typedArray.getInteger(R.styleable.SwitchView_time, 300); //integer
        typedArray.recycle();
    }
    /**
     * 初始化画笔
     */
    private void initPaints() {
        // slideAnimator and both paths are created once here and reused; animatorSet is replaced
        // on each slide.
        animatorSet = new AnimatorSet();
        slideAnimator = new ValueAnimator();
        boundsRect = new RectF();
        thumbPath = new Path();
        backgroundPath = new Path();
        // 背景画笔
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);

        // 轮廓设置画笔
        borderPaint = new Paint();
        borderPaint.setColor(borderColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(1.0f);
        borderPaint.setAntiAlias(true);

        // 【中间滑块】
        thumbPaint = new Paint();
        thumbPaint.setAntiAlias(true);

        // 【文字】左右颜色
        leftTextPaint = new Paint();
        leftTextPaint.setTextSize(sp2px(12));
        leftTextPaint.setAntiAlias(true);

        rightTextPaint = new Paint();
        rightTextPaint.setTextSize(sp2px(12));
        rightTextPaint.setAntiAlias(true);

        leftTextPaint.setColor(Integer.parseInt(leftTextColor));
        rightTextPaint.setColor(Integer.parseInt(rightTextColor));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Fully transparent, so this call clears nothing visible and the parent background shows
        // through.
        canvas.drawColor(Color.TRANSPARENT);
        // Order matters: track fill, then its outline over the same path, then the thumb on top of
        // both.
        canvas.drawPath(this.backgroundPath, this.backgroundPaint);
        canvas.drawPath(this.backgroundPath, this.borderPaint);
        canvas.drawPath(this.thumbPath, this.thumbPaint);
        // No label is drawn while a slide runs. When on, leftText shows, since the thumb rests at
        // the right; when off, rightText shows.
        if (!slideAnimator.isRunning() && isChecked()==true){
            canvas.drawText(leftText,leftTextX,leftTextY,leftTextPaint);
        }else if (!slideAnimator.isRunning() && isChecked()==false){
            canvas.drawText(rightText,rightTextX,rightTextY,rightTextPaint);
        }
    }

    /**
     * 尺寸测量问题，在这里，自定义View时，就需要处理测量问题。
     * 注意onMeasure()方法中参数的意义：widthMeasureSpec——宽度的测量规格
     * heightMeasureSpec——高度的测量规格
     * widthMeasureSpec 参数的值来源于 父容器布局
     * android:layout_width="100dp"
     * 即控件尺寸，即在View 具体写法的情况下，上方是多少，对应的就是多少
     * ==》模式为 具体数值 =》EXACTLY
     * 另外，在布局xml里面widthMeasureSpec 和 heightMeasureSpec 是默认传递给View 的，而不是去测量的
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 测量宽度
        float width = MeasureSpec.getSize(widthMeasureSpec);
        int specMode = MeasureSpec.getMode(widthMeasureSpec);
        // 测量高度
        float height = MeasureSpec.getSize(heightMeasureSpec);
        int specModeHeight = MeasureSpec.getMode(heightMeasureSpec);

        // EXACTLY specs are taken as they are; otherwise the size is the app's 48x26dp switch,
        // kept within an AT_MOST limit.
        if (specMode == MeasureSpec.EXACTLY){  // 如果布局为 match_parent or dp px 时候
            this.viewWidth = width;
        } else {
            // At density 2.0, dp2px(48) is 96, so an AT_MOST 80 spec gives 80 and an UNSPECIFIED
            // spec keeps 96.
            this.viewWidth = resolveSize(dp2px(48), widthMeasureSpec);
        }
        if (specModeHeight == MeasureSpec.EXACTLY){  // 动态高度
            this.viewHeight = height;
        } else {
            this.viewHeight = resolveSize(dp2px(26), heightMeasureSpec);
        }
        setMeasuredDimension((int)this.viewWidth, (int)this.viewHeight);  // 设置对应的高 宽
        // The paths and label positions depend on the measured size, so each measure pass rebuilds
        // them and puts the thumb at the resting end for the current state.
        layoutContent();              // 再次设置滑块开启的 动画状态
        // At rest, on pairs openColor with rightThumbColor and off pairs closeColor with
        // leftThumbColor; onAnimationEnd applies the same pairs.
        if (isChecked()==true){
            this.backgroundPaint.setColor(Integer.parseInt(this.openColor));     // 背景以及颜色
            this.thumbPaint.setColor(Integer.parseInt(this.rightThumbColor));
        }else {
            this.backgroundPaint.setColor(Integer.parseInt(this.closeColor));
            this.thumbPaint.setColor(Integer.parseInt(this.leftThumbColor));
        }
    }

    private void layoutContent() {
        // Centres each label in the span beside the thumb's resting place: left in [0, w-h+p] and
        // right in [h-p, w]. With w=96, h=52, p=8 and a 20px label, leftTextX = (96-52+8-20)/2 =
        // 16 and rightTextX = (96+52-8-20)/2 = 60.
        this.thumbTravel = this.viewWidth - this.viewHeight; //该view圆角矩形
        // 开关动画及起始位置
        if (!isChecked()) {
            drawThumb(0f);
        } else {
            drawThumb(thumbTravel);
        }
        // 设置滑块的矩形位置
        buildRoundRect(this.backgroundPath, 0.0F, this.viewWidth, 0.0f);

         /* 以下计算左右文字X轴 */
        // 更新 左文字X'' = （自身X宽度 - 自身Y轴宽度 + 自定义内边距 - 文字宽度）/2  -------》文字坐标原点
        //measureText:返回字符串的文本宽度
        leftTextX = (viewWidth - viewHeight + switchPadding - leftTextPaint.measureText(leftText)) / 2;

        // 更新 右文字X'' = （自身X宽度 + 自身Y轴宽度 - 自定义内边距 - 文字宽度）/2  -------》文字坐标原点
        rightTextX = (viewWidth + viewHeight - switchPadding - rightTextPaint.measureText(rightText)) / 2;

        // The baseline is viewHeight/2 plus half of (|ascent| - descent), which puts the glyphs'
        // middle on the view's middle. With height 52, ascent -22 and descent 6, it is 26 + 8 =
        // 34.
        Paint.FontMetrics fontMetrics = leftTextPaint.getFontMetrics();
        //2.计算baseline
        float baseline = (viewHeight / 2 + (Math.abs(fontMetrics.ascent) - fontMetrics.descent) / 2);
        this.leftTextY =baseline;


        Paint.FontMetrics fontMetricsright = rightTextPaint.getFontMetrics();
        //2.计算baseline
        float baselineright = (viewHeight / 2 + (Math.abs(fontMetricsright.ascent) - fontMetricsright.descent) / 2);
        this.rightTextY = baselineright;
        /* 左右画文字X轴获取 */
        this.thumbOffsetOpen = 0.0F;
        // Resting start points: an on-slide starts from thumbOffsetOpen (0) and an off-slide from
        // thumbOffsetClose (thumbTravel). Mid-slide, the update listener sets both to the current
        // value, so a reversed slide starts from where the thumb is.
        this.thumbOffsetClose = this.thumbTravel;
    }

    /**
     * 构建圆环
     * @param path   面积（颜色面积）
     * @param padding  边缘距离
     * @param circleRadius  未使用，半径由控件高度和边缘距离计算
     * @param offset    圆的滑动（滑动距离）
     */
    private void buildCircle(Path path, float padding, float circleRadius, float offset) {
        // The radius is viewHeight/2 - padding and the centre x is padding + offset + radius. With
        // height 52 and padding 8, the radius is 18 and the centre is 26 at offset 0 or 70 at
        // offset 44, which leaves an 8px gap at the right end of a 96px view.
        path.rewind();

        //圆的半径＝ 自身宽度高度的中间位置  -  自定内边距
        float circleR = viewHeight / 2 - padding;
        // Circle of radius viewHeight/2 - padding, whose left edge sits at padding + offset;
        // offset 0 puts it at the left end, thumbTravel at the right.
        path.addCircle(0.0F + padding + offset + circleR, viewHeight / 2, circleR, Path.Direction.CW);

    }
    /**
     * A corner radius of viewHeight/2 makes both ends full semicircles; layoutContent passes
     * padding 0 and offset 0, so the track fills the view.
     */
    private void buildRoundRect(Path path, float padding, float width, float offset) {
        this.boundsRect.set(0.0F + padding + offset, 0.0F + padding, width + padding
                + offset, this.viewHeight - padding);  // 该view矩形的位置和堆放位置
        path.rewind();  // 重置背景

        //rectF-指定使用圆角绘制的矩形
        //Direction - path的方向，可以是顺时针（Direction.CW）或逆时针（Direction.CCW）
        path.addRoundRect(this.boundsRect, this.viewHeight / 2, this.viewHeight / 2, Path.Direction.CW);
    }


    /**
     * dp 转 px
     * @param dpValue
     * @return
     */

    private int dp2px(float dpValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 26dp at density 2.625 is
        // 68.25, which gives 68.
        return (int) (dpValue * scale + 0.5f);
    }

    public int sp2px(float spValue) {
        final float fontScale = getContext().getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    private void applyChecked(boolean value) {
        // Same-state calls return early, so no slide restarts.
        if (value == this.checked) return;
        this.checked = value;
        // The state is set first, because startAnimation reads isChecked to choose the direction.
        startAnimation();
    }
    /**
     * 开始滑块动画
     */
    private void startAnimation() {
        // With zero travel (before layoutContent runs, or in a square view) no slide starts; thumb
        // position and colors then follow on the next onMeasure.
        if (thumbTravel== 0.0F) return;

        // A running set is cancelled before the next one is built, so the old set stops driving
        // slideAnimator.
        if (animatorSet!= null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }
        // A fresh set is built each time, but slideAnimator is reused, so the previous call's
        // listeners are removed before this call adds its own.
        animatorSet= new AnimatorSet();
        slideAnimator.removeAllListeners();
        slideAnimator.removeAllUpdateListeners();
        // Turning on animates from thumbOffsetOpen toward thumbTravel, turning off from
        // thumbOffsetClose toward 0. At rest these are 0 and thumbTravel; after an interrupted
        // slide they hold the thumb's last position.
        if (isChecked()) {
            slideAnimator.setFloatValues(new float[] {this.thumbOffsetOpen, this.thumbTravel});
        } else {
            slideAnimator.setFloatValues(new float[] {this.thumbOffsetClose, 0.0F});
        }
        slideAnimator.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                super.onAnimationEnd(animation);
                // Colors change only here, so the previous state's colors stay during the slide.
                if (SwitchView.this.isChecked()) {
                    SwitchView.this.backgroundPaint.setColor(Integer.parseInt(SwitchView.this.openColor));
                    SwitchView.this.thumbPaint.setColor(Integer.parseInt(SwitchView.this.rightThumbColor));
                } else {
                    SwitchView.this.backgroundPaint.setColor(Integer.parseInt(SwitchView.this.closeColor));
                    SwitchView.this.thumbPaint.setColor(Integer.parseInt(SwitchView.this.leftThumbColor));
                }
            }
            @Override
            public void onAnimationStart(Animator animation)
            {
                super.onAnimationStart(animation);
            }
        });
        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animator)
            {

                SwitchView.this.thumbOffsetOpen = ((Float)animator.getAnimatedValue()).floatValue();
                SwitchView.this.thumbOffsetClose = ((Float)animator.getAnimatedValue()).floatValue();
                // At either end value the offsets go back to their resting pair (0, thumbTravel);
                // otherwise both follow the current value so a reversal continues from there.
                if (((Float)animator.getAnimatedValue()).floatValue() == 0.0F || ((Float)animator.getAnimatedValue()).floatValue() == SwitchView.this.thumbTravel)
                {
                    SwitchView.this.thumbOffsetOpen = 0.0F;
                    SwitchView.this.thumbOffsetClose = SwitchView.this.thumbTravel;
                }
                else
                {
                    SwitchView.this.thumbOffsetOpen = ((Float)animator.getAnimatedValue()).floatValue();
                    SwitchView.this.thumbOffsetClose = ((Float)animator.getAnimatedValue()).floatValue();
                }

                // Rebuilds the thumb at this frame's offset and invalidates so onDraw repaints.
                SwitchView.this.drawThumb(((Float)animator.getAnimatedValue()).floatValue());
                SwitchView.this.invalidate();
            }
        });

        this.animatorSet.play(this.slideAnimator);
        this.animatorSet.setDuration(this.animationDuration);
        this.animatorSet.start();
    }

    /**
     *
     * 设置布尔类型开关
     * @param checked 布尔类型（true 打开）
     */
    public void setChecked(boolean checked) {
        applyChecked(checked);
    }
    /**
     *
     * 自定义属性
     * @return 布尔类型（true 打开）
     */
    public boolean isChecked() {
        return checked;
    }

    /**
     * 画球
     * @param offset
     */
    private void drawThumb(float offset)
    {
        buildCircle(this.thumbPath, this.switchPadding, this.thumbTravel, offset);
    }

    /**
     * RGB颜色参数
     * @param leftColor：左滑动的默认颜色
     */
    public void  setClickColor(int leftColor){
        // Changes only the paint; onMeasure and the end of each slide reset thumbPaint from the
        // stored thumb colors, so the change lasts until then.
        this.thumbPaint.setColor(leftColor);
    }


    /**
     * 十六进制颜色参数
     * @param leftColorHex；16进制颜色
     */
    public void  setClickColor(String leftColorHex){
        this.thumbPaint.setColor(Color.parseColor(leftColorHex));
    }

    /**
     * 左文字滑动的默认颜色
     * @param leftColorHex；16进制颜色
     */
    public void  setTextLeftColor(String leftColorHex){
        // Changes only the paint; leftTextColor, which getTextLeftColor returns, keeps the
        // attribute value.
        this.leftTextPaint.setColor(Color.parseColor(leftColorHex));
    }

    /**
     * 右文字滑动的默认颜色
     * @param rightColorHex；16进制颜色
     */
    public void  setTextRightColor(String rightColorHex){
        this.rightTextPaint.setColor(Color.parseColor(rightColorHex));
    }

    /**
     * 获取左侧文字颜色
     * @return
     */
    public String getTextLeftColor(){
        // A decimal ARGB string such as "-16777216" for black, not a hex form.
        return  leftTextColor;
    }

    /**
     * 获取右侧文字颜色
     * @return
     */
    public String getTextRightColor(){
        return  rightTextColor;
    }
}
