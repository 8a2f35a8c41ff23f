/*
 * RelativeLayout title bar with a back button on the left, a centred title or custom view, a
 * bottom divider and a right-aligned row of menu buttons. The owner sets menu and moreMenu, then
 * calls refreshMenus. That clears the row, adds one more button when moreMenu has items, and then
 * adds one button per main item. Clicks on main items and on more-popup entries both go to the
 * single OnMenuSelectedListener. The more button toggles a bubble popup sized to its widest entry.
 */
package com.lansadex.textile.common.activity.titlebar;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansadex.android.framework.util.DensityUtil;
import com.lansadex.android.framework.util.ViewUtil;
import com.lansadex.textile.common.R;
import com.lansadex.textile.common.ui.bubble.ArrowDirection;
import com.lansadex.textile.common.ui.bubble.BubbleLayout;
import com.lansadex.textile.common.ui.bubble.BubblePopupHelper;

public class TitleBar extends RelativeLayout {
    /**
     * Left back button, which is null while hidden through setBackButtonVisible(false).
     */
    protected ImageView backIcon;
    /**
     * Created by the first setTitle call and null before it.
     */
    protected TextView titleView;
    /**
     * A 0.5dp divider along the bottom edge.
     */
    protected View lineView;

    /**
     * Right-aligned row holding the more button and the main menu buttons. It is created by the
     * first addMenuView and is emptied, not replaced, by refreshMenus.
     */
    private LinearLayout menuLayout;
    /**
     * Set by the owner and read only when refreshMenus or the more button runs.
     */
    private TitleBarMenu menu, moreMenu;
    private OnMenuSelectedListener menuSelectedListener;
    /**
     * Non-null only while the bubble popup is shown. It is cleared on item click, on a toggle tap
     * and on dismiss.
     */
    private PopupWindow morePopup;


    /**
     * Adds the divider and, by default, the back button. No title view or menu row exists until
     * setTitle or refreshMenus is called.
     */
    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        lineView = new View(context);
        lineView.setBackgroundColor(getResources().getColor(R.color.line_color));
        LayoutParams lineParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 0.5f));
        lineParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(lineView, lineParams);

        //添加返回按钮
        setBackButtonVisible(true);
    }

    /**
     * Adds one square button, title-bar height on each side, that opens the more popup. Nothing is
     * added when moreMenu is null or empty.
     */
    private void addMoreMenuButton() {
        final TitleBarMenu menu = this.moreMenu;
        if (menu != null && menu.size() != 0) {
            ImageView iconView = (ImageView) View.inflate(this.getContext(), R.layout.title_bar_image_menu, null);
            iconView.setImageResource(R.mipmap.menu_more);
            int size = getTitleBarHeight(getContext());
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(size, size);
            iconView.setLayoutParams(p);
            this.addMenuView(iconView, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    TitleBar.this.showMoreMenu(v);
                }
            });
        }
    }

    public TextView getTitleVew() {
        return this.titleView;
    }

    /**
     * A resId of -1 is ignored, and so is any call made while the back button is hidden.
     */
    public void setBackIcon(int resId) {
        if (this.backIcon != null && resId != -1) {
            this.backIcon.setImageResource(resId);
        }

    }

    /**
     * Keeps the view's own width and height from its layout params, otherwise wraps content, and
     * centres the view. Each call adds another view, and an existing title text view is not
     * removed.
     */
    public void setCustomTitle(View customView) {
        int w = LayoutParams.WRAP_CONTENT;
        int h = LayoutParams.WRAP_CONTENT;
        if (customView.getLayoutParams() != null) {
            w = customView.getLayoutParams().width;
            h = customView.getLayoutParams().height;
        }
        LayoutParams l = new LayoutParams(w, h);
        l.addRule(CENTER_IN_PARENT);
        addView(customView, l);
    }

    public void setMenu(TitleBarMenu menu) {
        this.menu = menu;
    }

    public void setMoreMenu(TitleBarMenu menu) {
        this.moreMenu = menu;
    }

    public void setOnMenuSelectedListener(final OnMenuSelectedListener menuSelectedListener) {
        this.menuSelectedListener = menuSelectedListener;
    }

    /**
     * Builds the centred single-line title on first use and only updates its text afterwards. Its
     * max width is the screen width less dip2px(100). For example, if that is 300 px on a 1080 px
     * wide screen, a longer title is cut with an ellipsis at 780 px.
     */
    public void setTitle(CharSequence title) {
        if (titleView == null) {
            titleView = new TextView(this.getContext());
            LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            param.addRule(RelativeLayout.CENTER_IN_PARENT);
            titleView.setLayoutParams(param);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            titleView.setTextColor(getResources().getColor(R.color.common_text));
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            titleView.setMaxLines(1);
            titleView.setMaxWidth(this.getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(this.getContext(), 100.0F));
            addView(titleView);
        }
        titleView.setText(title);
    }

    /**
     * Adds one button per main item, in menu order. Each click listener captures its own item and
     * reports it only if a listener is set at click time.
     */
    private void addMenuButtons() {
        TitleBarMenu items = this.menu;
        if (items != null && items.size() != 0) {
            int i = 0;

            for (int count = this.menu.size(); i < count; ++i) {
                final TitleBarMenuItem item = (TitleBarMenuItem) this.menu.getItem(i);
                View button = this.createMenuItemView(item);
                this.addMenuView(button, new OnClickListener() {
                    public void onClick(View v) {
                        if (TitleBar.this.menuSelectedListener != null) {
                            TitleBar.this.menuSelectedListener.onMenuSelected(item);
                        }

                    }
                });
            }
        }

    }

    /**
     * Idempotent in both directions. The click handler casts the context to Activity, so the bar
     * must be built with an Activity context for the back button to work.
     */
    public void setBackButtonVisible(boolean visible) {
        if (visible) {
            if (this.backIcon != null) {
                return;
            }

            this.backIcon = (ImageView) View.inflate(this.getContext(), R.layout.title_bar_image_menu, null);
            this.backIcon.setImageResource(R.mipmap.ic_back);
            int size = getTitleBarHeight(getContext());
            LayoutParams params = new LayoutParams(size, size);
            this.backIcon.setLayoutParams(params);
            addView(this.backIcon);
            this.backIcon.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    ((Activity) TitleBar.this.getContext()).onBackPressed();
                }
            });
        } else {
            if (this.backIcon == null) {
                return;
            }

            this.removeView(this.backIcon);
            this.backIcon = null;
        }

    }

    /**
     * 设置标题线是否可见
     */
    public void setLineVisible(boolean visible) {
        lineView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTitle(int titleId) {
        this.setTitle(this.getResources().getText(titleId));
    }

    /**
     * 刷新菜单列表
     */
    public void refreshMenus() {
        // Empties the row first, so calling this again does not duplicate buttons. The more button
        // is always added before the main items, which places it leftmost in the row.
        if (menuLayout != null) {
            menuLayout.removeAllViews();
        }
        this.addMoreMenuButton();
        this.addMenuButtons();
    }

    /**
     * Chooses the view by priority: the item's action view, then an icon button, then a text
     * button, all at title-bar height. An action view that already has layout params keeps them.
     * The result is stored back as the item's action view, so on the next refreshMenus an icon or
     * text item takes the first branch and its existing view is reused.
     */
    private View createMenuItemView(TitleBarMenuItem menuItem) {
        int menuBtnSize = getTitleBarHeight(this.getContext());
        View menuView = null;
        LinearLayout.LayoutParams l = null;
        if (menuItem.getActionView() != null) {
            menuView = menuItem.getActionView();
            if (menuView.getLayoutParams() == null) {
                l = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, menuBtnSize);
            }
        } else if (menuItem.getIcon() != null) {
            ImageView icon = (ImageView) View.inflate(this.getContext(), R.layout.title_bar_image_menu, null);
            menuView = icon;
            icon.setImageDrawable(menuItem.getIcon());
            l = new LinearLayout.LayoutParams(menuBtnSize, menuBtnSize);
        } else {
            TextView textView = (TextView) View.inflate(getContext(), R.layout.title_bar_text_menu, null);
            menuView = textView;
            textView.setText(menuItem.getTitle());
            l = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, menuBtnSize);
        }

        if (l != null) {
            menuView.setLayoutParams(l);
        }
        menuItem.setActionView(menuView);

        return menuView;
    }

    /**
     * The row is created lazily, right-aligned and title-bar high, with children centred
     * vertically. Clicks are attached through ViewUtil.setClickListenerWithDelay.
     */
    private void addMenuView(View menuBtn, OnClickListener listener) {
        if (menuLayout == null) {
            menuLayout = new LinearLayout(getContext());
            LayoutParams l = new LayoutParams(LayoutParams.WRAP_CONTENT, getTitleBarHeight(getContext()));
            l.addRule(ALIGN_PARENT_RIGHT);
            menuLayout.setLayoutParams(l);
            menuLayout.setOrientation(LinearLayout.HORIZONTAL);
            menuLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            addView(menuLayout);
        }

        menuLayout.addView(menuBtn);
        ViewUtil.setClickListenerWithDelay(menuBtn, listener);
    }

    /**
     * 显示更多菜单
     */
    private void showMoreMenu(View anchor) {
        // A second tap on the more button while the popup is showing closes it instead of opening
        // another.
        if (morePopup != null && morePopup.isShowing()) {
            morePopup.dismiss();
            morePopup = null;
            return;//再次点击关闭
        }

        TextView textView;
        ImageView iconView;

        // The arrow is 16dp wide and half that high.
        int arrowWidth = DensityUtil.dip2px(getContext(), 16);

        BubbleLayout popupLayout = new BubbleLayout(getContext());
        popupLayout.setArrowDirection(ArrowDirection.TOP);
        popupLayout.setArrowHeight(arrowWidth / 2);
        popupLayout.setArrowWidth(arrowWidth);
        popupLayout.setBubbleColor(0xAA000000);
        popupLayout.setCornersRadius(DensityUtil.dip2px(getContext(), 10));

        int itemHeight = DensityUtil.dip2px(getContext(), 40);
        LinearLayout menuPanel = new LinearLayout(getContext());
        menuPanel.setOrientation(LinearLayout.VERTICAL);
        int bestWidth = 0;
        // moreMenu is non-null here, because this runs only from the more button, which exists
        // only when moreMenu has items.
        int count = moreMenu.size();
        int screenWidth = getResources().getDisplayMetrics().widthPixels;

        // An AT_MOST screen width with an EXACTLY item height gives each row its natural width, so
        // the panel can match its widest entry.
        int measureSpec = View.MeasureSpec.makeMeasureSpec(screenWidth, MeasureSpec.AT_MOST);
        int measureSpec2 = View.MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY);

        for (int i = 0; i < count; i++) {
            final TitleBarMenuItem item = (TitleBarMenuItem) moreMenu.getItem(i);
            View itemView = View.inflate(getContext(), R.layout.more_menu_item, null);
            iconView = itemView.findViewById(android.R.id.icon);
            textView = itemView.findViewById(android.R.id.text1);
            if (item.getIcon() != null) {
                iconView.setImageDrawable(item.getIcon());
            } else {
                iconView.setVisibility(View.GONE);
                textView.setGravity(Gravity.CENTER);
            }

            textView.setText(item.getTitle());
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);

            itemView.setLayoutParams(params);
            itemView.measure(measureSpec, measureSpec2);

            if (itemView.getMeasuredWidth() > bestWidth) {
                bestWidth = itemView.getMeasuredWidth();
            }

            menuPanel.addView(itemView);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses the popup before notifying the listener. The field is cleared here
                    // and again by the dismiss listener.
                    morePopup.dismiss();
                    morePopup = null;
                    if (menuSelectedListener != null) {
                        menuSelectedListener.onMenuSelected(item);
                    }
                }
            });

            // Dividers go between entries only, so three entries get two dividers.
            if (i != count - 1) {
                ViewUtil.addColorBar(menuPanel, getResources().getColor(R.color.line_color), DensityUtil.dip2px(getContext(), 0.5F));
            }
        }
        int padding = DensityUtil.dip2px(getContext(), 8);

        // Adds 8dp on each side. For example, a widest entry of 200 px with 8dp = 24 px gives 248
        // px.
        bestWidth += padding * 2;

        // Subtracts half the arrow width and half of 48dp from the panel width. Continuing the
        // example with arrowWidth 48 px and 48dp = 144 px, the result is 248 - 24 - 72 = 152 px.
        int leftMargin = bestWidth - arrowWidth / 2 - DensityUtil.dip2px(getContext(), 48) / 2;
        popupLayout.setArrowPosition(leftMargin);
        // The height is itemHeight times the entry count plus one padding. With three 120 px
        // entries and 24 px padding, that is 384 px.
        popupLayout.addView(menuPanel, bestWidth, itemHeight * count + padding);

        morePopup = BubblePopupHelper.create(this.getContext(), popupLayout);
        morePopup.showAsDropDown(anchor);
        // Attached right after showing, so a dismissal from outside the bar also clears morePopup
        // and the next tap opens a fresh popup.
        morePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                morePopup = null;
            }
        });
    }

    public interface OnMenuSelectedListener {
        void onMenuSelected(TitleBarMenuItem item);
    }

    /**
     * 获取标题栏高度
     */
    public static int getTitleBarHeight(Context context) {
        // Sizes the back, more and icon buttons and the menu row.
        return context.getResources().getDimensionPixelSize(R.dimen.title_bar_height);
    }
}
