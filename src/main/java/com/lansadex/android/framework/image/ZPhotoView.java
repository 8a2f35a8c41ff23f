/*
 * Shows one image under a matrix made of two parts: baseMatrix fits and centres the drawable in
 * the view, and userMatrix holds the zoom and pan on top of it. Each gesture changes userMatrix
 * and then calls applyMatrix. applyMatrix maps the drawable's bounds through both matrices, shifts
 * userMatrix to keep the image in place, and sets their product as the image matrix. setUri starts
 * an optional thumbnail load and a screen-sized full load; once the full bitmap has arrived, a
 * later thumbnail is ignored. onTouchEvent and onScroll switch the parent's touch interception on
 * and off, so a pager can take swipes when the image is not zoomed or is at an edge.
 */
package com.lansadex.android.framework.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.widget.ImageView;

import com.lansadex.android.framework.util.StringUtil;

/**
 * 可缩放的大图：双指缩放、双击放大或还原、放大后拖动，单击通知 {@link OnPhotoTapListener}。
 * 先显示缩略图，原图加载好后替换。没放大或拖到边上时，横向滑动交给外层（ViewPager 翻页）。
 */
public class ZPhotoView extends ImageView {

    public interface OnPhotoTapListener {
        void onPhotoTap(ZPhotoView view);
    }

    /**
     * Pinch keeps the zoom relative to the fitted size between 1 and this value; double tap only
     * ever targets 1 or DOUBLE_TAP_SCALE.
     */
    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2.5f;

    private String uri;
    private OnPhotoTapListener onPhotoTapListener;
    private ZImage.LoadTask thumbTask;
    private ZImage.LoadTask loadTask;
    /**
     * Set by the full load and cleared by setUri; the thumbnail callback checks it so a late
     * thumbnail cannot replace the full image.
     */
    private boolean fullLoaded;

    /**
     * baseMatrix 让图片居中完整显示，userMatrix 是用户的缩放和拖动
     */
    private final Matrix baseMatrix = new Matrix();
    private final Matrix userMatrix = new Matrix();
    /**
     * Scratch matrix for the product of baseMatrix and then userMatrix, shared by getDisplayRect
     * and applyMatrix.
     */
    private final Matrix drawMatrix = new Matrix();
    private final RectF displayRect = new RectF();
    private final float[] matrixValues = new float[9];

    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleGestureDetector;

    public ZPhotoView(Context context) {
        super(context);
        // ImageView only uses the matrix from setImageMatrix when the scale type is MATRIX.
        setScaleType(ScaleType.MATRIX);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (onPhotoTapListener != null) {
                    onPhotoTapListener.onPhotoTap(ZPhotoView.this);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getUserScale();
                // The 0.01 allows for float drift: any zoom above about 1 goes back to 1,
                // otherwise it goes to 2.5. From scale 3 the factor is 1/3; from scale 1 it is
                // 2.5.
                float target = scale > 1.01f ? 1f : DOUBLE_TAP_SCALE;
                // Scaling by target/scale makes the resulting absolute scale equal target,
                // anchored at the tap point; applyMatrix then pulls the image back inside the
                // bounds.
                userMatrix.postScale(target / scale, target / scale, e.getX(), e.getY());
                applyMatrix();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // While two fingers pinch, the scroll callbacks are skipped so the focus-anchored
                // scale is not also dragged.
                if (scaleGestureDetector.isInProgress()) {
                    return true;
                }
                userMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                // 拖到左右边上时让外层接手翻页
                RectF rect = getDisplayRect();
                // distanceX is the old x minus the new x, so a negative value means the finger
                // moved right. applyMatrix has already clamped the image, so a drag past the left
                // edge leaves rect.left at 0.
                boolean atLeft = rect.left >= -0.5f && distanceX < 0;
                boolean atRight = rect.right <= getWidth() + 0.5f && distanceX > 0;
                // Hands later move events back to the parent when the image is not zoomed or is
                // being pushed against a side edge.
                if (getUserScale() <= 1.01f || atLeft || atRight) {
                    disallowParentIntercept(false);
                }
                return true;
            }
        });
        scaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getUserScale();
                // Example: at scale 3.5 with a factor of 1.5 the result would be 5.25, which
                // clamps to 4, so postScale uses 4/3.5.
                float target = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                userMatrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
    }

    /**
     * 显示 url 的原图，原图出来之前先显示 thumbUrl（可以为 null）
     */
    public void setUri(String url, String thumbUrl) {
        cancelLoads();
        this.uri = url;
        fullLoaded = false;
        // Clearing the drawable also resets userMatrix through the override below.
        setImageDrawable(null);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        if (StringUtil.isNotEmpty(thumbUrl)) {
            thumbTask = ZImage.load(getContext(), thumbUrl, 0, 0, new ZImage.Callback() {
                @Override
                public void onLoaded(Bitmap bitmap) {
                    thumbTask = null;
                    // If the full bitmap has already arrived, the thumbnail is dropped.
                    if (!fullLoaded) {
                        setImageBitmap(bitmap);
                    }
                }

                @Override
                public void onFailed(Throwable error) {
                    thumbTask = null;
                }
            });
        }
        if (StringUtil.isNotEmpty(url)) {
            loadTask = ZImage.load(getContext(), url, metrics.widthPixels, metrics.heightPixels, new ZImage.Callback() {
                @Override
                public void onLoaded(Bitmap bitmap) {
                    loadTask = null;
                    // Set before setImageBitmap, so any thumbnail callback that comes afterwards
                    // is ignored.
                    fullLoaded = true;
                    setImageBitmap(bitmap);
                }

                @Override
                public void onFailed(Throwable error) {
                    loadTask = null;
                }
            });
        }
    }

    public String getUri() {
        return uri;
    }

    public void setOnPhotoTapListener(OnPhotoTapListener onPhotoTapListener) {
        this.onPhotoTapListener = onPhotoTapListener;
    }

    private void cancelLoads() {
        if (thumbTask != null) {
            thumbTask.cancel();
            thumbTask = null;
        }
        if (loadTask != null) {
            loadTask.cancel();
            loadTask = null;
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        userMatrix.reset();
        updateBaseMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Before layout the width and height are 0, and updateBaseMatrix leaves the base as
        // identity; this refits once a real size is known.
        updateBaseMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // On the first finger, a zoomed image keeps the gesture for panning, and an unzoomed one
        // lets the parent intercept.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // 放大时先自己处理拖动，到边上再放给外层
            disallowParentIntercept(getUserScale() > 1.01f);
        } else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
            disallowParentIntercept(true);
        }
        // The scale detector runs first so isInProgress is up to date when onScroll checks it.
        scaleGestureDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    private void disallowParentIntercept(boolean disallow) {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallow);
        }
    }

    /**
     * userMatrix only gets uniform postScale, postTranslate and reset, so the X scale entry alone
     * gives the zoom.
     */
    private float getUserScale() {
        userMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    /**
     * 图片按比例缩放到能完整显示，并居中
     */
    private void updateBaseMatrix() {
        baseMatrix.reset();
        Drawable drawable = getDrawable();
        if (drawable != null && getWidth() > 0 && getHeight() > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, getWidth(), getHeight());
            // CENTER scales uniformly to fit and then centres. Example: 2000x1000 in a 1000x1500
            // view becomes 1000x500 with a 500 px gap above.
            baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    /**
     * Returns the shared displayRect, which the next call overwrites.
     */
    private RectF getDisplayRect() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            displayRect.setEmpty();
        } else {
            displayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawMatrix.set(baseMatrix);
            drawMatrix.postConcat(userMatrix);
            drawMatrix.mapRect(displayRect);
        }
        return displayRect;
    }

    /**
     * 把图片限制在可见范围内：比 view 小的方向居中，比 view 大的方向不留空白
     */
    private void applyMatrix() {
        if (getDrawable() == null) {
            return;
        }
        RectF rect = getDisplayRect();
        float dx = 0;
        float dy = 0;
        // Example: in a 1080 px wide view, an image shown 800 wide with left 100 gets dx = 140 -
        // 100 = 40 to centre it. A 2000 wide image with left 50 gets dx = -50.
        if (rect.width() <= getWidth()) {
            dx = (getWidth() - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < getWidth()) {
            dx = getWidth() - rect.right;
        }
        if (rect.height() <= getHeight()) {
            dy = (getHeight() - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < getHeight()) {
            dy = getHeight() - rect.bottom;
        }
        // The correction goes into userMatrix, so the next gesture starts from the clamped
        // position.
        userMatrix.postTranslate(dx, dy);
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(userMatrix);
        setImageMatrix(drawMatrix);
    }
}
