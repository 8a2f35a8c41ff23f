/*
 * Builds a help page entirely in code: a padded TextView with three numbered steps inside a white
 * ScrollView, set as the content view. The platform name from the "name" extra goes into both the
 * title and the step text. Nothing is saved or restored.
 */
package com.landanix.findsource.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.ScrollView;
import android.widget.TextView;

import com.landanix.findsource.R;
import com.lansadex.android.framework.util.DensityUtil;
import com.lansadex.textile.common.activity.TitleBarActivity;

/**
 * 上传码提示：把商品上传到所选平台（如淘宝）的步骤。
 */
public class GoodsUploadCodeTipActivity extends TitleBarActivity {

    private String name;

    /**
     * @param name 平台名称，即 UploadCode 的 name
     */
    public static Intent createIntent(Context context, String name) {
        Intent intent = new Intent(context, GoodsUploadCodeTipActivity.class);
        intent.putExtra("name", name);
        return intent;
    }

    @Override
    protected void handleIntent(Intent intent) {
        // Read before onCreate uses it in the title and the tip text.
        name = intent.getStringExtra("name");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("上传到" + name);

        TextView tipView = new TextView(this);
        // 15dp of padding converted to pixels. Line spacing adds 6dp to each line and keeps the
        // multiplier at 1.
        int padding = DensityUtil.dip2px(this, 15);
        tipView.setPadding(padding, padding, padding, padding);
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tipView.setTextColor(getResources().getColor(R.color.common_text));
        tipView.setLineSpacing(DensityUtil.dip2px(this, 6), 1f);
        tipView.setText("如何把商品上传到" + name + "：\n"
                + "1. 在商品页保存商品的图片和视频；\n"
                + "2. 登录" + name + "商家后台，进入发布商品页面；\n"
                + "3. 上传保存的图片和视频，填写标题、价格和库存后发布。");

        // The ScrollView keeps the steps reachable when the text is taller than the screen.
        ScrollView scrollView = new ScrollView(this);
        scrollView.setBackgroundResource(R.color.common_white);
        scrollView.addView(tipView);
        setContentView(scrollView);
    }

    @Override
    protected void saveState(Bundle outState) {

    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {

    }
}
