/*
 * Shows a list of image URIs as a grid of square cells, optionally followed by an add cell and
 * with a delete badge on each image. Every data change goes through setData or
 * addImagesWithThumbnails, which call refresh to install a new adapter. That adapter sizes the
 * grid and builds each cell through mapPosition and createItemView. The images and thumbnails
 * lists are kept index-aligned, and onItemClick maps a tapped cell back to the same index to
 * notify a listener, open PreviewImageActivity, or report the add cell. The column, width and
 * display-mode setters only store values, so they take effect at the next refresh.
 */
package com.lansadex.textile.common.ui.image;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;

import com.lansadex.android.framework.image.ZImageView;
import com.lansadex.android.framework.util.DensityUtil;
import com.lansadex.android.framework.util.ListUtil;
import com.lansadex.textile.common.R;
import com.lansadex.textile.common.ui.SimpleGridView;

import java.util.ArrayList;

public class ImageGridView extends SimpleGridView implements SimpleGridView.OnItemClickListener {

    public interface OnImageClickListener {
        void onImageClick(View view, String uri, int position);
    }

    public interface OnAddButtonClickListener {
        void onAddButtonClick();
    }

    OnImageClickListener imageClickListener;

    OnAddButtonClickListener addButtonClickListener;

    /**
     * Column count used for every layout except the single-image case; setOptimizeDisplay resets
     * it to 3.
     */
    int column = 3;

    boolean optimizeDisplay = true; // 1张和4张有特殊放大和布局

    /**
     * Views created for real images, in the order createItemView builds them; emptied on each
     * refresh and read by onItemClick to collect their loaded URIs for the preview.
     */
    private ArrayList<ZImageView> imageViews = new ArrayList<>(10);

    private ArrayList<String> images = new ArrayList<>(10);

    /**
     * Index-aligned with images; for entries added through setImages or addImages the two lists
     * hold the same strings.
     */
    private ArrayList<String> thumbnails = new ArrayList<>(10);

    int spacing;

    /**
     * Image width in pixels; zero or less means the image fills its cell.
     */
    int fixedImageWidth;

    boolean showAddButton;

    /**
     * Upper bound on images; once reached, the add cell is no longer counted or drawn.
     */
    int maxImageCount;

    public ImageGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A 3 dp gap, used as the margin around each image and as the delete badge's offset from
        // the corner.
        spacing = DensityUtil.dip2px(context, 3);
        setOnItemClickListener(this);
    }

    public void setData(ArrayList<String> images, ArrayList<String> thumbnails) {
        // Replaces both lists with copies of the arguments and rebuilds the grid; a null or empty
        // images list leaves the grid empty, and thumbnails is read only when images is non-empty.
        this.images.clear();
        this.thumbnails.clear();

        if (ListUtil.isNotEmpty(images)) {
            this.images.addAll(images);
            this.thumbnails.addAll(thumbnails);
        }
        refresh();
    }

    public ArrayList<String> getImages() {
        return this.images;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public void setFixedImageWidth(int fixedImageWidth) {
        this.fixedImageWidth = fixedImageWidth;
    }

    public void setImages(ArrayList<String> images) {
        setData(images, images);
    }

    public void setOnImageClickListener(OnImageClickListener imageClickListener) {
        this.imageClickListener = imageClickListener;
    }

    public void setOptimizeDisplay(boolean optimizeDisplay) {
        this.optimizeDisplay = optimizeDisplay;
        // Switching mode always returns to three columns, discarding any earlier setColumn value.
        column = 3;
    }

    public void setAddButton(int maxImageCount, OnAddButtonClickListener addButtonClickListener) {
        this.showAddButton = true;
        this.maxImageCount = maxImageCount;
        this.addButtonClickListener = addButtonClickListener;
        // The one- and four-image special layouts are turned off so the add cell and delete badges
        // sit in the regular grid.
        this.optimizeDisplay = false;
    }

    public void addImages(ArrayList<String> images) {
        addImagesWithThumbnails(images, images);
    }

    public void addImagesWithThumbnails(ArrayList<String> images, ArrayList<String> thumbnails) {
        // Appends to both lists; callers pass lists of equal length so the indexes stay aligned.
        this.images.addAll(images);
        this.thumbnails.addAll(thumbnails);
        refresh();
    }

    private void refresh() {
        // The old views belong to the replaced adapter, so their list is emptied before new cells
        // are built.
        imageViews.clear();
        setAdapter(new SimpleGridView.Adapter() {

            @Override
            public int getColumnCount() {
                // A lone image gets a one-column grid so its enlarged cell is not squeezed.
                if (optimizeDisplay) {
                    final int size = ListUtil.sizeOf(images);
                    if (size == 1)
                        return 1;
                }
                return column;
            }

            @Override
            public int getCount() {
                final int count = ListUtil.sizeOf(images);
                if (count == 1 && optimizeDisplay) {
                    return 1;
                }

                int cellCount = count;
                if (showAddButton && count < maxImageCount)
                    cellCount++;

                // Rounds up to a full row so the trailing cells are blanks, e.g. 7 images plus an
                // add cell in 3 columns: 8 % 3 = 2, so (8 / 3 + 1) * 3 = 9 cells.
                final int modulo = cellCount % column;
                if (modulo > 0) {
                    cellCount = (cellCount / column + 1) * column;
                } else {
                    cellCount = (cellCount / column) * column;
                }
                return cellCount;
            }

            @Override
            public View getView(Context context, int position) {
                return createItemView(context, mapPosition(position));
            }
        });
    }

    private int mapPosition(int position) {
        // With four images, getCount gives six cells in three columns, arranged as a 2x2 block:
        // cells 0 and 1 show images 0 and 1, cells 3 and 4 show images 2 and 3, and cells 2 and 5
        // stay blank.
        if (optimizeDisplay && ListUtil.sizeOf(images) == 4) {
            if (position == 2 || position > 4) {
                // 四张图按两行两列显示，第三格和多余的格子留空
                position = Integer.MAX_VALUE;
            } else if (position == 3 || position == 4) {
                position--;
            }
        }
        return position;
    }

    private View createItemView(Context context, final int position) {
        RelativeLayout cell = new RelativeLayout(context);
        ZImageView imageView = new ZImageView(context);
        // Images are decoded at 100 dp square whatever the cell size.
        int resizeSize = DensityUtil.dip2px(context, 100);
        imageView.setResize(resizeSize, resizeSize);
        RelativeLayout.LayoutParams dlp = new RelativeLayout.LayoutParams(fixedImageWidth > 0 ? fixedImageWidth : RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        dlp.bottomMargin = dlp.topMargin = dlp.rightMargin = dlp.leftMargin = spacing;
        // A single enlarged image is sized to 2/5 of the screen width, e.g. 1080 px gives a 432 px
        // square.
        if (optimizeDisplay && ListUtil.sizeOf(images) == 1) {
            int w = getResources().getDisplayMetrics().widthPixels;
            w = w * 2 / 5;
            dlp.height = dlp.width = w;
            imageView.setFixedSize(w);
        } else {
            // Otherwise each image keeps a 1:1 ratio at its laid-out width.
            imageView.setAspectRatio(1);
        }

        cell.addView(imageView, dlp);
        // Positions at or beyond the image count, including the Integer.MAX_VALUE blanks, fall
        // through to the add cell or an empty cell.
        if (position < images.size()) {
            imageView.setPlaceholder(R.color.common_bg_dark, ImageView.ScaleType.FIT_XY);
            imageView.loadImage(images.get(position));
            // Only real images are recorded here, never the add cell or blanks.
            imageViews.add(imageView);
            if (showAddButton) {
                ImageView deleteButton = new ImageView(context);
                deleteButton.setImageResource(R.mipmap.ic_del_circle);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp.rightMargin = lp.topMargin = spacing;
                // Pins the badge to the cell's top end corner.
                lp.addRule(RelativeLayout.ALIGN_PARENT_END);
                deleteButton.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Removes in place, then passes a copy because setData clears this.images
                        // before copying from its argument. This also replaces thumbnails with the
                        // remaining image strings.
                        images.remove(position);
                        setImages(new ArrayList<>(images));
                    }
                });
                cell.addView(deleteButton, lp);
            }
        } else if (showAddButton && images.size() < maxImageCount && position == images.size()) {
            imageView.setImageRes(R.mipmap.btn_add_pic);
        } else {
            imageView.loadImage((String) null);
        }
        return cell;
    }

    @Override
    public void onItemClick(View view, int position) {
        // Maps taps the same way as when the cells were built, so blank cells land outside the
        // image range and do nothing.
        position = mapPosition(position);
        if (position < images.size()) {
            if (imageClickListener != null) {
                // The listener receives the thumbnails entry for the tapped index.
                imageClickListener.onImageClick(view, thumbnails.get(position), position);
            } else {
                int x = view.getWidth() / 2;
                int y = view.getHeight() / 2;
                // The scale-up animation starts from a zero-size rectangle at the tapped cell's
                // centre.
                ActivityOptionsCompat options = ActivityOptionsCompat.makeScaleUpAnimation(view, x, y, 0, 0);
                ArrayList<String> imageUris = null;
                // Collects the URIs reported by the built image views; this stays null when no
                // view was built.
                if (ListUtil.isNotEmpty(imageViews)) {
                    imageUris = new ArrayList<>(10);
                    for (int i = 0, t = ListUtil.sizeOf(imageViews); i < t; i++) {
                        imageUris.add(imageViews.get(i).getImageUri());
                    }
                }
                // The preview gets thumbnails as its main image list and the collected view URIs
                // as its thumbnail list, opening at the tapped index.
                ContextCompat.startActivity(getContext(), PreviewImageActivity.createIntentWithThumbnails(getContext(), thumbnails, imageUris, position), options.toBundle());
            }
        } else if (showAddButton && images.size() < maxImageCount && position == images.size()) {
            if (addButtonClickListener != null) {
                addButtonClickListener.onAddButtonClick();
            }
        }
    }
}
