/*
 * Hosts a store's video list. newIntent packs the store id, video class id, page and position as
 * string extras, and handleIntent parses them back with defaults of page 1 and position -1.
 * onCreate hands these values to the StoreVideoListView before loading. The activity's pause,
 * resume and destroy are passed on to the view so that playback follows the screen.
 */
package com.landanix.findsource.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.landanix.findsource.R;
import com.landanix.findsource.view.store.StoreVideoListView;
import com.lansadex.android.framework.util.NumberUtil;
import com.lansadex.android.framework.util.ViewUtil;
import com.lansadex.textile.common.activity.BaseActivity;

public class StoreVideoListActivity extends BaseActivity {

	StoreVideoListView videoListView;
	private String storeId;
	private String videoClassId;
	private int page = 1;
	private int position = -1;

	/**
	 * page and position travel as strings; for example page 3 becomes "3" and handleIntent parses
	 * it back with NumberUtil.parseIntOrDefault, using 1 and -1 as the fallbacks.
	 */
	public static Intent newIntent(Context context, String storeId, String videoClassId, int page, int position) {
		Intent intent = new Intent(context, StoreVideoListActivity.class);
		intent.putExtra("StoreId", storeId);
		intent.putExtra("videoClassId", videoClassId);
		intent.putExtra("page", String.valueOf(page));
		intent.putExtra("position", String.valueOf(position));
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_video_list);
		videoListView = ViewUtil.findView(this, R.id.list);
		videoListView.setVideoTag("StoreVideoList");
		// Page and scroll position are given to the view before refreshWithParams starts loading
		// with the store and class ids.
		videoListView.setPageAndScroll(page, position);
		videoListView.refreshWithParams(storeId, videoClassId);

		ViewUtil.findView(this, R.id.back).setOnClickListener(v -> finish());
		ViewUtil.findView(this, R.id.ll_search).setOnClickListener(v ->
				startActivity(SearchActivity.newIntent(this, true)));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (videoListView != null) {
			videoListView.releasePlayer();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (videoListView != null) {
			videoListView.onPagePause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (videoListView != null) {
			videoListView.onPageResume();
		}
	}

	@Override
	protected void handleIntent(Intent intent) {
		storeId = intent.getStringExtra("StoreId");
		videoClassId = intent.getStringExtra("videoClassId");
		page = NumberUtil.parseIntOrDefault(intent.getStringExtra("page"), 1);
		position = NumberUtil.parseIntOrDefault(intent.getStringExtra("position"), -1);
	}

	@Override
	protected void restoreState(Bundle instance) {

	}

	@Override
	protected void saveState(Bundle instance) {

	}
}
