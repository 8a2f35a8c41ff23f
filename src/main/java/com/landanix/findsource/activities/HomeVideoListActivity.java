/*
 * Shows a full-screen list of videos on a black background, with a back button laid over the
 * top-left corner. handleIntent parses the string extras and reads any list passed in. onCreate
 * hands those values to VideoListView before loadData. The resume, pause and destroy callbacks are
 * passed on to the view, so playback follows the page's lifecycle.
 */
package com.landanix.findsource.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.landanix.findsource.R;
import com.landanix.findsource.model.home.VideoModel;
import com.landanix.findsource.view.home.VideoListView;
import com.lansadex.android.framework.util.NumberUtil;
import com.lansadex.textile.common.activity.BaseActivity;

import java.util.ArrayList;

/**
 * 首页市场视频的全屏列表（路由 HomeVideoListActivity）：从点中的视频开始播放，可接着往后翻页。
 * 数字参数按字符串传，路由打开时也能读到；没有带列表时从服务器加载。
 */
public class HomeVideoListActivity extends BaseActivity {

    private VideoListView videoListView;
    private int acId;
    private int recommend;
    /**
     * page starts at 1 and position at -1, the same defaults handleIntent uses when an extra is
     * missing.
     */
    private int page = 1;
    private int position = -1;
    private ArrayList<VideoModel> list;

    /**
     * The list may be null; handleIntent reads it back with getParcelableArrayListExtra.
     */
    public static Intent newIntent(Context context, int acId, int recommend, int page, int position, ArrayList<VideoModel> list) {
        Intent intent = new Intent(context, HomeVideoListActivity.class);
        intent.putExtra("acId", String.valueOf(acId));
        intent.putExtra("recommend", String.valueOf(recommend));
        intent.putExtra("page", String.valueOf(page));
        intent.putExtra("position", String.valueOf(position));
        intent.putParcelableArrayListExtra("list", list);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(getResources().getColor(android.R.color.black));
        videoListView = new VideoListView(this);
        root.addView(videoListView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView back = new ImageView(this);
        back.setImageResource(R.mipmap.ic_back_white);
        back.setScaleType(ImageView.ScaleType.CENTER);
        int size = getResources().getDimensionPixelSize(R.dimen.title_bar_height);
        // A FrameLayout child with no gravity sits at the top-left. Added after the list, the
        // button is a square of title-bar height drawn above the videos.
        root.addView(back, new FrameLayout.LayoutParams(size, size));
        back.setOnClickListener(v -> finish());
        setContentView(root);

        // setLoadParams returns the view, so setPreloadList is chained onto it.
        videoListView.setLoadParams(acId, recommend, page, position).setPreloadList(list);
        videoListView.loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoListView.onPageResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoListView.onPagePause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoListView.releasePlayer();
    }

    @Override
    protected void handleIntent(Intent intent) {
        // acId and recommend are parsed with parseIntOrZero, while page and position fall back to
        // 1 and -1.
        acId = NumberUtil.parseIntOrZero(intent.getStringExtra("acId"));
        recommend = NumberUtil.parseIntOrZero(intent.getStringExtra("recommend"));
        page = NumberUtil.parseIntOrDefault(intent.getStringExtra("page"), 1);
        position = NumberUtil.parseIntOrDefault(intent.getStringExtra("position"), -1);
        list = intent.getParcelableArrayListExtra("list");
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
    }

    @Override
    protected void saveState(Bundle outState) {
    }
}
