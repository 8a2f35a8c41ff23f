/*
 * Drives the app's store, video-feed, map, photo and H5 screens under Robolectric against a
 * MallServer that is started fresh for each test, then checks visible text, started intents,
 * dialogs and toasts. setUp starts the server and clears Dexter's static instance, and tearDown
 * stops the server. start builds an activity through its full lifecycle and records it in shown.
 * waitFor then measures and lays out that window at 1080x1920 on every poll before it checks its
 * condition, so RecyclerViews bind rows while a test waits. The statically imported JobSupport
 * supplies allText, find, login, call, toastText, awaitToast and next.
 */
package com.landanix.findsource.jobs;

import static com.landanix.findsource.JobSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landanix.findsource.JobSupport;
import com.landanix.findsource.R;
import com.landanix.findsource.activities.StoreDetailActivity;
import com.landanix.findsource.activities.StoreListActivity;
import com.landanix.findsource.view.store.StoreGoodsListMainView;
import com.landanix.findsource.view.store.StoreVideoCategoryView;
import com.landanix.findsource.view.store.StoreInformationView;
import com.landanix.findsource.activities.StoreVideoListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import mallserver.MallServer;

/**
 * Store jobs (逛市场, store detail, store videos, map), video feeds, H5, photos, preview and links,
 * run through the app's own screens against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreJobsTest {

    /**
     * Assigned in setUp and stopped in tearDown. The preview and H5 tests build file URLs from its
     * baseUrl, so those URLs only resolve while this instance runs.
     */
    private MallServer server;

    @Before
    public void setUp() {
        // Comes from the static JobSupport import. Each test gets its own server, so follows,
        // likes and collects made in one test do not carry into the next.
        server = startServer();
        // Dexter keeps an unanswered permission request of an earlier test in a static field
        org.robolectric.util.ReflectionHelpers.setStaticField(com.karumi.dexter.Dexter.class, "instance", null);
    }

    @After
    public void tearDown() {
        // Runs after every test, including failed ones, so the next setUp can start its server
        // without clashing with this one.
        stopServer(server);
    }

    /** The activity whose window is laid out while waiting. */
    private Activity shown;

    /**
     * setup() takes the activity through create, start, resume and visible. Storing it in shown
     * means later waitFor calls lay out this window and not the one a previous start opened.
     */
    private <A extends Activity> A start(Class<A> type, Intent intent) {
        A activity = Robolectric.buildActivity(type, intent).setup().get();
        shown = activity;
        return activity;
    }

    /**
     * This method shadows the statically imported JobSupport.waitFor, so the call inside names the
     * class explicitly. On each poll it measures the decor view exactly at 1080x1920 and lays it
     * out. Without this, a RecyclerView in an unattached test window keeps zero size and lays out
     * no children, so findViewHolderForAdapterPosition and getChildAt would find nothing. While
     * shown is null, only the condition is checked.
     */
    private void waitFor(String what, BooleanSupplier cond) {
        JobSupport.waitFor(what, () -> {
            if (shown != null) {
                View decor = shown.getWindow().getDecorView();
                decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                decor.layout(0, 0, 1080, 1920);
            }
            // The condition runs after layout, so it sees rows that were bound during this same
            // poll.
            return cond.getAsBoolean();
        });
    }

    @Test
    public void storeListSearchesByNameAndOpensAStore() {
        // The list is opened with a plain intent, which has no search extras, so it first shows
        // every store before a search narrows it.
        StoreListActivity activity = start(StoreListActivity.class, new Intent(RuntimeEnvironment.getApplication(), StoreListActivity.class));
        View root = activity.findViewById(android.R.id.content);
        // Both store names must appear before typing, so the search below filters a loaded list
        // and does not race the first page.
        waitFor("all stores", () -> allText(root).contains("柯桥源头布艺") && allText(root).contains("梦洁源头家纺"));
        TextView edit = (TextView) activity.findViewById(R.id.search_edit);
        edit.setText("志浩");
        activity.findViewById(R.id.iv_search).performClick();
        // The search counts as done only when a non-matching store has disappeared and the
        // matching one is shown. Checking only the match could pass on the unfiltered list.
        waitFor("searched", () -> !allText(root).contains("柯桥源头布艺") && allText(root).contains("志浩家居服"));
        RecyclerView list = find(activity.findViewById(R.id.list), RecyclerView.class);
        // After filtering, position 0 is the only match. Robolectric records the started intent
        // instead of launching it, so the next line can read that intent.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StoreDetailActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void marketTabPagesThroughTheStores() {
        // INDEX is passed as the string "2", not an int. This opens MainActivity on the tab
        // holding MallStoreView.
        Activity activity = start(com.landanix.findsource.MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), com.landanix.findsource.MainActivity.class).putExtra("INDEX", "2"));
        com.landanix.findsource.view.store.MallStoreView stores = find(activity.getWindow().getDecorView(), com.landanix.findsource.view.store.MallStoreView.class);
        // At least 10 rows count as the first page. Scrolling before that could ask for page two
        // while page one is still loading.
        waitFor("first page", () -> stores.getData().size() >= 10);
        RecyclerView list = find(stores, RecyclerView.class);
        // Scrolling to the last adapter position is what triggers the load of the next page.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // Exactly 11 means the second page added one store and nothing was duplicated. The named
        // store is expected on that second page.
        waitFor("second page", () -> stores.getData().size() == 11 && allText(stores).contains("柯桥印花布艺"));
    }

    /**
     * Builds the intent through StoreDetailActivity.newIntent. A null keyword leaves the intent
     * exactly as newIntent built it, and a non-null one adds the "keyword" extra.
     */
    private StoreDetailActivity openStore(String storeId, String keyword) {
        Intent intent = StoreDetailActivity.newIntent(RuntimeEnvironment.getApplication(), storeId);
        if (keyword != null) intent.putExtra("keyword", keyword);
        return start(StoreDetailActivity.class, intent);
    }

    @Test
    public void storeDetailFollowsAndSearchesInsideTheStore() {
        // Logs in first, so the follow toggle below runs as a signed-in user.
        login();
        StoreDetailActivity activity = openStore("1", null);
        View root = activity.getWindow().getDecorView();
        waitFor("header and goods", () -> allText(root).contains("梦洁源头家纺") && allText(root).contains("19姆米桑蚕丝真丝四件套"));
        TextView follow = (TextView) activity.findViewById(R.id.tv_collect);
        // The label starts as "关注". Each click must flip it to "已关注" and back, and each flip is
        // awaited before the next click so the two requests do not overlap.
        assertEquals("关注", follow.getText().toString());
        follow.performClick();
        waitFor("followed", () -> "已关注".equals(follow.getText().toString()));
        follow.performClick();
        waitFor("unfollowed", () -> "关注".equals(follow.getText().toString()));

        // A second store screen opened with the "keyword" extra must land on the goods page,
        // filtered by that keyword.
        StoreDetailActivity search = openStore("1", "真丝");
        waitFor("goods page", () -> find(search.getWindow().getDecorView(), StoreGoodsListMainView.class) != null);
        View goodsPage = find(search.getWindow().getDecorView(), StoreGoodsListMainView.class);
        // The matching item must be present and a non-matching item from the same store absent,
        // which proves the keyword filtered the list.
        waitFor("only matching goods", () -> allText(goodsPage).contains("19姆米桑蚕丝真丝四件套")
                && !allText(goodsPage).contains("60支长绒棉纯棉四件套"));
    }

    @Test
    public void externalLinkGoesThroughTheLauncherToItsPage() {
        Activity router = Robolectric.buildActivity(com.lansadex.textile.common.router.RouterActivity.class,
                new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("findsource://StoreDetailActivity?store_id=2"))).setup().get();
        Intent launcher = shadowOf(router).getNextStartedActivity();
        assertEquals(com.landanix.findsource.LaunchingActivity.class.getName(), launcher.getComponent().getClassName());
        Activity launching = Robolectric.buildActivity(com.landanix.findsource.LaunchingActivity.class, launcher).setup().get();
        // Idles the main looper for two seconds so the launcher's delayed step to MainActivity
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        Intent main = shadowOf(launching).getNextStartedActivity();
        assertEquals(com.landanix.findsource.MainActivity.class.getName(), main.getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<com.landanix.findsource.MainActivity> homeScreen =
                Robolectric.buildActivity(com.landanix.findsource.MainActivity.class, main).setup();
        Activity home = homeScreen.get();
        // MainActivity opens the linked store by itself during setup, with no click needed.
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(StoreDetailActivity.class.getName(), store.getComponent().getClassName());
        assertEquals("2", store.getStringExtra("store_id"));
        // turned (recreated), the home screen does not open the store a second time
        for (Intent opened = homeScreen.recreate().get().getIntent(); opened != null; opened = shadowOf(home).getNextStartedActivity()) {
            assertTrue(opened == main || !StoreDetailActivity.class.getName().equals(opened.getComponent().getClassName()));
        }

        // An https address passed to Router.navigate opens H5Activity, and the full URL, query
        // included, travels in the "phtml5url" extra.
        com.lansadex.textile.common.router.Router.navigate(home, "https://example.com/a?b=1");
        Intent h5 = shadowOf(home).getNextStartedActivity();
        assertEquals(com.lansadex.textile.common.h5.H5Activity.class.getName(), h5.getComponent().getClassName());
        assertEquals("https://example.com/a?b=1", h5.getStringExtra("phtml5url"));
        // Empties the started-activity queue so that the null check after the unknown route sees
        // only what that route started.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // drop what the home screen opened itself (permissions)
        }
        // An apphref link to an unregistered page must start no activity at all.
        com.lansadex.textile.common.router.Router.navigate(home, "apphref://NoSuchPage?x=1");
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void storeVideosOpenFullScreenAndLike() {
        // Logs in before the store is opened, so the like and collect actions below run for a
        // signed-in user.
        login();
        StoreDetailActivity activity = openStore("1", null);
        waitFor("store loaded", () -> allText(activity.getWindow().getDecorView()).contains("梦洁源头家纺"));
        ((androidx.viewpager.widget.ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(2);
        waitFor("video page", () -> find(activity.getWindow().getDecorView(), StoreVideoCategoryView.class) != null);
        StoreVideoCategoryView videos = find(activity.getWindow().getDecorView(), StoreVideoCategoryView.class);
        // The expected string is the grid's text as allText joins it. It shows the first class's
        // tab labels and grid content.
        waitFor("grid", () -> allText(videos).contains("新品上架|工厂实拍|86"));
        find(videos, com.google.android.material.tabs.TabLayout.class).getTabAt(1).select();
        // After selecting tab 1, the joined text must end with this second-class content. The 40
        // here is the like count that the player is expected to show later.
        waitFor("second class", () -> allText(videos).endsWith("工厂实拍|40|21"));
        RecyclerView grid = find(videos, RecyclerView.class);
        // Clicks the second-to-last laid-out grid cell, which is the video whose player later
        // shows 40 likes.
        grid.getChildAt(grid.getChildCount() - 2).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StoreVideoListActivity.class.getName(), next.getComponent().getClassName());
        // The recorded intent is started by hand, so the player screen receives exactly the extras
        // the grid put in.
        StoreVideoListActivity player = start(StoreVideoListActivity.class, next);
        View root = player.getWindow().getDecorView();
        // Waits both for tv_like to exist and for it to read 40, because the player's page is
        // bound only after loading.
        waitFor("video shown", () -> root.findViewById(R.id.tv_like) != null
                && "40".equals(((TextView) root.findViewById(R.id.tv_like)).getText().toString()));
        TextView likes = (TextView) root.findViewById(R.id.tv_like);
        root.findViewById(R.id.iv_like).performClick();
        // One like click must raise the count from 40 to 41.
        waitFor("liked", () -> "41".equals(likes.getText().toString()));
        View collect = root.findViewById(R.id.iv_collect);
        collect.performClick();
        // The collect icon hides itself once the store is collected, so GONE is the success
        // signal.
        waitFor("store collected", () -> collect.getVisibility() == View.GONE);

        // scrolled away and back the video plays again; paused, a slight drag then keeps it paused
        RecyclerView pages = find(player.findViewById(R.id.list), RecyclerView.class);
        // Scrolls one page height down if the list can go further, otherwise one page up. The next
        // two scrolls then leave the first page and come back to it, whatever the list length.
        int away = pages.canScrollVertically(1) ? pages.getHeight() : -pages.getHeight();
        pages.scrollBy(0, away);
        pages.scrollBy(0, -away);
        // A drag of one hundredth of a page height is small enough to stay on the current page.
        pages.smoothScrollBy(0, away / 100);
        // Idles one second so the smooth scroll and any playback restart finish before the player
        // is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        com.lansadex.player.view.AliPlayerView video = find(pages, com.lansadex.player.view.AliPlayerView.class);
        assertNotNull(video);
        // Pauses the player by hand. After the next slight drag and idle, a visible iv_play shows
        // that the drag did not resume playback.
        video.pause();
        pages.smoothScrollBy(0, away / 100);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, video.findViewById(R.id.iv_play).getVisibility());

        // paused while a refresh runs, the list starts no video until it resumes
        org.robolectric.android.controller.ActivityController<StoreVideoListActivity> again = Robolectric.buildActivity(StoreVideoListActivity.class, next).setup();
        com.landanix.findsource.view.store.StoreVideoListView hidden = find(again.get().getWindow().getDecorView(), com.landanix.findsource.view.store.StoreVideoListView.class);
        // Uses the list's refresh as the reload that is in flight while the screen is paused.
        refreshWhilePaused(again, hidden, hidden::refresh);
        // After the helper resumes the screen, a player must be attached again.
        waitFor("playing again", () -> find(hidden, com.lansadex.player.view.AliPlayerView.class) != null);

        // opened after the grid's second page of 20 videos, the list's end loads no video twice
        StoreVideoListActivity deep = start(StoreVideoListActivity.class, StoreVideoListActivity.newIntent(activity, "11", null, 2, 13));
        com.landanix.findsource.view.store.StoreVideoListView deepList = find(deep.getWindow().getDecorView(), com.landanix.findsource.view.store.StoreVideoListView.class);
        // Waits for the data and the RecyclerView together, because the scroll below needs both.
        waitFor("two pages", () -> deepList.getData() != null && deepList.getData().size() == 20 && deepList.getRecyclerView() != null);
        RecyclerView rows = deepList.getRecyclerView();
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        // Returns either once more data has arrived or once the adapter still holds 20 rows. The
        // assertion after it then requires exactly 20, so nothing was appended twice.
        waitFor("the end", () -> deepList.getData().size() > 20 || rows.getAdapter().getItemCount() == 20);
        assertEquals(20, deepList.getData().size());
    }

    /** Once the list shows a video, reloads it and pauses its screen: the reload attaches no video. Then resumes the screen. */
    private void refreshWhilePaused(org.robolectric.android.controller.ActivityController<?> screen, View list, Runnable reload) {
        // Points shown at this screen, so waitFor lays out the list being checked and not the last
        // screen opened with start.
        shown = screen.get();
        // Waits until a player is attached first, so that its later absence proves the paused
        // reload removed it and attached none.
        waitFor("video", () -> find(list, com.lansadex.player.view.AliPlayerView.class) != null);
        // The reload starts before pause, so it is still running while the screen is paused. The
        // player must stay gone until resume, which the caller checks afterwards.
        reload.run();
        screen.pause();
        waitFor("refreshed unseen", () -> find(list, com.lansadex.player.view.AliPlayerView.class) == null);
        screen.resume();
    }

    @Test
    public void homeVideoFeedLikesSharesAndOpensGoodsAndStore() {
        // paused while a refresh runs, the feed starts no video until it resumes
        org.robolectric.android.controller.ActivityController<com.landanix.findsource.activities.HomeVideoListActivity> hidden = Robolectric.buildActivity(
                com.landanix.findsource.activities.HomeVideoListActivity.class, com.landanix.findsource.activities.HomeVideoListActivity.newIntent(RuntimeEnvironment.getApplication(), 0, 1, 1, 0, null)).setup();
        // The controller's activity is looked up directly because it was built without start, and
        // shown is set inside refreshWhilePaused.
        com.landanix.findsource.view.home.VideoListView quiet = find(hidden.get().getWindow().getDecorView(), com.landanix.findsource.view.home.VideoListView.class);
        // The feed's loadData serves as the reload run while the screen is paused.
        refreshWhilePaused(hidden, quiet, quiet::loadData);
        // Checked right after resume with no wait, so resuming must attach a player synchronously.
        assertNotNull(find(quiet, com.lansadex.player.view.AliPlayerView.class));

        // This runs after the paused-feed check, so that check ran without a login and everything
        // below runs signed in.
        login();
        Intent intent = com.landanix.findsource.activities.HomeVideoListActivity.newIntent(RuntimeEnvironment.getApplication(), 0, 1, 1, 0, null);
        Activity activity = start(com.landanix.findsource.activities.HomeVideoListActivity.class, intent);
        View root = activity.getWindow().getDecorView();
        waitFor("video shown", () -> root.findViewById(R.id.tv_like) != null
                && !((TextView) root.findViewById(R.id.tv_like)).getText().toString().isEmpty());
        TextView likes = (TextView) root.findViewById(R.id.tv_like);
        // The count is read only after the wait has seen it non-empty, so parseInt gets digits. A
        // like must then raise it by exactly one.
        int before = Integer.parseInt(likes.getText().toString());
        root.findViewById(R.id.iv_like).performClick();
        waitFor("liked", () -> String.valueOf(before + 1).equals(likes.getText().toString()));
        root.findViewById(R.id.iv_share).performClick();
        // Sharing fails in this test setup, and the check looks for the "分享失败" toast text.
        waitFor("share refused", () -> ShadowToast.getLatestToast() != null && "分享失败".equals(toastText()));
        root.findViewById(R.id.iv_store).performClick();
        // The store icon opens StoreDetailActivity with a store_id. Only the presence of store_id
        // is checked, because the id depends on which video comes first.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(StoreDetailActivity.class.getName(), store.getComponent().getClassName());
        assertNotNull(store.getStringExtra("store_id"));
        // The cart icon opens GoodsDetailActivity for the shown video.
        root.findViewById(R.id.iv_shoppingcar).performClick();
        Intent goods = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.landanix.findsource.activities.GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
    }

    /** Job 4: opened after the grid's third page, with or without its cards, the list's end loads the 31st video. */
    @Test
    public void homeVideoListOpenedDeepLoadsTheVideosThatFollow() {
        // Fetches the first 30 videos through the same HomeMiners call the app makes. The test
        // hands them in as cards, and JobSupport.call turns the callback into a return value.
        com.lansadex.android.framework.data.entity.BaseListData<com.landanix.findsource.model.home.VideoModel> first30 =
                call(o -> com.lansadex.android.framework.data.ZData.getMiner(com.landanix.findsource.service.HomeMiners.class).getVideos(3, 0, 1, 30, o));
        // Runs once with null cards, so the list must load three pages itself, and once with the
        // fetched cards. Both runs must reach the same 31st video.
        for (ArrayList<com.landanix.findsource.model.home.VideoModel> cards : java.util.Arrays.asList(null, first30.getLists())) {
            Intent intent = com.landanix.findsource.activities.HomeVideoListActivity.newIntent(RuntimeEnvironment.getApplication(), 3, 0, 3, 0, cards);
            Activity activity = start(com.landanix.findsource.activities.HomeVideoListActivity.class, intent);
            com.landanix.findsource.view.home.VideoListView feed =
                    find(activity.getWindow().getDecorView(), com.landanix.findsource.view.home.VideoListView.class);
            // Waits for all 30 videos and the RecyclerView, since the scroll needs an adapter.
            waitFor("the three pages", () -> feed.getData() != null && feed.getData().size() == 30
                    && find(feed, RecyclerView.class) != null);
            RecyclerView list = find(feed, RecyclerView.class);
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            // Scrolling to the end must add exactly one video, the 31st, which sits at index 30.
            waitFor("the 31st video", () -> feed.getData().size() == 31);
            // The 31st video's id must be "38", the id this test expects after the first 30.
            assertEquals("38", feed.getData().get(30).getVideoId());
        }
    }

    @Test
    public void homeTabFeedsCollectDownloadAndPage() {
        login();
        // Opened with no INDEX extra, so MainActivity shows its home tab, which holds
        // HomeMainView.
        Activity activity = start(com.landanix.findsource.MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), com.landanix.findsource.MainActivity.class));
        androidx.viewpager.widget.ViewPager pager = find(find(activity.getWindow().getDecorView(),
                com.landanix.findsource.view.home.HomeMainView.class), androidx.viewpager.widget.ViewPager.class);
        com.lansadex.android.framework.ui.viewpager.BasePagerAdapter pages = (com.lansadex.android.framework.ui.viewpager.BasePagerAdapter) pager.getAdapter();
        // getPageView returns the page view at index 3 of the pager adapter, which is the "推荐"
        // feed.
        com.landanix.findsource.view.home.VideoListView recommended = (com.landanix.findsource.view.home.VideoListView) pages.getPageView(activity, 3);
        // Four videos plus a bound download button show that the first item's controls exist.
        waitFor("推荐", () -> recommended.getData().size() == 4 && recommended.findViewById(R.id.download) != null);
        // the app going to the background pauses the video; back, it plays on
        android.app.Instrumentation host = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        View play = recommended.findViewById(R.id.iv_play);
        // Pausing the activity must show the play icon right away, with no waiting.
        host.callActivityOnPause(activity);
        assertEquals(View.VISIBLE, play.getVisibility());
        host.callActivityOnResume(activity);
        // After resume, a one-second idle lets playback restart, which hides the play icon again.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(View.GONE, play.getVisibility());
        View collect = recommended.findViewById(R.id.iv_collect);
        collect.performClick();
        waitFor("store collected", () -> collect.getVisibility() == View.GONE);
        // Sets the external storage state to mounted in the shadow environment, so the download
        // path sees mounted storage.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        recommended.findViewById(R.id.download).performClick();
        waitFor("download asked", () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
        // Confirms the download dialog. The toast prefix is then awaited, not the full path.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        awaitToast("资源已保存到：");

        pager.setCurrentItem(2);
        com.landanix.findsource.view.home.VideoListView followed = (com.landanix.findsource.view.home.VideoListView) pages.getPageView(activity, 2);
        // the page loaded empty beside 推荐; a pull refreshes it
        find(followed, in.srain.cube.views.ptr.PtrFrameLayout.class).autoRefresh();
        // Two videos are expected from the store collected above.
        waitFor("关注 holds the collected store's videos", () -> followed.getData().size() == 2);
        pager.setCurrentItem(1);
        com.landanix.findsource.view.home.VideoListView latest = (com.landanix.findsource.view.home.VideoListView) pages.getPageView(activity, 1);
        // Ten videos make the first page of "上新", and scrolling to the last item must bring the
        // total to 20.
        waitFor("上新 first page", () -> latest.getData().size() == 10);
        RecyclerView list = find(latest, RecyclerView.class);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitFor("上新 second page", () -> latest.getData().size() == 20);
    }

    @Test
    public void previewSwipesAndSavesTheShownImage() {
        ArrayList<String> images = new ArrayList<>();
        // Both image URLs point at the running server, so they only resolve while this test's
        // server is up.
        images.add(server.baseUrl() + "/files/g101_1.png");
        images.add(server.baseUrl() + "/files/g101_2.png");
        Intent intent = com.lansadex.textile.common.ui.image.PreviewImageActivity.createIntent(RuntimeEnvironment.getApplication(), images, 0);
        // Sets showDownload so the preview screen takes the download path, and btn_save is clicked
        // below.
        intent.putExtra("showDownload", true);
        Activity activity = start(com.lansadex.textile.common.ui.image.PreviewImageActivity.class, intent);
        androidx.viewpager.widget.ViewPager pager = (androidx.viewpager.widget.ViewPager) activity.findViewById(R.id.view_pager);
        // One pager page per image URL.
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // Waits until the second image is in ZImage's cache, so saving has a cached file to copy
        // for the page now shown.
        waitFor("image shown", () -> com.lansadex.android.framework.image.ZImage.getCachedFile(images.get(1)) != null);
        activity.findViewById(R.id.btn_save).performClick();
        // The toast is matched by prefix, because the saved path follows it.
        waitFor("saved", () -> ShadowToast.getLatestToast() != null && toastText().startsWith("图片已保存到："));
    }

    private Activity openMap(String storeId, String storeName) {
        // Waits for the store name so that the pager and its pages exist before switching to page
        // 3.
        StoreDetailActivity activity = openStore(storeId, null);
        waitFor("store loaded", () -> allText(activity.getWindow().getDecorView()).contains(storeName));
        ((androidx.viewpager.widget.ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(3);
        waitFor("information page", () -> find(activity.getWindow().getDecorView(), StoreInformationView.class) != null);
        // Clicking the address on the information page is what starts StoreMapActivity.
        find(activity.getWindow().getDecorView(), StoreInformationView.class).findViewById(R.id.tv_address).performClick();
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.landanix.findsource.activities.StoreMapActivity.class.getName(), map.getComponent().getClassName());
        // Starts the map with the recorded intent and sets shown, so later waits lay out the map
        // screen.
        return start(com.landanix.findsource.activities.StoreMapActivity.class, map);
    }

    @Test
    public void storeMapShowsTheShopAndOffersNavigation() {
        // Enables the GPS provider and feeds it a location before the map opens, so the screen has
        // a current position from the start.
        android.location.LocationManager lm = (android.location.LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.LOCATION_SERVICE);
        android.location.Location here = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        here.setLatitude(31.98);
        here.setLongitude(121.10);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(here);
        Activity map = openMap("1", "梦洁源头家纺");
        // Idles one and a half seconds so the map screen can place its marker and open the info
        // panel.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500));
        // markInfoDialog is a private field of the map activity, read by reflection to reach the
        // PopupWindow.
        android.widget.PopupWindow panel = org.robolectric.util.ReflectionHelpers.getField(map, "markInfoDialog");
        assertTrue(panel.isShowing());
        // The first "|"-separated segment of the panel's joined text is the shop name.
        assertEquals("梦洁叠石桥总店", allText(panel.getContentView()).split("\\|")[0]);
        panel.getContentView().findViewById(R.id.iv_navi).performClick();
        waitFor("navigation choice", () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && allText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("高德地图"));
        // the installed map apps are found and get the coordinates in full
        for (String app : new String[]{"com.baidu.BaiduMap", "com.autonavi.minimap", "com.tencent.map"}) {
            android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
            info.packageName = app;
            shadowOf(map.getPackageManager()).installPackage(info);
        }
        // Six decimal places per coordinate. Each helper must pass them into its URI unchanged,
        // not rounded.
        com.tencent.tencentmap.mapsdk.maps.model.LatLng to = new com.tencent.tencentmap.mapsdk.maps.model.LatLng(31.987654, 121.142345);
        com.landanix.findsource.tools.MapTools.navigateWithBaiduMap(map, to);
        // next, from JobSupport, returns the intent the helper just started on the map activity.
        assertEquals("baidumap://map/geocoder?location=31.987654,121.142345", next(map).getDataString());
        com.landanix.findsource.tools.MapTools.navigateWithAmap(map, to);
        assertTrue(next(map).getDataString().endsWith("&lat=31.987654&lon=121.142345&dev=1&style=0"));
        com.landanix.findsource.tools.MapTools.navigateWithTencentMap(map, to);
        assertTrue(next(map).getDataString().endsWith("&tocoord=31.987654,121.142345"));

        // Store 4 has no location, so opening its map must show the toast "店铺未提供定位信息" instead of a
        // marker.
        openMap("4", "柯桥源头布艺");
        waitFor("no located shop", () -> ShadowToast.getLatestToast() != null && "店铺未提供定位信息".equals(toastText()));
    }

    @Test
    public void takePhotoShootsCropsAndHandsTheImageBack() {
        // Grants the camera permission up front so the capture screen opens without a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        Activity activity = start(com.lansadex.textile.common.takephoto.TakePhotoActivity.class,
                com.lansadex.textile.common.takephoto.TakePhotoActivity.createIntent(new com.lansadex.textile.common.takephoto.bean.Point(), RuntimeEnvironment.getApplication()));
        waitFor("camera shown", () -> activity.findViewById(R.id.ib_shooting) != null);
        // Idles one second after the button appears, before shooting, to give the camera view time
        // to get ready.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        activity.findViewById(R.id.ib_shooting).performClick();
        // Finishing with RESULT_OK means capture and crop both ran and a result was set.
        waitFor("cropped photo handed back", () -> activity.isFinishing()
                && shadowOf(activity).getResultCode() == Activity.RESULT_OK);
        String uri = shadowOf(activity).getResultIntent().getStringExtra("key.uri");
        // The result carries a string URI under "key.uri". Its file must exist and be non-empty,
        // and the URI goes into the failure message.
        assertTrue(uri, new java.io.File(android.net.Uri.parse(uri).getPath()).length() > 0);
    }

    /** Job 32 from a page: its file input opens TakePhotoActivity; the picked, cropped file goes back to the page. */
    @Test
    public void h5FileInputPicksFromTheGalleryForThePage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        Intent intent = com.lansadex.textile.common.router.Router.resolveIntent(RuntimeEnvironment.getApplication(), server.baseUrl() + "/files/page.html");
        Activity page = start(com.lansadex.textile.common.h5.H5Activity.class, intent);
        android.webkit.WebView web = find(page.getWindow().getDecorView(), android.webkit.WebView.class);
        // One-element arrays let the callback lambdas store a value, since captured locals must be
        // effectively final.
        android.net.Uri[][] chosen = new android.net.Uri[1][];
        // X5 hands the system WebView's chooser call on to the page's chrome client
        boolean[] cancelled = new boolean[1];
        // The chooser callback records whether the page got null. Answering the started activity
        // with RESULT_CANCELED must send that null back.
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, value -> cancelled[0] = value == null, null));
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue("a cancelled pick answers the page", cancelled[0]);
        // A second chooser call starts TakePhotoActivity for a result, and the callback keeps the
        // returned URIs.
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, value -> chosen[0] = value, null));
        org.robolectric.shadows.ShadowActivity.IntentForResult photo = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(com.lansadex.textile.common.takephoto.TakePhotoActivity.class.getName(), photo.intent.getComponent().getClassName());

        // Runs the photo screen with the exact intent the page requested.
        Activity activity = start(com.lansadex.textile.common.takephoto.TakePhotoActivity.class, photo.intent);
        waitFor("camera shown", () -> activity.findViewById(R.id.iv_photo) != null);
        activity.findViewById(R.id.iv_photo).performClick();
        // peek leaves the intent queued. The gallery request is a chooser whose EXTRA_INTENT wraps
        // ACTION_PICK.
        Intent pick = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, ((Intent) pick.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // Returns a file URI to the test picture, as a gallery would.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(pickedPicture())));
        waitFor("cropped pick handed back", () -> activity.isFinishing() && shadowOf(activity).getResultCode() == Activity.RESULT_OK);
        // Hands TakePhotoActivity's result back to the page as its activity result, which fires
        // the stored callback.
        shadowOf(page).receiveResult(photo.intent, Activity.RESULT_OK, shadowOf(activity).getResultIntent());
        // The URI handed to the page must point into a "/crop/" path, so the page gets the cropped
        // copy and not the picked original.
        assertTrue(chosen[0][0].toString(), chosen[0][0].toString().contains("/crop/"));
    }

    /** A picture in the cache, as a gallery hands it over. */
    private static java.io.File pickedPicture() throws java.io.IOException {
        // A 40x30 ARGB_8888 bitmap written as PNG at quality 100 to a fixed cache path. Each call
        // overwrites the same file, and try-with-resources closes the stream before the file is
        // used.
        java.io.File picked = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picked)) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return picked;
    }

    /** Job 32 on a recreated (turned) screen: the restored camera page still picks, and a provider's content URI is cropped. */
    @Test
    public void takePhotoRecreatedPicksAProviderPicture() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        // setup() followed by recreate() puts the camera screen through a full restart before the
        // test touches it.
        Activity activity = Robolectric.buildActivity(com.lansadex.textile.common.takephoto.TakePhotoActivity.class,
                com.lansadex.textile.common.takephoto.TakePhotoActivity.createIntent(new com.lansadex.textile.common.takephoto.bean.Point(), RuntimeEnvironment.getApplication()))
                .setup().recreate().get();
        // Set by hand because this activity was built without start.
        shown = activity;
        waitFor("camera shown", () -> activity.findViewById(R.id.iv_photo) != null);
        activity.findViewById(R.id.iv_photo).performClick();
        Intent pick = shadowOf(activity).peekNextStartedActivityForResult().intent;
        // A content URI through FileProvider with the app's provider authority, unlike the file
        // URI used in the H5 test.
        android.net.Uri content = androidx.core.content.FileProvider.getUriForFile(RuntimeEnvironment.getApplication(),
                "com.landanix.findsource.provider", pickedPicture());
        // The recreated screen must still accept the pick result and finish with RESULT_OK.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(content));
        waitFor("cropped pick handed back", () -> activity.isFinishing() && shadowOf(activity).getResultCode() == Activity.RESULT_OK);
    }

    @Test
    public void h5PageBridgeReachesTheApp() throws Exception {
        // Router.resolveIntent builds the H5 intent for the server's test page.
        Intent intent = com.lansadex.textile.common.router.Router.resolveIntent(RuntimeEnvironment.getApplication(), server.baseUrl() + "/files/page.html");
        Activity activity = start(com.lansadex.textile.common.h5.H5Activity.class, intent);
        android.webkit.WebView web = find(activity.getWindow().getDecorView(), android.webkit.WebView.class);
        // The loaded URL is matched by prefix, since parameters may follow the page path.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith(server.baseUrl() + "/files/page.html"));
        // the page, which reaches the app, loads no plain http into an https page, and other sites open outside
        assertEquals(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        // A link to another page on the same server stays inside the WebView, so it is not
        // overridden.
        assertTrue(!shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.baseUrl() + "/files/next.html"));
        // A link to another site is overridden, and it is opened through an intent carrying that
        // exact URL.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://other.example/x"));
        assertEquals("https://other.example/x", shadowOf(activity).getNextStartedActivity().getDataString());
        // The "control" bridge object is called through reflection by method name, just as the
        // page would call it.
        Object control = shadowOf(web).getJavascriptInterface("control");
        control.getClass().getMethod("hudshow", String.class).invoke(control, "来自网页");
        waitFor("toast from the page", () -> ShadowToast.getLatestToast() != null && "来自网页".equals(toastText()));
        // A pushpage for ShopHomeActivity with store_id=2 must map to StoreDetailActivity and keep
        // the id.
        control.getClass().getMethod("pushpage", String.class, String.class).invoke(control, "ShopHomeActivity", "store_id=2");
        waitFor("store opened", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(StoreDetailActivity.class.getName(), store.getComponent().getClassName());
        assertEquals("2", store.getStringExtra("store_id"));
        // a link to the cart maps to the cart's registered route
        control.getClass().getMethod("pushpage", String.class, String.class).invoke(control, server.baseUrl() + "/ShoppingCartActivity.html", "from=h5");
        waitFor("cart opened", () -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(com.landanix.findsource.activities.ShoppingCartActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Copying text must end with the "已复制到剪贴板" toast.
        control.getClass().getMethod("copy", String.class).invoke(control, "DSQ-A1-108");
        awaitToast("已复制到剪贴板");
        // Two URL-encoded image addresses joined by "|||" must arrive as an "images" list of two
        // entries.
        control.getClass().getMethod("browseOrDownloadImage", String.class, String.class)
                .invoke(control, "functionGetBrowseImages", "http%3A%2F%2F127.0.0.1%2Fa.png|||http%3A%2F%2F127.0.0.1%2Fb.png");
        assertEquals(2, shadowOf(activity).getNextStartedActivity().getStringArrayListExtra("images").size());
        // The first argument "del" is the alert's id. Confirming the dialog must call back into
        // the page with that id and "1".
        control.getClass().getMethod("alertTip", String.class, String.class, String.class, String.class, String.class)
                .invoke(control, "del", "提示", "确定删除？", "取消", "删除");
        waitFor("alert", () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        assertEquals("javascript:onAlertClick('del','1')", shadowOf(web).getLastLoadedUrl());
        // goback finishes the activity at once, with no waiting.
        control.getClass().getMethod("goback", String.class).invoke(control, "10");
        assertTrue(activity.isFinishing());
    }
}
