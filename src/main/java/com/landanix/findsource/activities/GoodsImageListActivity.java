/*
 * Lets the user pick files from a goods item's materials and save them to the device. FileListView
 * fetches the goods' images, videos and detail images for goodsCommonId. It flattens them into one
 * list in which each section is a header row followed by its file rows, and each header stores the
 * inclusive index range of its files. The adapter draws headers across the whole row and files as
 * grid cells with a check mark. Row clicks, the check-all label and the download button all work
 * on the checked flags of that one shared list, then call refreshChecks to redraw the grid and
 * both bottom labels from those flags.
 */
package com.landanix.findsource.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.landanix.findsource.R;
import com.landanix.findsource.model.goods.GoodsDownloadFile;
import com.landanix.findsource.model.goods.GoodsDownloadFileModel;
import com.landanix.findsource.model.goods.UploadCode;
import com.landanix.findsource.service.GoodsMiners;
import com.landanix.findsource.view.goods.GoodsUploadCodeDialog;
import com.lansadex.android.framework.data.DataMiner;
import com.lansadex.android.framework.data.ZData;
import com.lansadex.android.framework.image.ZImageView;
import com.lansadex.android.framework.ui.data.ListDataView;
import com.lansadex.android.framework.ui.recyclerview.RecyclerViewBaseAdapter;
import com.lansadex.android.framework.ui.recyclerview.SimpleViewHolder;
import com.lansadex.android.framework.util.TaskUtil;
import com.lansadex.android.framework.util.ToastUtil;
import com.lansadex.android.framework.util.ViewUtil;
import com.lansadex.textile.common.activity.TitleBarActivity;
import com.lansadex.textile.common.activity.titlebar.TitleBarMenu;
import com.lansadex.textile.common.activity.titlebar.TitleBarMenuItem;
import com.lansadex.textile.common.tools.DownloadUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 素材下载 (route GoodsImageListActivity, extra goods_common_id): the goods' images, videos and
 * detail images in sections of a grid; the checked files are saved to the download folder.
 */
public class GoodsImageListActivity extends TitleBarActivity {

    /**
     * Row kinds stored by addSection and read through getType; the adapter also uses them as its
     * view types.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_FILE = 1;
    /**
     * File kinds stored by addSection; FILE_VIDEO decides both the ".mp4" extension and the video
     * badge.
     */
    private static final int FILE_IMAGE = 0;
    private static final int FILE_VIDEO = 1;

    /**
     * Set in handleIntent and read by createMiner; a missing extra leaves it null, and null is
     * then passed to the request.
     */
    private String goodsCommonId;
    private FileListView listView;
    private TextView tvCheckAll;
    private TextView tvDownload;

    @Override
    protected void handleIntent(Intent intent) {
        goodsCommonId = intent.getStringExtra("goods_common_id");
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
    }

    @Override
    protected void saveState(Bundle outState) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_image_list);
        setTitle("素材下载");
        tvCheckAll = (TextView) findViewById(R.id.tv_check_all);
        tvDownload = (TextView) findViewById(R.id.tv_download);
        // When every file is already checked, a tap clears them all; otherwise it checks them all.
        // An empty list also counts as not all checked, so the tap sets the flags to true.
        tvCheckAll.setOnClickListener(v -> setAllChecked(!isAllChecked()));
        tvDownload.setOnClickListener(v -> downloadChecked());

        // The list view is built in code and added to the fl_list container at full size. loadData
        // then starts the request that createMiner builds.
        listView = new FileListView(this);
        // The span lookup in createAdapter receives the span count, so headers keep filling a
        // whole row whatever number is given here.
        listView.setGridLayout(3);
        ((ViewGroup) findViewById(R.id.fl_list)).addView(listView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        listView.loadData();
    }

    @Override
    public void addMenuItems(TitleBarMenu menu) {
        // The only menu item, so onMenuItemClicked does not check which item was tapped.
        menu.add("上传码");
    }

    /**
     * 上传码: the platforms the saved files can be uploaded to, each opening its tip page.
     */
    @Override
    public void onMenuItemClicked(TitleBarMenuItem menuItem) {
        // The upload codes are fetched again on every tap. The dialog is built and shown inside
        // TaskUtil.postToMain rather than directly in the callback.
        ZData.getMiner(GoodsMiners.class).getUploadCodes(new DataMiner.DataMinerObserver() {
            @Override
            public void onDataSuccess(DataMiner miner) {
                ArrayList<UploadCode> codes = ((GoodsMiners.UploadCodeListEntity) miner.getData()).getResponseData();
                TaskUtil.postToMain(() -> {
                    GoodsUploadCodeDialog dialog = new GoodsUploadCodeDialog(GoodsImageListActivity.this);
                    dialog.bind(codes);
                    dialog.show();
                });
            }

            @Override
            public boolean onDataError(DataMiner miner, DataMiner.DataMinerError error) {
                return false;
            }
        }).start();
    }

    /**
     * This is the adapter's own list, so flags set on these items are what the adapter binds after
     * notifyDataSetChanged.
     */
    private ArrayList<GoodsDownloadFile> getItems() {
        return listView.getAdapter().getDataList();
    }

    /**
     * Header rows are skipped. The result is true only when at least one file row exists and every
     * file row is checked. An empty list, or one holding only headers, gives false, so the
     * check-all icon shows as unchecked.
     */
    private boolean isAllChecked() {
        boolean any = false;
        for (GoodsDownloadFile item : getItems()) {
            if (item.getType() == TYPE_FILE) {
                if (!item.isChecked()) {
                    return false;
                }
                any = true;
            }
        }
        return any;
    }

    /**
     * Both flags are set on every row, headers included. countChecked and downloadChecked look
     * only at file rows, so the checked flag on a header has no effect on counts or downloads.
     */
    private void setAllChecked(boolean checked) {
        for (GoodsDownloadFile item : getItems()) {
            item.setChecked(checked);
            item.setAllChecked(checked);
        }
        refreshChecks();
    }

    /**
     * A header toggles its whole section; a file toggles itself, and its header follows.
     */
    private void onItemClick(GoodsDownloadFile item, int position) {
        ArrayList<GoodsDownloadFile> items = getItems();
        // A header click applies the opposite of the header's own allChecked to each index from
        // start to end. Example: a first section of four images has its header at 0 with range
        // 1..4, so one click checks items 1, 2, 3 and 4.
        if (item.getType() == TYPE_HEADER) {
            boolean checked = !item.isAllChecked();
            item.setAllChecked(checked);
            for (int i = item.getStartPosition(); i <= item.getEndPosition(); i++) {
                items.get(i).setChecked(checked);
            }
        } else {
            // After a file is toggled, each header whose range contains the clicked position
            // recomputes allChecked as the AND of its files. Example: with range 1..4 all checked,
            // unchecking item 3 sets the header to false, so it shows 全选 again.
            item.setChecked(!item.isChecked());
            for (GoodsDownloadFile header : items) {
                if (header.getType() == TYPE_HEADER && header.contains(position)) {
                    boolean all = true;
                    for (int i = header.getStartPosition(); i <= header.getEndPosition(); i++) {
                        all &= items.get(i).isChecked();
                    }
                    header.setAllChecked(all);
                }
            }
        }
        refreshChecks();
    }

    /**
     * All rows are redrawn first. The count of checked files then sets the download label, for
     * example "下载(3)" for three files or plain "下载" for none, and isAllChecked picks the check-all
     * icon.
     */
    private void refreshChecks() {
        listView.getAdapter().notifyDataSetChanged();
        int count = countChecked();
        tvDownload.setText(count > 0 ? "下载(" + count + ")" : "下载");
        tvCheckAll.setCompoundDrawablesWithIntrinsicBounds(isAllChecked() ? R.mipmap.btn_check_sel : R.mipmap.btn_check_nor, 0, 0, 0);
    }

    /**
     * When nothing is checked, only a toast appears. Otherwise DownloadUtil is called once for
     * each checked file, in list order. Every file in an image section gets ".jpg".
     */
    private void downloadChecked() {
        if (countChecked() == 0) {
            ToastUtil.showText(this, "请选择要下载的素材");
            return;
        }
        for (GoodsDownloadFile item : getItems()) {
            if (item.getType() == TYPE_FILE && item.isChecked()) {
                DownloadUtil.downloadFile(this, item.getFile(), item.getFileType() == FILE_VIDEO ? ".mp4" : ".jpg");
            }
        }
    }

    /**
     * Only file rows are counted, so the header rows that setAllChecked also marks are never added
     * in.
     */
    private int countChecked() {
        int count = 0;
        for (GoodsDownloadFile item : getItems()) {
            if (item.getType() == TYPE_FILE && item.isChecked()) {
                count++;
            }
        }
        return count;
    }

    /**
     * The sections as one list: a header row, then the section's files, whose range the header
     * holds.
     */
    private class FileListView extends ListDataView<GoodsDownloadFile> {

        FileListView(Context context) {
            super(context);
        }

        @Override
        protected DataMiner createMiner(DataMiner.DataMinerObserver observer) {
            // The request is built for the goods id taken from the intent.
            return ZData.getMiner(GoodsMiners.class).getGoodsImagesVideo(goodsCommonId, observer);
        }

        @Override
        protected ArrayList<GoodsDownloadFile> extractData(DataMiner miner) {
            // A null model gives an empty list. Videos become {videoLogo, videoUrl} pairs, so the
            // logo is drawn as the cover and the URL is what gets downloaded.
            GoodsDownloadFileModel model = ((GoodsMiners.GoodsImgVideoModelEntity) miner.getData()).getResponseData();
            ArrayList<GoodsDownloadFile> items = new ArrayList<>();
            if (model == null) {
                return items;
            }
            ArrayList<String[]> videos = new ArrayList<>();
            if (model.getVideo() != null) {
                for (GoodsDownloadFileModel.VideoModel video : model.getVideo()) {
                    videos.add(new String[]{video.getVideoLogo(), video.getVideoUrl()});
                }
            }
            // Sections always appear in this order: goods images, goods videos, detail images. An
            // empty section adds no header, so no header ever has an empty range.
            addSection(items, "商品图片", toPairs(model.getImagesList()), FILE_IMAGE);
            addSection(items, "商品视频", videos, FILE_VIDEO);
            addSection(items, "详情图片", toPairs(model.getBody()), FILE_IMAGE);
            return items;
        }

        /**
         * An image is its own cover. A null list gives no pairs, and addSection then leaves that
         * section out.
         */
        private ArrayList<String[]> toPairs(List<String> images) {
            ArrayList<String[]> pairs = new ArrayList<>();
            if (images != null) {
                for (String image : images) {
                    pairs.add(new String[]{image, image});
                }
            }
            return pairs;
        }

        /**
         * Each file is a {cover, file} pair; an empty section is left out.
         */
        private void addSection(ArrayList<GoodsDownloadFile> items, String category, ArrayList<String[]> files, int fileType) {
            if (files.isEmpty()) {
                return;
            }
            GoodsDownloadFile header = new GoodsDownloadFile();
            header.setType(TYPE_HEADER);
            header.setCategory(category);
            header.setCount(files.size());
            // The range is computed before the header is appended. start = items.size() + 1 is the
            // index the first file will get, and end = items.size() + files.size() is the index of
            // the last one. Example: after a first section of a header and 3 images (size 4), a
            // 2-video section puts its header at 4 with range 5..6.
            header.setStartPosition(items.size() + 1);
            header.setEndPosition(items.size() + files.size());
            items.add(header);
            for (String[] pair : files) {
                GoodsDownloadFile file = new GoodsDownloadFile();
                file.setType(TYPE_FILE);
                file.setCategory(category);
                file.setCover(pair[0]);
                file.setFile(pair[1]);
                file.setFileType(fileType);
                items.add(file);
            }
        }

        @Override
        protected RecyclerViewBaseAdapter<GoodsDownloadFile, ?> createAdapter() {
            RecyclerViewBaseAdapter<GoodsDownloadFile, SimpleViewHolder> adapter = new RecyclerViewBaseAdapter<GoodsDownloadFile, SimpleViewHolder>() {
                @Override
                protected int getViewType(int position) {
                    // Row kind and view type are the same number, so onCreateItemViewHolder can
                    // pick the layout by comparing with TYPE_HEADER.
                    return getItem(position).getType();
                }

                @Override
                protected SimpleViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
                    int layout = viewType == TYPE_HEADER ? R.layout.item_goods_download_header : R.layout.item_goods_download_file;
                    return new SimpleViewHolder(View.inflate(parent.getContext(), layout, null));
                }

                @Override
                protected void onBindItemViewHolder(SimpleViewHolder holder, GoodsDownloadFile item, int position) {
                    if (item.getType() == TYPE_HEADER) {
                        TextView tvCategory = ViewUtil.findView(holder.itemView, R.id.tv_category);
                        TextView tvCheck = ViewUtil.findView(holder.itemView, R.id.tv_check);
                        // The title shows the category and its file count, for example "商品视频（2）".
                        // The action text follows allChecked, which onItemClick and setAllChecked
                        // keep up to date.
                        tvCategory.setText(item.getCategory() + "（" + item.getCount() + "）");
                        tvCheck.setText(item.isAllChecked() ? "取消全选" : "全选");
                    } else {
                        ZImageView ivCover = ViewUtil.findView(holder.itemView, R.id.iv_cover);
                        ImageView ivCheck = ViewUtil.findView(holder.itemView, R.id.iv_check);
                        ivCover.loadImage(item.getCover());
                        // The video badge is shown only on FILE_VIDEO rows and hidden with GONE on
                        // the others.
                        ViewUtil.findView(holder.itemView, R.id.tv_video).setVisibility(item.getFileType() == FILE_VIDEO ? View.VISIBLE : View.GONE);
                        ivCheck.setImageResource(item.isChecked() ? R.mipmap.btn_check_sel : R.mipmap.btn_check_nor);
                    }
                }

                @Override
                public GridLayoutManager.SpanSizeLookup getSpanSizeLookup(Context context, final int spanCount) {
                    // A header takes the whole row.
                    return new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            // A header takes every span, so it sits alone on its row; a file takes
                            // one span.
                            return getItem(position).getType() == TYPE_HEADER ? spanCount : 1;
                        }
                    };
                }
            };
            // Header and file clicks both go to onItemClick with their adapter position, which is
            // the same index the header ranges are measured in.
            adapter.setOnItemClickListener((view, item, position) -> onItemClick(item, position));
            return adapter;
        }
    }
}
