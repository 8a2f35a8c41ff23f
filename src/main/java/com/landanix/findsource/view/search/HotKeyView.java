/*
 * Shows a hidden-by-default panel of clickable hot search keyword chips taken from the mall
 * settings. loadHotKeys reuses settings fetched earlier, and otherwise requestMallSetting fetches
 * them with this view as the observer. onDataSuccess caches the settings, and applyMallSetting
 * picks the store or general keyword list by type and posts showHotKeys to the main thread. Each
 * chip carries its keyword as its tag, and onClick passes it to the registered listener.
 */
package com.landanix.findsource.view.search;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landanix.findsource.R;
import com.landanix.findsource.model.home.MallSetting;
import com.landanix.findsource.service.HomeMiners;
import com.lansadex.android.framework.data.DataMiner;
import com.lansadex.android.framework.data.ZData;
import com.lansadex.android.framework.ui.widget.FlowLayout;
import com.lansadex.android.framework.util.DensityUtil;
import com.lansadex.android.framework.util.ListUtil;
import com.lansadex.android.framework.util.StringUtil;
import com.lansadex.android.framework.util.TaskUtil;

import java.util.ArrayList;

/**
 * 搜索热词
 */

public class HotKeyView extends RelativeLayout implements DataMiner.DataMinerObserver, View.OnClickListener {

    /**
     * Only STORE_TYPE is checked in applyMallSetting; GOODS_TYPE, null or any other type gets the
     * general hot key list.
     */
    public static String STORE_TYPE = "STORE";
    public static String GOODS_TYPE = "GOODS";

    private TextView titleView;
    ArrayList<String> hotKeys;
    private OnHotKeyClickListener clickListener;
    private ImageView rightIcon;
    private FlowLayout keyWordLayout;
    /**
     * Cached after the first successful request, so later loadHotKeys calls only reapply it for
     * the new type without fetching again.
     */
    private MallSetting mallSetting;
    private String type;

    public HotKeyView(Context context) {
        super(context);
        initView(context, null);
    }

    public HotKeyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        inflate(context, R.layout.view_search_hot_key, this);
        bindViews();
        // The panel stays hidden until showHotKeys receives a non-empty list.
        setVisibility(GONE);
    }

    private void bindViews() {
        titleView = findViewById(R.id.tv_title);
        rightIcon = findViewById(R.id.iv_right);
        keyWordLayout = findViewById(R.id.key_word_layout);
    }

    /**
     * 生成标签
     */
    private View createKeyView(String content) {
        TextView keyView = new TextView(getContext());
        keyView.setText(content);
        // The keyword is stored as the tag so onClick can read it back without keeping a separate
        // view-to-key map.
        keyView.setTag(content);
        keyView.setBackgroundResource(R.drawable.filter_button_bg_selector);
        keyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        keyView.setTextColor(getResources().getColorStateList(R.color.filter_button_text_color_selector));
        int padding = DensityUtil.dip2px(getContext(), 8);
        // Padding is 8dp, so the minimum chip width is 40dp; the vertical padding of 4 is in raw
        // pixels, not dp.
        keyView.setMinWidth(5 * padding);
        keyView.setPadding(padding, 4, padding, 4);
        keyView.setGravity(Gravity.CENTER);

        FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(getContext(), 25));
        layoutParams.leftMargin = layoutParams.rightMargin = DensityUtil.dip2px(getContext(), 4);
        layoutParams.topMargin = layoutParams.bottomMargin = DensityUtil.dip2px(getContext(), 4);

        keyView.setLayoutParams(layoutParams);
        keyView.setOnClickListener(this);
        return keyView;
    }

    @Override
    public void onClick(View v) {
        String key = (String) v.getTag();
        if (clickListener != null) {
            clickListener.onHotKeyClick(key);
        }
    }

    public void setOnHotKeyClickListener(OnHotKeyClickListener onHotKeyClickListener) {
        clickListener = onHotKeyClickListener;
    }

    public void setRightIcon(int rightIconRes) {
        rightIcon.setImageResource(rightIconRes);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }


    public void loadHotKeys(String type) {
        this.type = type;
        // With settings already cached no request is made; otherwise the type is kept so the
        // asynchronous result is filtered by it.
        if (mallSetting != null) {
            applyMallSetting(mallSetting);
        } else {
            requestMallSetting(type);
        }
    }


    /**
     * Always starts a new request, even when settings are cached, and records the type used when
     * the result arrives.
     */
    public void requestMallSetting(String type) {
        this.type = type;
        final DataMiner mallSettingMiner = ZData.getMiner(HomeMiners.class).getMallSetting(this);
        mallSettingMiner.setShowLoading(false);
        mallSettingMiner.start();
    }

    @Override
    public void onDataSuccess(
            DataMiner dataMiner) {
        HomeMiners.MallSettingEntity data = (HomeMiners.MallSettingEntity) dataMiner.getData();
        mallSetting = data.getResponseData();
        applyMallSetting(mallSetting);
    }

    private void applyMallSetting(MallSetting mallSetting) {
        hotKeys = new ArrayList<>();
        if (StringUtil.isEqual(STORE_TYPE, type)) {
            hotKeys.addAll(mallSetting.getStoreHotKeyList());
        } else {
            hotKeys.addAll(mallSetting.getHotKeyList());
        }
        // An empty list posts nothing, so the panel keeps whatever chips and visibility it had
        // before.
        if (ListUtil.isNotEmpty(hotKeys)) {
            TaskUtil.postToMain(()
                    -> showHotKeys(hotKeys));
        }
    }


    public void showHotKeys(ArrayList<String> hotKeys) {
        // Old chips are always removed first; an empty or null list then hides the whole panel.
        keyWordLayout.removeAllViews();
        if (ListUtil.isEmpty(hotKeys)) {
            setVisibility(View.GONE);
            return;
        } else {
            setVisibility(View.VISIBLE);
        }
        for (int i = 0, len = hotKeys.size(); i < len; i++) {
            String key = hotKeys.get(i);
            View keyView = createKeyView(key);
            keyWordLayout.addView(keyView);
            // Only the first three chips get the hot-search icon to the left of their text, with
            // 3dp between icon and text.
            if (i < 3) {
                TextView textView = (TextView) keyWordLayout.getChildAt(i);
                textView.setCompoundDrawablePadding(DensityUtil.dip2px(getContext(), 3));
                textView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.ic_search_hot), null, null, null);
            }
        }
    }

    @Override
    public boolean onDataError(DataMiner dataMiner,
                     DataMiner.DataMinerError error) {
        // A failed request changes nothing, so the panel stays hidden unless chips were shown
        // earlier.
        return true;
    }

    public interface OnHotKeyClickListener {
        void onHotKeyClick(String key);
    }
}
