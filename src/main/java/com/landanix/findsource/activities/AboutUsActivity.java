/*
 * Shows the about page: after the base setup it sets the about title and fills the whole screen
 * with an ArticleView that loads article "47". Intent handling and state saving do nothing, so the
 * page is the same on every launch.
 */
package com.landanix.findsource.activities;

import android.content.Intent;
import android.os.Bundle;

import com.landanix.findsource.R;
import com.landanix.findsource.view.mine.ArticleView;
import com.lansadex.textile.common.activity.TitleBarActivity;

public class AboutUsActivity extends TitleBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.page_title_about);

        ArticleView articleView = new ArticleView(this);
        setContentView(articleView);
        articleView.setArticleId("47");
    }

    @Override
    protected void handleIntent(Intent intent) {

    }

    @Override
    protected void saveState(Bundle outState) {

    }

    @Override
    protected void restoreState(Bundle safeInstanceState) {

    }
}
