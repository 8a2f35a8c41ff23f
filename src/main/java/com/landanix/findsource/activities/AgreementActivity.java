/*
 * Shows a legal text chosen by the "id" extra in a full-screen ArticleView, and falls back to
 * article "17" when the extra is missing or empty.
 */
package com.landanix.findsource.activities;

import android.content.Intent;
import android.os.Bundle;

import com.landanix.findsource.view.mine.ArticleView;
import com.lansadex.android.framework.util.StringUtil;
import com.lansadex.textile.common.activity.TitleBarActivity;

public class AgreementActivity extends TitleBarActivity {

    private String agreementId;

    @Override
    protected void handleIntent(Intent intent) {
        agreementId = intent.getStringExtra("id");//17：用户协议 44：隐私政策
        if (StringUtil.isEmpty(agreementId)) {
            agreementId = "17";
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only id "44" gets the privacy-policy title; every other id, including the default, is
        // titled as the user agreement.
        setTitle( StringUtil.isEqual("44", agreementId) ? "隐私政策" : "用户协议");

        ArticleView articleView = new ArticleView(this);
        setContentView(articleView);
        articleView.setArticleId(agreementId);
    }

    @Override
    protected void saveState(Bundle outState) {

    }

    @Override
    protected void restoreState(Bundle safeInstanceState) {

    }
}
