/*
 * Lists the user's feedback and offers an add button that opens the edit screen with no feedback
 * passed. The list loads once in onCreate and refreshes on each later resume, so returning from
 * the editor shows a newly added entry.
 */
package com.landanix.findsource.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.landanix.findsource.R;
import com.landanix.findsource.view.mine.FeedbackListView;
import com.lansadex.android.framework.util.ViewUtil;
import com.lansadex.textile.common.activity.TitleBarActivity;

public class FeedBackListActivity extends TitleBarActivity {

    private FeedbackListView listView;
    /**
     * False during the first onResume, which follows onCreate's own load, so that pass does not
     * load twice.
     */
    private boolean hasResumed = false;

    @Override
    protected void handleIntent(Intent intent) {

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
        setTitle("意见反馈详情");
        setContentView(R.layout.activity_feedback_list);

        listView = ViewUtil.findView(this, R.id.list);
        View addView = ViewUtil.findView(this, R.id.add);
        addView.setOnClickListener(v -> {
            startActivity(FeedBackEditActivity.createIntent(this, null));
        });

        listView.loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // reload when coming back, e.g. after adding a feedback
        if (null != listView && hasResumed) {
            listView.refresh();
        }
        // Set after the check, so only the first pass skips the refresh.
        hasResumed = true;
    }
}
