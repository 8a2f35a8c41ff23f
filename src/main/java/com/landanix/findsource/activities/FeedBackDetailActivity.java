/*
 * Shows one submitted feedback entry read-only. The Feedback arrives as the parcelable extra
 * "data", which handleIntent stores. onCreate expects it to be set once super.onCreate returns. If
 * it is still null, onCreate shows a toast and finishes before any layout is inflated. Otherwise
 * it binds the views and fills them from the entry.
 */
package com.landanix.findsource.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.landanix.findsource.R;
import com.landanix.findsource.model.mine.Feedback;
import com.lansadex.android.framework.data.ZJson;
import com.lansadex.android.framework.util.StringUtil;
import com.lansadex.android.framework.util.ToastUtil;
import com.lansadex.textile.common.activity.TitleBarActivity;
import com.lansadex.textile.common.ui.image.ImageGridView;

public class FeedBackDetailActivity extends TitleBarActivity {

  @BindView(R.id.state)
  TextView      state;
  @BindView(R.id.time)
  TextView      time;
  @BindView(R.id.type)
  TextView      type;
  @BindView(R.id.content)
  TextView      content;
  @BindView(R.id.images)
  ImageGridView images;
  @BindView(R.id.result)
  TextView      result;

  private Feedback feedback;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle("意见反馈");

    // The check comes before setContentView and binding, so on this path no view field is ever
    // touched.
    if (null == feedback) {
      ToastUtil.showTextAsync(this, "反馈数据丢失，请重新进入");
      finish();
      return;
    }
    setContentView(R.layout.activity_feedback_detail);
    ButterKnife.bind(this);

    images.setOptimizeDisplay(false);
    // The image grid uses five columns with display optimization turned off.
    images.setColumn(5);

    showFeedback(feedback);
  }

  @Override
  protected void handleIntent(Intent intent) {
    feedback = intent.getParcelableExtra("data");
  }

  @Override
  protected void restoreState(Bundle savedInstanceState) {

  }

  @Override
  protected void saveState(Bundle outState) {

  }

  /**
   * The key "data" must match the one read in handleIntent.
   */
  public static Intent createIntent(Context context, Feedback feedback) {
    Intent intent = new Intent(context, FeedBackDetailActivity.class);
    intent.putExtra("data", feedback);
    return intent;
  }

  private void showFeedback(Feedback feedback) {
    type.setText(feedback.getTypeText());
    content.setText(feedback.getBody());
    // The same state feeds both the state label and the result line; the boolean chooses which
    // text variant each gets.
    state.setText(feedback.getStateText(false));
    // The creation time is formatted into the text_feedback_time string template.
    time.setText(getResources().getString(R.string.text_feedback_time, feedback.getCreateTime()));
    result.setText(feedback.getStateText(true));

    // images are stored as a JSON array of URLs
    if (StringUtil.isNotEmpty(feedback.getImages())) {
      // An empty or null images value skips this, leaving the grid unset.
      images.setImages(ZJson.parseArray(feedback.getImages(), String.class));
    }
  }

}
