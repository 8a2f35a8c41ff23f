/*
 * Hosts the app's five main tabs. Each tab is backed by a Module whose view is built on first
 * selection and then kept in pageViews. selectTab does each switch: it records currentTab,
 * restyles the bottom bar, detaches the other pages from contentContainer, and attaches and
 * resumes the chosen one. The tab index comes from saved state, from the INDEX intent extra or
 * from a tap, and lifecycle callbacks pass pause and resume to the current page when it is a Page.
 * A back press needs a second press within two seconds to end the process.
 */
package com.landanix.findsource;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landanix.findsource.module.CartModule;
import com.landanix.findsource.module.CategoryModule;
import com.landanix.findsource.module.HomeModule;
import com.landanix.findsource.module.MineModule;
import com.landanix.findsource.module.StoreListModule;
import com.lansadex.android.framework.ui.viewpager.Page;
import com.lansadex.android.framework.util.NumberUtil;
import com.lansadex.android.framework.util.StatusBarUtil;
import com.lansadex.android.framework.util.TaskUtil;
import com.lansadex.android.framework.util.ToastUtil;
import com.lansadex.android.framework.util.ViewUtil;
import com.lansadex.textile.common.activity.BaseActivity;
import com.lansadex.textile.common.eventbus.EventBusHelper;
import com.lansadex.textile.common.eventbus.ExitAppEvent;
import com.lansadex.textile.common.eventbus.LoginOutEvent;
import com.lansadex.textile.common.module.Module;
import com.lansadex.textile.common.tools.AntiHijack;
import com.lansadex.textile.common.user.LoginManager;
import com.lansadex.textile.common.user.UserChangeEvent;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity {
    /**
     * Array order is the tab order: index 0 is the tab with the dark bar, 3 is CartModule and 4 is
     * MineModule, which the Home.Cart and Home.Mine routes rely on.
     */
    private Module[] modules = {
            new HomeModule(),
            new CategoryModule(),
            new StoreListModule(),
            new CartModule(),
            new MineModule()
    };
    private int currentTab = 0;
    /**
     * tabViews holds the bar items and pageViews the page of the module at the same index; a
     * pageViews slot stays null until that tab is first selected.
     */
    private View[] tabViews = new View[modules.length];
    private View[] pageViews = new View[modules.length];
    private ViewGroup contentContainer;

    boolean checkScheduled = false;

    /**
     * True between a first back press and its reset two seconds later, or after an ExitAppEvent;
     * while it is true, the next back press ends the process.
     */
    private boolean exitRequested = false;


    @Override
    protected void saveState(Bundle bundle) {
        if (bundle != null) {
            bundle.putInt("tab", currentTab);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void UserChangeEvent(UserChangeEvent event) {
    }

    /**
     * 切换按钮背景色，当切换至Tab0时设置白色文字黑色背景，不然白色背景，选中项橙色文字，其余灰色文字
     */
    private void updateTabStyles(int tabIndex) {
        LinearLayout barLayout = ViewUtil.findView(this, R.id.main_nav_bar);
        if (tabIndex == 0) {
            barLayout.setBackgroundResource(R.color.common_text_black);
        } else {
            barLayout.setBackgroundResource(R.color.common_white);
        }
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setSelected(i == tabIndex);
            int textColor;
            // When tab 0 is selected every label is white whatever i is. For example, selecting
            // tab 2 makes tab 2 orange and tabs 0, 1, 3 and 4 gray.
            if ((i == 0 && tabIndex == 0) || (tabIndex == 0)) {
                textColor = R.color.common_white;
            } else if (i == tabIndex) {
                textColor = R.color.common_orange;
            } else {
                textColor = R.color.common_text_gray;
            }
            // getIcon(true/false) picks the icon for the dark or light bar style.
            applyTabStyle(tabViews[i], modules[i].getIcon(tabIndex == 0), textColor);
        }
    }

    private void selectTab(final int index) {
        currentTab = index;
        updateTabStyles(index);

        for (int i = 0; i < modules.length; i++) {
            View view = pageViews[i];
            // When the chosen page is already attached the method returns here, so it is neither
            // added again nor resumed again; only the bar styles were refreshed.
            if (i == index && view != null && view.getParent() != null) {
                return;
            } else if (i != index) {
                if (view != null && view.getParent() != null) {
                    ViewGroup parent = (ViewGroup) view.getParent();
                    parent.removeView(view);

                    // A page is paused only when it is actually detached; pages never built or
                    // already off screen are skipped.
                    if (view instanceof Page) {
                        ((Page) view).onPagePause();
                    }
                }
            }
        }

        View view = pageViews[index];
        // First visit to this tab: the module is initialized with this activity, and its view is
        // placed above the nav divider, cached and given onPageCreate once. Later visits reuse the
        // cached view.
        if (view == null) {
            Module module = modules[index];
            module.initialize(this);
            view = module.getView();

            final RelativeLayout.LayoutParams layoutParams =
                    new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.ABOVE, R.id.nav_divider);
            view.setLayoutParams(layoutParams);

            pageViews[index] = view;

            if (view instanceof Page) {
                ((Page) view).onPageCreate();
            }
        }
        contentContainer.addView(view);

        if (view instanceof Page) {
            ((Page) view).onPageResume();
        }
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            for (int i = 0; i < tabViews.length; i++) {
                if (v == tabViews[i]) {
                    selectTab(i);
                }
            }
        }
    };

    @Subscribe
    public void ExitAppEvent(ExitAppEvent event) {
        exitRequested = true;
        // The delay lets the event finish before back handling. exitRequested is set again there,
        // as the reset of a back press may have cleared it meanwhile, so the process is killed.
        TaskUtil.postToMainDelayed(() -> {
            exitRequested = true;
            onBackPressed();
        }, 500L);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void LoginOut(LoginOutEvent event) {
        LoginManager.logout();
    }


    @Override
    protected boolean interceptBackPressed() {
        // Second press while the flag is set: the analytics agent is told the process is ending,
        // then the process is killed. The return below is reached only if those calls do not end
        // the process.
        if (exitRequested) {
            ToastUtil.cancelCurrent();
            try {
                MobclickAgent.onKillProcess(getApplicationContext());
                android.os.Process.killProcess(android.os.Process.myPid());    //结束当前进程
                System.exit(0);   //返回值为0代表正常退出
            } catch (Exception e) {
                e.printStackTrace();
            }
            return super.interceptBackPressed();
        } else {
            // First press: the back press is consumed, the toast shows and the flag is cleared
            // after 2000 ms. For example, presses at 0 ms and 1500 ms exit, while presses at 0 ms
            // and 2500 ms each show the toast.
            exitRequested = true;

            ToastUtil.showText(getApplicationContext(), "再按一次退出程序");

            TaskUtil.postToBackgroundDelayed(() -> exitRequested = false, 2000L);
            return true;
        }
    }

    @Override
    protected void initStatusBar() {
        // Opaque black, matching the dark bar on tab 0.
        StatusBarUtil.setStatusBar(this, false, Color.BLACK);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        EventBusHelper.register(this, this);

        contentContainer = ViewUtil.findView(this, R.id.main_content);

        for (int i = 0; i < modules.length; i++) {
            // Each module gets the application context before createTabView and selectTab below
            // use it.
            modules[i].context = getApplicationContext();
        }

        LinearLayout barLayout = ViewUtil.findView(this, R.id.main_nav_bar);
        for (int i = 0; i < modules.length; i++) {
            tabViews[i] = createTabView(modules[i]);
            tabViews[i].setOnClickListener(listener);
            barLayout.addView(tabViews[i]);
        }
        // Shows the page for currentTab and applies the bar styles, which replace the icons set in
        // createTabView.
        selectTab(currentTab);

        String appName = getResources().getString(R.string.app_name);
        AntiHijack.setWarningText(getResources().getString(R.string.tip_ahijack_toast, appName));
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, MainActivity.class);
    }

    @Override
    protected void handleIntent(Intent intent) {
        // INDEX is read as a string extra, and currentTab is passed as the default value.
        currentTab = NumberUtil.parseIntOrDefault(intent.getStringExtra("INDEX"), currentTab);
    }

    private View createTabView(Module module) {
        // Every tab starts with its getIcon(true) icon; updateTabStyles sets the final icon when
        // selectTab runs.
        return createTabItem(module.getIcon(true), module.getTitle());
    }

    private View createTabItem(int drawableId, String title) {
        View ll = View.inflate(this, R.layout.tab_mian_activity, null);
        ImageView imageView = ll.findViewById(R.id.image);
        imageView.setImageResource(drawableId);
        TextView tv = ll.findViewById(R.id.text);
        tv.setText(title);

        ll.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return ll;
    }

    private void applyTabStyle(View tabView, int drawableId, int colorId) {
        ImageView imageView = tabView.findViewById(R.id.image);
        imageView.setImageResource(drawableId);
        TextView tv = tabView.findViewById(R.id.text);
        tv.setTextColor(getResources().getColor(colorId));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume goes only to the current tab's page, and only when it was built and is a Page;
        // other cached pages stay paused.
        if (currentTab < pageViews.length
                && pageViews[currentTab] != null
                && pageViews[currentTab] instanceof Page) {
            ((Page) pageViews[currentTab]).onPageResume();
        }
        if (!checkScheduled) {
            checkScheduled = true;
            TaskUtil.postToMainDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!checkScheduled) {
                    }
                }
            }, 1000L);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (currentTab < pageViews.length
                && pageViews[currentTab] != null
                && pageViews[currentTab] instanceof Page) {
            ((Page) pageViews[currentTab]).onPagePause();
        }
    }

    @Override
    protected void onDestroy() {
        // Pauses the current page before the activity is destroyed; other pages were paused when
        // they were detached.
        if (currentTab < pageViews.length
                && pageViews[currentTab] != null
                && pageViews[currentTab] instanceof Page) {
            ((Page) pageViews[currentTab]).onPagePause();
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
        // A new intent can carry a different INDEX, so the tab is selected again right away.
        selectTab(currentTab);
    }

    @Override
    protected void restoreState(Bundle bundle) {
        if (bundle != null) {
            // Restores the value saved under the tab key in saveState; getInt gives 0 when the key
            // is absent.
            currentTab = bundle.getInt("tab");
        }
    }
}
