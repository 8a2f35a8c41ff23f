/*
 * Shows remote images loaded through ZImage inside a drawee hierarchy. loadImage cancels the
 * previous load. A memory-cached bitmap is shown immediately with no fade; otherwise the view
 * resets to the placeholder and starts a background load whose main-thread callback fades the
 * result in. The decode size set by setResize or setFixedSize only applies to later loadImage
 * calls, and setFixedSize also forces the measured size.
 */
package com.lansadex.android.framework.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.DraweeView;
import com.lansadex.android.framework.util.StringUtil;

/**
 * 显示网络图片的 DraweeView：占位图、圆角、缩放方式由 drawee 的 hierarchy 处理，
 * 图片由 {@link ZImage} 下载解码后交给 hierarchy 淡入显示。宽高比用 DraweeView 自己的 setAspectRatio。
 */
public class ZImageView extends DraweeView<GenericDraweeHierarchy> {

    /**
     * Fade-in length in milliseconds for images set without the immediate flag.
     */
    private static final int FADE_DURATION = 300;

    /**
     * The load currently in flight, if any. The callbacks and cancelLoad clear it, so at most one
     * load is pending at a time.
     */
    private ZImage.LoadTask loadTask;
    /**
     * Zero means decode at full size (see ZImage sampleSize).
     */
    private int resizeWidth;
    private int resizeHeight;
    /**
     * Zero keeps normal measurement; a positive value forces a size x size square in pixels.
     */
    private int fixedSize;
    /**
     * Recorded even when empty, so getImageUri returns the last request, including null or "".
     */
    private String imageUri;

    public ZImageView(Context context) {
        this(context, null);
    }

    public ZImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHierarchy(new GenericDraweeHierarchyBuilder(getResources())
                .setFadeDuration(FADE_DURATION)
                .build());
    }

    /**
     * 加载图片，url 为空时清空；只显示最后一次要加载的那张
     */
    public void loadImage(String url) {
        // Cancelled first so that a slower, earlier load cannot replace the newer image; ZImage
        // drops callbacks of cancelled tasks.
        cancelLoad();
        imageUri = url;
        GenericDraweeHierarchy hierarchy = getHierarchy();
        if (StringUtil.isEmpty(url)) {
            // Clears any shown image so that an empty url leaves nothing from the previous one.
            hierarchy.reset();
            return;
        }
        // Hits only if the same URI was decoded at the current resize values.
        Bitmap cached = ZImage.getMemoryCached(url, resizeWidth, resizeHeight);
        if (cached != null) {
            // immediate is true, so a cached image appears without the fade.
            hierarchy.setImage(new BitmapDrawable(getResources(), cached), 1f, true);
            return;
        }
        // Clears the old image while the new one loads.
        hierarchy.reset();
        loadTask = ZImage.load(getContext(), url, resizeWidth, resizeHeight, new ZImage.Callback() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                loadTask = null;
                // immediate is false, so the image fades in over FADE_DURATION.
                getHierarchy().setImage(new BitmapDrawable(getResources(), bitmap), 1f, false);
            }

            @Override
            public void onFailed(Throwable error) {
                loadTask = null;
                getHierarchy().setFailure(error);
            }
        });
    }

    /**
     * 最后一次要加载的图片地址
     */
    public String getImageUri() {
        return imageUri;
    }

    /**
     * 显示资源图片
     */
    public void setImageRes(int resId) {
        cancelLoad();
        // Cancels first so that a pending remote load does not replace the resource image;
        // imageUri keeps its old value.
        getHierarchy().setImage(getResources().getDrawable(resId), 1f, true);
    }

    private void cancelLoad() {
        if (loadTask != null) {
            loadTask.cancel();
            loadTask = null;
        }
    }

    /**
     * 按这个尺寸解码（对下一次 loadImage 生效），例如 {@link ZImage#DEFAULT_RESIZE}
     */
    public void setResize(int width, int height) {
        // Does not reload; the next loadImage uses these values.
        this.resizeWidth = width;
        this.resizeHeight = height;
    }

    /**
     * 固定为 size x size 的正方形，并按这个尺寸解码
     */
    public void setFixedSize(int size) {
        this.fixedSize = size;
        setResize(size, size);
        // requestLayout makes onMeasure apply the new square size.
        requestLayout();
    }

    public void setImageScaleType(ImageView.ScaleType scaleType) {
        getHierarchy().setActualImageScaleType(toDraweeScaleType(scaleType));
    }

    /**
     * 图片出来之前显示的占位图
     */
    public void setPlaceholder(int resId, ImageView.ScaleType scaleType) {
        getHierarchy().setPlaceholderImage(resId, toDraweeScaleType(scaleType));
    }

    public void setCornerRadius(int radius) {
        getHierarchy().setRoundingParams(RoundingParams.fromCornersRadius(radius));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (fixedSize > 0) {
            // Ignores the parent's measure specs entirely when a fixed size is set.
            setMeasuredDimension(fixedSize, fixedSize);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * null and CENTER_CROP map to CENTER_CROP. MATRIX has no case of its own here and is shown as
     * FIT_XY.
     */
    private static ScalingUtils.ScaleType toDraweeScaleType(ImageView.ScaleType scaleType) {
        if (scaleType == null) {
            return ScalingUtils.ScaleType.CENTER_CROP;
        }
        switch (scaleType) {
            case CENTER:
                return ScalingUtils.ScaleType.CENTER;
            case CENTER_INSIDE:
                return ScalingUtils.ScaleType.CENTER_INSIDE;
            case FIT_CENTER:
                return ScalingUtils.ScaleType.FIT_CENTER;
            case FIT_START:
                return ScalingUtils.ScaleType.FIT_START;
            case FIT_END:
                return ScalingUtils.ScaleType.FIT_END;
            case FIT_XY:
            case MATRIX:
                return ScalingUtils.ScaleType.FIT_XY;
            case CENTER_CROP:
            default:
                return ScalingUtils.ScaleType.CENTER_CROP;
        }
    }
}
