/*
 * Full-screen swipe viewer for a list of image URIs passed in an Intent, with an optional page
 * indicator and save button. createIntent and createIntentWithThumbnails write the extras that
 * handleIntent reads into fields. onCreate then builds the indicator, pager and save button from
 * those fields, opening at startPosition. Each page is a ZPhotoView loaded with the image and, if
 * given, the thumbnail at the same index; tapping a photo or pressing back closes the viewer with
 * a fade-out. Saving runs off the main thread and either copies the cached image or downloads the
 * URL to a new photo file, then posts the media scan to the main thread.
 */
package com.lansadex.textile.common.ui.image;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.viewpager.widget.ViewPager;

import com.lansadex.android.framework.data.DataMiner;
import com.lansadex.android.framework.image.ZImage;
import com.lansadex.android.framework.image.ZPhotoView;
import com.lansadex.android.framework.ui.viewpager.BasePagerAdapter;
import com.lansadex.android.framework.ui.widget.NumberIndicator;
import com.lansadex.android.framework.util.ImageUtil;
import com.lansadex.android.framework.util.ListUtil;
import com.lansadex.android.framework.util.StringUtil;
import com.lansadex.android.framework.util.TaskUtil;
import com.lansadex.android.framework.util.ToastUtil;
import com.lansadex.android.framework.util.ViewUtil;
import com.lansadex.textile.common.R;
import com.lansadex.textile.common.activity.BaseActivity;

import java.io.File;
import java.util.ArrayList;

public class PreviewImageActivity extends BaseActivity implements ZPhotoView.OnPhotoTapListener {

    /**
     * Page index to open; 0 when the extra is absent.
     */
    int startPosition;

    ArrayList<String> images;

    /**
     * Null when launched through createIntent, since only createIntentWithThumbnails writes this
     * extra.
     */
    ArrayList<String> thumbnails;

    /**
     * Read from the is_show_dot extra and true when absent; neither factory method sets it, so the
     * dots show by default.
     */
    boolean showDot;

    /**
     * False unless a caller sets the showDownload extra, so by default the save button is hidden.
     */
    boolean showDownload;

    NumberIndicator indicator;

    protected ViewPager viewPager;

    @Override
    protected boolean interceptBackPressed() {
        // Consumes the back press and closes with only an exit fade, using 0 for no enter
        // animation.
        this.finish();
        overridePendingTransition(0, R.anim.pop_win_content_fade_out);
        return true;
    }

    protected String getCurrentUri() {
        // Asks the adapter for the view of the current page and returns the URI that view holds;
        // the save task compares it with the list entry.
        ZPhotoView v = (ZPhotoView) ((BasePagerAdapter) viewPager.getAdapter()).getPageView(viewPager.getContext(), viewPager.getCurrentItem());
        return v.getUri();
    }

    private File getSavedFile(String uri) {
        File localFile = ZImage.getCachedFile(uri);
        // Null when the image is not in the ZImage cache; otherwise the result of copying the
        // cached file into the photo folder.
        return localFile == null ? null : ImageUtil.copyToPhotoFolder(localFile);
    }

    int getLayoutId() {
        return R.layout.activity_preview_image;
    }

    @Override
    public void onPhotoTap(ZPhotoView view) {
        // Closes the same way as the back press.
        this.finish();
        overridePendingTransition(0, R.anim.pop_win_content_fade_out);
    }

    void setupSaveButton() {
        View v = findViewById(R.id.btn_save);
        // Visibility follows showDownload, while the click listener is attached either way.
        v.setVisibility(showDownload ? View.VISIBLE : View.GONE);
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The work runs on a background thread, so toasts use showTextAsync and media
                // scans are posted back to the main thread.
                TaskUtil.postToBackground(new Runnable() {

                    @Override
                    public void run() {
                        String url = images.get(viewPager.getCurrentItem());
                        // An entry without "http" is treated as a local file and is not saved.
                        if (!url.contains("http")) {
                            ToastUtil.showTextAsync(PreviewImageActivity.this, "本地图片无需下载");
                            return;
                        }
                        final String uri = getCurrentUri();
                        // When the page shows the same URI as the list entry, the cached copy is
                        // saved directly instead of downloading again.
                        if (StringUtil.isEqual(url, uri)) {
                            File f = getSavedFile(uri);
                            ToastUtil.showTextAsync(getApplicationContext(), f != null ? ("图片已保存到：" + f.getAbsolutePath()) : "保存失败，无可用存储空间");
                            if (f != null)
                                TaskUtil.postToMain(new Runnable() {

                                    @Override
                                    public void run() {
                                        ImageUtil.scanMediaFile(getApplicationContext(), f);
                                    }
                                });
                            return;
                        }

                        // Otherwise a fresh target file is requested; null means there is no
                        // usable storage.
                        final File file = ImageUtil.getPhotoFile();
                        if (file == null) {
                            ToastUtil.showTextAsync(getApplicationContext(), "保存失败，无可用存储空间");
                            return;
                        }

                        // Downloads the URL with a GET into that file; on success a toast and
                        // media scan are posted to the main thread.
                        DataMiner.DataMinerBuilder builder = new DataMiner.DataMinerBuilder();
                        builder.setMethod("GET");
                        builder.setUrl(url);
                        builder.setObserver(new DataMiner.DataMinerObserver() {

                            @Override
                            public void onDataSuccess(DataMiner dataMiner) {
                                TaskUtil.postToMain(new Runnable() {

                                    @Override
                                    public void run() {
                                        ToastUtil.showTextAsync(getApplicationContext(), "图片已保存到：" + file.getAbsolutePath());
                                        ImageUtil.scanMediaFile(getApplication(), file);
                                    }
                                });
                            }

                            @Override
                            public boolean onDataError(DataMiner dataMiner, DataMiner.DataMinerError dataMinerError) {
                                // When the download fails, falls back to the cached copy of the
                                // page's URI and returns true only when that copy was made.
                                final File f = getSavedFile(uri);
                                if (f != null)
                                    TaskUtil.postToMain(new Runnable() {

                                        @Override
                                        public void run() {
                                            ToastUtil.showTextAsync(getApplicationContext(), "图片已保存到：" + f.getAbsolutePath());
                                            ImageUtil.scanMediaFile(getApplicationContext(), f);
                                        }
                                    });
                                return f != null;
                            }
                        });

                        final DataMiner dataMiner = builder.build();
                        // Shows a loading indicator on this activity while the download runs.
                        dataMiner.showLoading(PreviewImageActivity.this, "正在保存图片...");
                        dataMiner.download(file);
                    }
                });
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Hides the status bar for the whole activity.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        indicator = ViewUtil.findView(this, R.id.dot_indicator);
        // The indicator count is the number of images, starting at startPosition.
        if (showDot) {
            indicator.setVisibility(View.VISIBLE);
            indicator.setCount(ListUtil.sizeOf(images));
            indicator.setPosition(startPosition);
        } else {
            indicator.setVisibility(View.GONE);
        }

        ViewUtil.findView(this, R.id.back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes without the fade-out used by back presses and photo taps.
                finish();
            }
        });

        viewPager = ViewUtil.findView(this, R.id.view_pager);
        viewPager.setAdapter(new BasePagerAdapter() {

            @Override
            public int getPageCount() {
                return ListUtil.sizeOf(images);
            }

            @Override
            protected View createPageView(Context context, int position) {
                ZPhotoView v = new ZPhotoView(context);
                // When present, thumbnails must be at least as long as images, since both are
                // indexed by the same position.
                String url = images.get(position);
                String thumbUrl = null;
                if (thumbnails != null)
                    thumbUrl = thumbnails.get(position);
                v.setUri(url, thumbUrl);
                v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                v.setOnPhotoTapListener(PreviewImageActivity.this);
                PreviewImageActivity.this.createPageView(v, position);
                return v;
            }
        });
        // Set after the adapter is attached so the index falls within the page count.
        viewPager.setCurrentItem(startPosition);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // The indicator is updated only while it is shown, so it does nothing when showDot
                // was false.
                if (indicator.isShown())
                    indicator.setPosition(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        setupSaveButton();
    }

    public static Intent createIntent(Context context, ArrayList<String> images, int startPosition) {
        Intent intent = new Intent(context, PreviewImageActivity.class);
        // The key names must match those read in handleIntent.
        intent.putExtra("startPosition", startPosition);
        intent.putStringArrayListExtra("images", images);
        return intent;
    }

    public static Intent createIntentWithThumbnails(Context context, ArrayList<String> images, ArrayList<String> thumbnails, int startPosition) {
        Intent intent = createIntent(context, images, startPosition);
        intent.putStringArrayListExtra("thumbnails", thumbnails);
        return intent;
    }

    /**
     * This is a hook for subclasses to decorate a page. The adapter's createPageView ignores its
     * return value and always uses the photo view.
     */
    protected View createPageView(ZPhotoView view, int position) {
        return view;
    }

    @Override
    protected void handleIntent(Intent intent) {
        // Keys match those written by the factory methods; is_show_dot and showDownload are
        // present only if a caller adds them.
        startPosition = intent.getIntExtra("startPosition", 0);
        images = intent.getStringArrayListExtra("images");
        thumbnails = intent.getStringArrayListExtra("thumbnails");
        showDot = intent.getBooleanExtra("is_show_dot", true);
        showDownload = intent.getBooleanExtra("showDownload", false);
    }

    @Override
    protected void saveState(Bundle outState) {

    }

    @Override
    protected void restoreState(Bundle state) {

    }
}
