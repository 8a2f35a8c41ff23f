/*
 * Hosts one GoodsDetailView for the goods id passed as the "goods_id" extra. Back presses go to
 * the view first: while its front view shows, or at pull-to-next position 1, the result comes from
 * the view. Otherwise the base class handles them. Video playback is paused in onPause and all
 * players are released in onStop.
 */
package com.landanix.findsource.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.landanix.findsource.R;
import com.landanix.findsource.view.goods.GoodsDetailView;
import com.lansadex.textile.common.activity.BaseActivity;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

public class GoodsDetailActivity extends BaseActivity {

  @BindView(R.id.view_goods)
  GoodsDetailView viewGoods;

  private String goodsId;

  /**
   * The key "goods_id" must match the one read in handleIntent.
   */
  public static Intent createIntent(Context context, String goodsId) {
    Intent intent = new Intent(context, GoodsDetailActivity.class);
    intent.putExtra("goods_id", goodsId);
    return intent;
  }

  @Override
  protected void handleIntent(Intent intent) {
    // A missing extra leaves goodsId null, and it is passed on to the view as is.
    goodsId = intent.getStringExtra("goods_id");
  }

  @Override
  protected boolean interceptBackPressed() {
    // While the front view shows, back returns true here with no other action.
    if (viewGoods.isFrontViewShowing()) return true;
    // At pull-to-next position 1, the result of triggerPullToNext decides whether back is
    // consumed.
    if (viewGoods.getPullToNextPosition() == 1) {
      return viewGoods.triggerPullToNext();
    } else {
      return super.interceptBackPressed();
    }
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
    setContentView(R.layout.activity_goods_detail);
    ButterKnife.bind(this);
    // Runs after binding, because viewGoods is null until ButterKnife.bind sets it.
    viewGoods.setGoodsIdAndRefresh(goodsId);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  @Override
  protected void onPause() {
    GSYVideoManager.onPause();
    super.onPause();
  }

  @Override
  protected void onStop() {
    // On stop, every player is released rather than only paused as in onPause.
    GSYVideoManager.releaseAllVideos();
    super.onStop();
  }
}
