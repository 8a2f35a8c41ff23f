/*
 * Base activity that puts a vertical LinearLayout under the window and hangs the subclass content
 * view inside it, so subclasses can stack other views above that content. onCreate runs in a fixed
 * order: build the root, handleIntent, initStatusBar, restoreState, route a chain intent on a
 * fresh start, then notify lifecycle listeners. Back presses go first to fragments registered
 * through BackHandledInterface, then to interceptBackPressed, then to the framework. Result
 * listeners keyed by request code fire once, and the content view is detached in onStop and
 * re-attached in onStart.
 */
package com.lansadex.textile.common.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.lansadex.android.framework.util.Logger;
import com.lansadex.android.framework.util.StatusBarUtil;
import com.lansadex.android.framework.util.StringUtil;
import com.lansadex.textile.common.router.Router;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * 基类Activity，包含
 * <ul>
 * <li>状态栏着色
 * </ul>
 */
public abstract class BaseActivity extends AppCompatActivity implements BackHandledInterface {

    /**
     * Started fragments registered by BaseFragment, created on first add. Because this is a
     * HashSet, the order in which several started fragments are offered the back press is not
     * defined.
     */
    private HashSet<BaseFragment> backHandledFragments;
    /**
     * Latest view given to setContentView. findViewById searches it first, and onStop and onStart
     * detach and re-attach it.
     */
    private View contentView;
    /**
     * Root set as the window content in onCreate and null until then, so setContentView and
     * getContentLayout are usable only after super.onCreate.
     */
    private LinearLayout contentLayout;
    /**
     * Created on first add. It holds each listener at most once, in registration order.
     */
    private ArrayList<OnActivityLifeCycleChangeListener> lifeCycleListeners;
    /**
     * Holds at most one listener per request code, so a second put for the same code replaces the
     * first. It is cleared and dropped in onDestroy.
     */
    private SparseArray<OnActivityResultListener> activityResultListeners;

    public BaseActivity() {
    }

    /**
     * Called once from onCreate with getIntent(), before initStatusBar and restoreState.
     * onNewIntent does not call it again.
     */
    protected abstract void handleIntent(Intent intent);

    /**
     * Receives null on a first creation, and the bundle written by saveState after recreation.
     */
    protected abstract void restoreState(Bundle savedInstanceState);

    /**
     * Runs before super.onSaveInstanceState and writes into the same bundle.
     */
    protected abstract void saveState(Bundle outState);

    /**
     * Consulted only when no registered fragment consumed the press. Returning true stops the
     * framework's default back handling.
     */
    protected boolean interceptBackPressed() {
        return false;
    }

    /**
     * Reads the _chain_ extra, URL-decodes it and hands it to Router.navigate; a missing or empty
     * value does nothing. It runs on a fresh onCreate and on each onNewIntent.
     */
    protected void handleChainIntent(Intent intent) {
        String value = intent.getStringExtra("_chain_");
        if (StringUtil.isNotEmpty(value)) {
            Router.navigate(this, Uri.decode(value));//chain intent, re navigate
        }
    }

    /**
     * Searches the content view first, then falls back to the window. Views outside the content,
     * such as a title bar added to the root, are still found.
     */
    public View findViewById(int id) {
        if (this.contentView != null) {
            View view = this.contentView.findViewById(id);
            if (view != null) {
                return view;
            }
        }

        return super.findViewById(id);
    }

    /**
     * The vertical root that subclasses add header views to, as TitleBarActivity does.
     */
    public ViewGroup getContentLayout() {
        return this.contentLayout;
    }

    /**
     * Called once from onCreate, after handleIntent. Override it to change how the status bar is
     * set.
     */
    protected void initStatusBar() {
        StatusBarUtil.setStatusBar(this, true, Color.TRANSPARENT);
    }

    /**
     * Each listener fires at most once: it is removed right before being called for its request
     * code, so it may register a new one for the same code.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (this.activityResultListeners != null) {
            BaseActivity.OnActivityResultListener listener = this.activityResultListeners.get(requestCode);
            if (listener != null) {
                this.removeActivityResultListener(requestCode);
                listener.onResult(this, requestCode, resultCode, data);
            }
        }

        // Runs whether or not a listener matched, so the framework's own result dispatch still
        // happens.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Final, so the order of fragments, then interceptBackPressed, then the framework cannot be
     * bypassed. Subclasses customise it through interceptBackPressed or
     * BaseFragment.consumeBackPress.
     */
    public final void onBackPressed() {
        try {
            if (this.backHandledFragments != null) {
                Iterator iterator = this.backHandledFragments.iterator();

                while (iterator.hasNext()) {
                    BaseFragment fragment = (BaseFragment) iterator.next();
                    // The first fragment that returns true ends handling, and the rest are not
                    // asked.
                    if (fragment.consumeBackPress()) {
                        return;
                    }
                }
            }

            if (!this.interceptBackPressed()) {
                super.onBackPressed();
            }
        } catch (Throwable e) {
            // Any throwable from the handlers closes the activity. finish has its own catch, so a
            // failure there still reaches the log call.
            try {
                this.finish();
            } catch (Throwable ignored) {
            }

            Logger.error("onback", "", e);
        }

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.contentLayout = new LinearLayout(this);
        // Vertical, so a subclass header such as the title bar stacks above the content view.
        this.contentLayout.setOrientation(LinearLayout.VERTICAL);
        this.contentLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Calls super directly because this class's setContentView(View) would record the root as
        // the content view and try to add it into itself.
        super.setContentView(this.contentLayout);
        this.handleIntent(this.getIntent());
        this.initStatusBar();
        this.restoreState(savedInstanceState);
        // A recreated activity keeps its intent; its chain was routed the first time.
        if (savedInstanceState == null) {
            this.handleChainIntent(this.getIntent());
        }
        // Listeners registered later miss onCreated, including those added from a subclass
        // onCreate after super.onCreate.
        this.dispatchCreated();
    }

    /**
     * Listeners hear onDestroyed before the result listeners are dropped, so a result still
     * pending for this instance finds no listener.
     */
    protected void onDestroy() {
        this.dispatchDestroyed();
        if (this.activityResultListeners != null) {
            this.activityResultListeners.clear();
            this.activityResultListeners = null;
        }

        super.onDestroy();
    }

    /**
     * Only re-routes a chain extra. The new intent is not passed to handleIntent, and getIntent()
     * is not updated here.
     */
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.handleChainIntent(intent);
    }

    protected void onPause() {
        super.onPause();
        // Listeners are told after the framework has paused; onResume below notifies after the
        // framework resumes.
        this.dispatchPaused();
    }

    protected void onResume() {
        super.onResume();
        this.dispatchResumed();
    }

    protected void onSaveInstanceState(Bundle outState) {
        this.saveState(outState);

        super.onSaveInstanceState(outState);
    }

    protected void onStart() {
        super.onStart();
        // The parent check skips the first start, when setContentView has already attached the
        // view. After an onStop the view is re-added as the root's last child, so it stays below
        // headers added earlier.
        if (this.contentView != null && this.contentView.getParent() == null) {
            this.contentLayout.addView(this.contentView);
        }

    }

    protected void onStop() {
        // Detaches the view only if it is still in the root, and leaves it alone if it was moved
        // elsewhere.
        if (this.contentView != null && this.contentView.getParent() == this.contentLayout) {
            this.contentLayout.removeView(this.contentView);
        }

        super.onStop();
    }

    /**
     * Inflates with no parent, so layout_* attributes on the layout's root element are not
     * applied; the view then gets MATCH_PARENT on both sides below.
     */
    public void setContentView(int layoutResID) {
        this.setContentView(View.inflate(this, layoutResID, null));
    }

    /**
     * Needs onCreate to have run. Each call appends the view to the root without removing an
     * earlier one, and contentView then points only to the newest.
     */
    public void setContentView(View view) {
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        this.contentView = view;
        this.contentLayout.addView(this.contentView);
    }

    /**
     * Duplicates, judged by equals, are ignored.
     */
    public void addLifeCycleListener(BaseActivity.OnActivityLifeCycleChangeListener listener) {
        if (this.lifeCycleListeners == null) {
            this.lifeCycleListeners = new ArrayList(3);
        }

        if (!this.lifeCycleListeners.contains(listener)) {
            this.lifeCycleListeners.add(listener);
        }

    }

    public void removeBackHandledFragment(BaseFragment fragment) {
        if (this.backHandledFragments != null) {
            this.backHandledFragments.remove(fragment);
        }

    }

    public void removeLifeCycleListener(BaseActivity.OnActivityLifeCycleChangeListener listener) {
        if (this.lifeCycleListeners != null) {
            this.lifeCycleListeners.remove(listener);
        }

    }

    /**
     * Registers the listener before starting, so it is already in place when the result arrives.
     */
    public void startActivityForResultWithListener(Intent intent, int requestCode, BaseActivity.OnActivityResultListener listener) {
        this.putActivityResultListener(requestCode, listener);
        this.startActivityForResult(intent, requestCode);
    }

    /**
     * Replaces any listener already held for requestCode.
     */
    public void putActivityResultListener(int requestCode, BaseActivity.OnActivityResultListener listener) {
        if (this.activityResultListeners == null) {
            this.activityResultListeners = new SparseArray();
        }

        this.activityResultListeners.put(requestCode, listener);
    }

    private void removeActivityResultListener(int requestCode) {
        if (this.activityResultListeners != null) {
            this.activityResultListeners.remove(requestCode);
        }

    }

    /**
     * Each dispatch walks a copy, so listeners added or removed during dispatch do not change
     * this round.
     */
    private void dispatchCreated() {
        if (this.lifeCycleListeners != null) {
            int i = 0;

            List<OnActivityLifeCycleChangeListener> listeners = new ArrayList<>(this.lifeCycleListeners);

            for (int N = listeners.size(); i < N; ++i) {
                listeners.get(i).onCreated();
            }
        }

    }

    /**
     * Uses the same copy-then-walk pattern as dispatchCreated, calling listeners in registration
     * order; the pause and resume dispatches below do the same.
     */
    private void dispatchDestroyed() {
        if (this.lifeCycleListeners != null) {
            int i = 0;

            List<OnActivityLifeCycleChangeListener> listeners = new ArrayList<>(this.lifeCycleListeners);

            for (int N = listeners.size(); i < N; ++i) {
                listeners.get(i).onDestroyed();
            }
        }

    }

    private void dispatchPaused() {
        if (this.lifeCycleListeners != null) {
            int i = 0;

            List<OnActivityLifeCycleChangeListener> listeners = new ArrayList<>(this.lifeCycleListeners);

            for (int N = listeners.size(); i < N; ++i) {
                listeners.get(i).onPaused();
            }
        }

    }

    private void dispatchResumed() {
        if (this.lifeCycleListeners != null) {
            int i = 0;

            List<OnActivityLifeCycleChangeListener> listeners = new ArrayList<>(this.lifeCycleListeners);

            for (int N = listeners.size(); i < N; ++i) {
                listeners.get(i).onResumed();
            }
        }

    }

    /**
     * The set ignores a fragment that is added twice.
     */
    @Override
    public void addBackHandledFragment(BaseFragment fragment) {
        if (this.backHandledFragments == null) {
            this.backHandledFragments = new HashSet();
        }

        this.backHandledFragments.add(fragment);
    }

    /**
     * One-shot callback invoked from onActivityResult for the request code it was put under.
     */
    public interface OnActivityResultListener {
        void onResult(BaseActivity activity, int requestCode, int resultCode, Intent data);
    }

    public interface OnActivityLifeCycleChangeListener {
        void onDestroyed();

        void onCreated();

        void onPaused();

        void onResumed();

    }

    /**
     * No-op adapter, so a listener can override only the callbacks it needs.
     */
    public static class SimpleOnActivityLifeCycleChangedListener implements BaseActivity.OnActivityLifeCycleChangeListener {
        public SimpleOnActivityLifeCycleChangedListener() {
        }

        public void onCreated() {
        }

        public void onDestroyed() {
        }

        public void onPaused() {
        }

        public void onResumed() {
        }

    }

}
