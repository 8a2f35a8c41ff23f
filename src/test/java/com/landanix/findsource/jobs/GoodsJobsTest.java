/*
 * Drives the goods screens in Robolectric against a MallServer started and stopped around each
 * test: the market tabs, search, keyword and full goods lists, the category tab, image search,
 * goods detail with its files and upload codes, and the spec dialog. Each test builds its activity
 * with setup() and waits with waitFor until server data has reached the views. It then clicks and
 * checks either the next started intent or the server's own state. That state is read back through
 * the app's miners via call, with caching turned off where a cached answer would hide a change.
 * Only the detail and spec tests log in.
 */
package com.landanix.findsource.jobs;

import static com.landanix.findsource.JobSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.landanix.findsource.MainActivity;
import com.landanix.findsource.R;
import android.os.Environment;
import org.robolectric.shadows.ShadowEnvironment;
import com.lansadex.textile.common.ui.SimpleGridView;
import com.lansadex.textile.common.tools.FileTools;
import com.lansadex.textile.common.router.Router;
import com.landanix.findsource.activities.GoodsUploadCodeTipActivity;
import com.landanix.findsource.activities.GoodsImageListActivity;
import android.app.Activity;
import com.landanix.findsource.activities.GoodsDetailActivity;
import com.landanix.findsource.activities.GoodsListActivity;
import com.landanix.findsource.activities.HomeVideoListActivity;
import com.landanix.findsource.activities.OrderCommitActivity;
import com.landanix.findsource.activities.SearchActivity;
import com.landanix.findsource.activities.SearchResultActivity;
import com.landanix.findsource.activities.StoreDetailActivity;
import com.landanix.findsource.model.goods.CartGoods;
import com.landanix.findsource.model.goods.CartStore;
import com.landanix.findsource.model.goods.GoodsDetail;
import com.landanix.findsource.model.goods.GoodsModel;
import com.landanix.findsource.service.GoodsMiners;
import com.landanix.findsource.view.goods.GoodsListView;
import com.landanix.findsource.view.goods.GoodsSpecsSelectLayout2;
import com.landanix.findsource.view.goods.GoodsSpecsSelectLayout3;
import com.landanix.findsource.view.goods.ImageSearchResultListView;
import com.landanix.findsource.view.home.HomeListView;
import com.huantansheng.easyphotos.EasyPhotos;
import com.lansadex.textile.common.ui.CountView;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.PopupWindow;
import org.robolectric.shadows.ShadowDialog;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import com.lansadex.android.framework.data.DataMiner;
import com.lansadex.android.framework.data.ZData;
import com.lansadex.android.framework.ui.viewpager.ZViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import mallserver.MallServer;

/**
 * Goods jobs (home market grid, search, goods lists, categories, image search, goods detail,
 * spec and quantity), run through the app's own screens against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class GoodsJobsTest {

    /**
     * One server per test; the image search reads its baseUrl to download a goods picture.
     */
    private MallServer server;

    @Before
    public void setUp() {
        server = startServer();
    }

    @After
    public void tearDown() {
        stopServer(server);
    }

    /** Job 3: the 市场 page shows area tabs from the mall settings and that area's store videos. */
    @Test
    public void homeMarketShowsAreaTabsAndOpensVideosAndStores() {
        // Built without an intent. The pager is still set to item 0 before HomeListView is looked
        // up.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = activity.findViewById(android.R.id.content);
        find(root, ZViewPager.class).setCurrentItem(0);
        HomeListView home = find(root, HomeListView.class);
        // Waits for three area tabs and the first area's five videos; the first tab must also be
        // the selected one.
        waitFor("tabs and first area", () -> find(home, TabLayout.class) != null
                && find(home, TabLayout.class).getTabCount() == 3 && home.getData().size() == 5);
        TabLayout tabs = find(home, TabLayout.class);
        assertEquals("叠石桥市场", tabs.getTabAt(0).getText().toString());
        assertEquals(0, tabs.getSelectedTabPosition());
        // Selecting tab 1 reloads the list for that area, with two videos, the first from 志浩家居服.
        tabs.getTabAt(1).select();
        waitFor("志浩 videos", () -> home.getData().size() == 2
                && "志浩家居服".equals(home.getData().get(0).getStoreName()));
        RecyclerView list = layout(home.getRecyclerView());
        // the header row comes first, then the cards
        View card = list.findViewHolderForAdapterPosition(1).itemView;
        assertTrue(allText(card), allText(card).contains("志浩家居服"));
        // The store image opens StoreDetailActivity for store 3. A tap elsewhere on the card opens
        // the video list with acId 2 and the area's two videos as a parcelable list.
        card.findViewById(R.id.iv_store).performClick();
        Intent store = next(activity);
        assertEquals(StoreDetailActivity.class.getName(), store.getComponent().getClassName());
        assertEquals("3", store.getStringExtra("store_id"));
        card.performClick();
        Intent videos = next(activity);
        assertEquals(HomeVideoListActivity.class.getName(), videos.getComponent().getClassName());
        assertEquals("2", videos.getStringExtra("acId"));
        assertEquals(2, videos.getParcelableArrayListExtra("list").size());
        // 微供市场 has 31 videos: the grid's end loads the next ten
        tabs.getTabAt(2).select();
        waitFor("微供 page 1", () -> home.getData().size() == 10);
        scrollToEnd(home.getRecyclerView());
        // Waiting for exactly 20, rather than at least 20, also shows that page 2 was appended
        // only once.
        waitFor("微供 page 2", () -> home.getData().size() == 20);
    }

    /** Scrolls a list to its last row (the load-more footer) and lays it out. */
    private static void scrollToEnd(RecyclerView list) {
        // getItemCount() - 1 is the footer's position. scrollToPosition only records the target,
        // and the layout that follows moves the list and binds the footer.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        layout(list);
    }

    private static String names(List<GoodsModel> goods) {
        StringBuilder b = new StringBuilder();
        // Joins goods common ids with commas, so ids 104, 101 and 102 become "104,101,102", the
        // form the sort and range checks compare against.
        for (GoodsModel g : goods) b.append(b.length() > 0 ? "," : "").append(g.getGoodsCommonId());
        return b.toString();
    }

    /** Job 5: hot keys of the chosen type; a keyword opens goods or stores; an empty one is refused. */
    @Test
    public void searchPageHotKeysTypeSwitchAndKeyword() {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class,
                SearchActivity.newIntent(RuntimeEnvironment.getApplication(), true)).setup().get();
        View hot = activity.findViewById(R.id.hot_key_view);
        // allText joins texts with |, so the check sees the hot keys in order.
        waitFor("goods hot keys", () -> allText(hot).contains("四件套|被芯"));
        // Searching with an empty field shows a toast and starts nothing, so next returns null.
        activity.findViewById(R.id.tv_search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入搜索关键词", toastText());
        assertEquals(null, next(activity));
        ((EditText) activity.findViewById(R.id.search_edit)).setText(" 睡衣 ");
        // The keyword was typed with spaces around it; the intent carries it trimmed as 睡衣, under
        // keywords.
        activity.findViewById(R.id.tv_search).performClick();
        Intent goods = next(activity);
        assertEquals(GoodsListActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("睡衣", goods.getStringExtra("keywords"));
        // switch to stores through the type popup
        activity.findViewById(R.id.tv_search_type).performClick();
        // Robolectric records the latest popup on the application's shadow. Its tv_store entry
        // switches the search type to stores and reloads the hot keys.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.tv_store).performClick();
        waitFor("store hot keys", () -> allText(hot).contains("南通|叠石桥") && !allText(hot).contains("四件套"));
        assertEquals("店铺", ((TextView) activity.findViewById(R.id.tv_search_type)).getText().toString());
        View key = null;
        ViewGroup keys = hot.findViewById(R.id.key_word_layout);
        // Looks for the 志浩 key by its text, keeping the last match. If none matches, key stays
        // null and the click below fails.
        for (int i = 0; i < keys.getChildCount(); i++) {
            if ("志浩".equals(((TextView) keys.getChildAt(i)).getText().toString())) key = keys.getChildAt(i);
        }
        key.performClick();
        Intent stores = next(activity);
        // The store search opens an activity whose class name ends in StoreListActivity and passes
        // the keyword under keyword, not keywords as for goods.
        assertTrue(stores.toString(), stores.getComponent().getClassName().endsWith("StoreListActivity"));
        assertEquals("志浩", stores.getStringExtra("keyword"));
    }

    /** Job 6: keyword results, price sort both ways, the price range and its wrong-way refusal. */
    @Test
    public void goodsListSortsAndFiltersByPrice() {
        GoodsListActivity activity = Robolectric.buildActivity(GoodsListActivity.class,
                GoodsListActivity.newIntent(RuntimeEnvironment.getApplication(), "四件套")).setup().get();
        GoodsListView list = (GoodsListView) activity.findViewById(R.id.list);
        // 四件套 matches three goods.
        waitFor("keyword results", () -> list.getData() != null && list.getData().size() == 3);
        // The first tap sorts by price upward and the second downward, each checked against the
        // order of ids.
        activity.findViewById(R.id.tv_sort_price).performClick();
        waitFor("price up", () -> "104,101,102".equals(names(list.getData())));
        activity.findViewById(R.id.tv_sort_price).performClick();
        waitFor("price down", () -> "102,101,104".equals(names(list.getData())));
        ((EditText) activity.findViewById(R.id.et_min_price)).setText("300");
        ((EditText) activity.findViewById(R.id.et_max_price)).setText("100");
        // A minimum above the maximum is refused with a toast before any request is made.
        activity.findViewById(R.id.tv_price_ok).performClick();
        assertEquals("最低价不能高于最高价", toastText());
        ((EditText) activity.findViewById(R.id.et_min_price)).setText("100");
        ((EditText) activity.findViewById(R.id.et_max_price)).setText("300");
        // A range of 100 to 300 leaves goods 101 and 104.
        activity.findViewById(R.id.tv_price_ok).performClick();
        waitFor("price range", () -> "101,104".equals(names(list.getData())));
        // with no keyword every goods on sale is listed; a row opens its detail
        GoodsListActivity all = Robolectric.buildActivity(GoodsListActivity.class,
                GoodsListActivity.newIntent(RuntimeEnvironment.getApplication(), "", "全部")).setup().get();
        GoodsListView allList = (GoodsListView) all.findViewById(R.id.list);
        waitFor("first page", () -> allList.getData() != null && allList.getData().size() == 10);
        // the list's end asks for page 2, empty here: paging stops and page 1 is not repeated
        RecyclerView.Adapter<?> rows = allList.getRecyclerView().getAdapter();
        // Ten data rows plus the footer make 11 adapter items. Once page 2 comes back empty, the
        // footer goes and 10 remain, while the data still holds ten, so page 1 was not appended
        // again.
        assertEquals("ten rows and the load-more footer", 11, rows.getItemCount());
        scrollToEnd(allList.getRecyclerView());
        waitFor("page 2 answered, footer gone", () -> rows.getItemCount() == 10);
        assertEquals(10, allList.getData().size());
        // The first row is laid out before it is tapped, and the tap opens GoodsDetailActivity.
        layout(allList.getRecyclerView()).findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(GoodsDetailActivity.class.getName(), next(all).getComponent().getClassName());
    }

    /** Job 7: the category tree, the left list moving the right one, a sub-category opening its goods. */
    @Test
    public void categoryTabKeepsListsInStepAndOpensGoods() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // INDEX "1" makes MainActivity open on the tab that holds rv_left and rv_right.
        intent.putExtra("INDEX", "1");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        waitFor("categories", () -> activity.findViewById(R.id.rv_left) != null
                && ((RecyclerView) activity.findViewById(R.id.rv_left)).getAdapter().getItemCount() == 3);
        RecyclerView left = layout((RecyclerView) activity.findViewById(R.id.rv_left));
        RecyclerView right = layout((RecyclerView) activity.findViewById(R.id.rv_right));
        // The right list holds one section per left entry, three in all.
        assertEquals(3, right.getAdapter().getItemCount());
        assertTrue(allText(left), allText(left).contains("床上用品|家居服饰|布艺面料"));
        // Tapping the second left entry is what moves the right list to its section.
        left.findViewHolderForAdapterPosition(1).itemView.performClick();
        // a short right pane, so it can scroll
        right.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        // A right pane 100 pixels tall is shorter than its content, so after the tap position 1
        // can be the first visible row.
        right.layout(0, 0, 800, 100);
        androidx.recyclerview.widget.LinearLayoutManager lm = (androidx.recyclerview.widget.LinearLayoutManager) right.getLayoutManager();
        assertEquals(1, lm.findFirstVisibleItemPosition());
        ViewGroup cells = (ViewGroup) right.findViewHolderForAdapterPosition(1).itemView;
        assertTrue(allText(cells), allText(cells).contains("睡衣|浴袍"));
        // Child 1 of the section is 浴袍, and it opens the goods list with gc_id 22 and that title.
        cells.getChildAt(1).performClick();
        Intent goods = next(activity);
        assertEquals(GoodsListActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("22", goods.getStringExtra("gc_id"));
        assertEquals("浴袍", goods.getStringExtra("title"));
    }

    /** Job 8: a picked picture from the category tab is uploaded and the matching goods shown. */
    @Test
    public void imageSearchFindsTheGoodsOfThePicture() throws Exception {
        File picture = File.createTempFile("pick", ".png");
        // The picture is one of the server's own goods images, downloaded through baseUrl, so the
        // search can match it to goods 104.
        try (InputStream in = new URL(server.baseUrl() + "/files/g104_2.png").openStream()) {
            Files.write(picture.toPath(), readAll(in));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("INDEX", "1");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        waitFor("category page", () -> activity.findViewById(R.id.iv_img_search) != null);
        // The path is handed to EasyPhotos before the search icon is tapped, and running the
        // looper lets the result reach the page and start SearchResultActivity.
        EasyPhotos.addPickedPaths(picture.getPath());
        activity.findViewById(R.id.iv_img_search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent search = next(activity);
        assertEquals(SearchResultActivity.class.getName(), search.getComponent().getClassName());
        SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class, search).setup().get();
        ImageSearchResultListView list = find(result.findViewById(android.R.id.content), ImageSearchResultListView.class);
        // Exactly one match, goods common id 104.
        waitFor("matches", () -> list.getData() != null && list.getData().size() == 1);
        assertEquals("104", list.getData().get(0).getGoodsCommonId());
        // Tapping the match (adapter position 1, below the header) opens its detail, and the
        // list lays out again with the tapped row redrawn.
        RecyclerView rows = find(list, RecyclerView.class);
        row(rows, 1).performClick();
        Intent detail = next(result);
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(list.getData().get(0).getGoodsId(), detail.getStringExtra("goods_id"));
        layout(rows);
        idle();
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // read returns -1 at the end of the stream, and for a non-empty buffer it blocks rather
        // than return 0, so the loop stops only at the end.
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private GoodsDetailActivity openDetail(String goodsId) {
        GoodsDetailActivity activity = Robolectric.buildActivity(GoodsDetailActivity.class,
                GoodsDetailActivity.createIntent(RuntimeEnvironment.getApplication(), goodsId)).setup().get();
        // The store name is filled only once the detail request has answered, so a non-empty name
        // shows the page is ready.
        waitFor("detail", () -> activity.findViewById(R.id.tv_collect_bottom) != null
                && activity.findViewById(R.id.tv_store_name) != null
                && ((TextView) activity.findViewById(R.id.tv_store_name)).getText().length() > 0);
        return activity;
    }

    private int collected(String goodsId) {
        GoodsDetail detail = call(o -> {
            // Asks the server again for the detail. Caching is switched off on this miner so that
            // a collect or uncollect made just before is seen rather than an earlier answer.
            DataMiner m = ZData.getMiner(GoodsMiners.class).getGoodsDetail(goodsId, o);
            m.setCacheEnabled(false);
            return m;
        });
        // The test expects 1 after collecting and 0 after uncollecting.
        return detail.getGoodsInfo().getIsCollection();
    }

    /** Job 9: front page, second page, collect / uncollect on the server, customer service. */
    @Test
    public void goodsDetailShowsBothPagesCollectsAndOffersService() {
        login();
        // The checks that follow expect the title, the price 129 and the store name from this
        // goods' detail.
        GoodsDetailActivity activity = openDetail("10401");
        View root = activity.findViewById(android.R.id.content);
        assertTrue(allText(root), allText(root).contains("加厚磨毛四件套 冬季保暖"));
        assertTrue(allText(root), allText(root).contains("129"));
        assertEquals("锦绣床品批发", ((TextView) activity.findViewById(R.id.tv_store_name)).getText().toString());
        // the video plays on its page and stops when the first image is swiped to
        com.landanix.findsource.view.goods.GoodsDetailSlider slider = find(root, com.landanix.findsource.view.goods.GoodsDetailSlider.class);
        waitFor("video plays", slider::isPlayingVideo);
        androidx.viewpager.widget.ViewPager images = find(slider, androidx.viewpager.widget.ViewPager.class);
        images.setCurrentItem(images.getCurrentItem() + 1);
        idle();
        assertTrue(!slider.isPlayingVideo());
        TextView collect = (TextView) activity.findViewById(R.id.tv_collect_bottom);
        assertEquals("收藏", collect.getText().toString());
        // The same button toggles. Each toggle is checked first on its label and then on the
        // server through collected.
        activity.findViewById(R.id.rl_collect_bottom).performClick();
        waitFor("collected", () -> "已收藏".equals(collect.getText().toString()));
        assertEquals(1, collected("10401"));
        activity.findViewById(R.id.rl_collect_bottom).performClick();
        waitFor("uncollected", () -> "收藏".equals(collect.getText().toString()));
        assertEquals(0, collected("10401"));
        activity.findViewById(R.id.rl_service_bottom).performClick();
        // The service button shows a dialog listing the phone line and a WeChat entry. Row 0
        // starts ACTION_DIAL with a tel: URI.
        Dialog service = ShadowDialog.getLatestDialog();
        assertTrue(service.isShowing());
        RecyclerView menu = layout(find(service.getWindow().getDecorView(), RecyclerView.class));
        assertEquals("拨打电话 13900000002|微信客服", allText(menu));
        menu.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent dial = next(activity);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000002", dial.getDataString());
        // pull up to the second page: attributes and body
        View pull = activity.findViewById(R.id.pull_layout);
        // A 20000-pixel tall layout leaves room for the drag below.
        pull.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        pull.layout(0, 0, 1080, 20000);
        long t = android.os.SystemClock.uptimeMillis();
        // Down at y 19000, moves to 18900, 18000 and 17000, then up at 17000: a 2000-pixel upward
        // drag that must bring up the second page.
        int[][] moves = {{android.view.MotionEvent.ACTION_DOWN, 19000}, {android.view.MotionEvent.ACTION_MOVE, 18900},
                {android.view.MotionEvent.ACTION_MOVE, 18000}, {android.view.MotionEvent.ACTION_MOVE, 17000},
                {android.view.MotionEvent.ACTION_UP, 17000}};
        for (int[] m : moves) {
            // Each event is stamped 50 ms after the one before and recycled once it has been
            // dispatched.
            android.view.MotionEvent ev = android.view.MotionEvent.obtain(t, t += 50, m[0], 500, m[1], 0);
            pull.dispatchTouchEvent(ev);
            ev.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        com.landanix.findsource.view.goods.GoodsDetailBehindView behind = find(root, com.landanix.findsource.view.goods.GoodsDetailBehindView.class);
        RecyclerView attrs = layout(behind.findViewById(R.id.recycler_view));
        // The second page lists two attributes, one of them 适用季节.
        assertEquals(2, attrs.getAdapter().getItemCount());
        assertTrue(allText(attrs), allText(attrs).contains("适用季节"));
        // back goes up to the first page and keeps the screen open
        activity.onBackPressed();
        // Back on the second page returns to the first and removes GoodsDetailBehindView instead
        // of finishing the activity.
        assertTrue(!activity.isFinishing() && find(root, com.landanix.findsource.view.goods.GoodsDetailBehindView.class) == null);
    }

    /** Jobs 11 and 12: the goods' files by section, the checked ones saved; the upload codes open their tip. */
    @Test
    public void goodsFilesAreSavedAndUploadCodesOpenTheirTips() {
        Activity app = Robolectric.setupActivity(Activity.class);
        // Router turns the app href into an intent started from a plain activity. next(app) takes
        // that intent to build the file page for goods_common_id 101.
        Router.navigateAppHref(app, "GoodsImageListActivity?goods_common_id=101");
        GoodsImageListActivity activity = Robolectric.buildActivity(GoodsImageListActivity.class, next(app)).setup().get();
        View content = activity.findViewById(R.id.fl_list);
        // three images, two videos (its own and a store video), two detail images, each under a header
        waitFor("sections", () -> find(content, RecyclerView.class) != null
                && find(content, RecyclerView.class).getAdapter().getItemCount() == 10);
        // Ten rows: 3 images, 2 videos and 2 detail images make seven, plus a header for each of
        // the three sections.
        RecyclerView list = find(content, RecyclerView.class);
        TextView download = (TextView) activity.findViewById(R.id.tv_download);
        download.performClick();
        // Downloading with nothing checked is refused with a toast.
        assertEquals("请选择要下载的素材", toastText());
        // Row 0 is the image section header, which selects its three images and then offers 取消全选.
        // Row 5 is the first video, because row 4 is that section's header, so the button reads
        // 下载(4).
        row(list, 0).performClick();
        row(list, 5).performClick();
        assertEquals("下载(4)", download.getText().toString());
        assertTrue(allText(row(list, 0)), allText(row(list, 0)).contains("商品图片（3）|取消全选"));
        // Robolectric reports external storage as mounted, and the wait expects four files in the
        // directory that FileTools resolves for /download.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(FileTools.resolvePath("/download"));
        download.performClick();
        waitFor("four files saved", () -> dir.list() != null && dir.list().length == 4);

        // The title bar entry opens a dialog with a grid of six upload codes.
        withText(activity.getTitleBar(), "上传码").performClick();
        waitFor("upload codes", () -> ShadowDialog.getLatestDialog() != null
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), SimpleGridView.class) != null);
        ViewGroup grid = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), SimpleGridView.class);
        waitFor("six codes", () -> allText(grid).equals("淘宝|拼多多|抖店|1688|快手小店|微店"));
        // Cell 1, the second platform in the grid, opens its tip page, which names that platform.
        grid.getChildAt(1).performClick();
        Intent tip = next(activity);
        Activity tipPage = Robolectric.buildActivity(GoodsUploadCodeTipActivity.class, tip).setup().get();
        assertTrue(allText(tipPage.getWindow().getDecorView()).contains("如何把商品上传到拼多多"));
    }

    /** Job 10: counts per spec within stock, the total, add to cart on the server, buy now, no stock. */
    @Test
    public void specDialogAddsToCartAndBuys() {
        login();
        GoodsDetailActivity activity = openDetail("10101");
        activity.findViewById(R.id.tv_add).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View sheet = dialog.getWindow().getDecorView();
        waitFor("spec rows", () -> find(sheet, GoodsSpecsSelectLayout3.class) != null);
        GoodsSpecsSelectLayout3 sizes = find(sheet, GoodsSpecsSelectLayout3.class);
        ViewGroup rows = sizes.findViewById(R.id.flow_layout);
        CountView small = rows.getChildAt(0).findViewById(R.id.count_view);
        CountView big = rows.getChildAt(1).findViewById(R.id.count_view);
        // Two taps on the first size's child 2 and one on the second size's raise the count to 3,
        // and the total shown must include 627.
        small.getChildAt(2).performClick();
        small.getChildAt(2).performClick();
        big.getChildAt(2).performClick();
        String total = ((TextView) sheet.findViewById(R.id.tv_buy_info)).getText().toString();
        assertTrue(total, total.contains("3") && total.contains("627"));
        // the out-of-stock size of 浅灰 cannot be chosen
        GoodsSpecsSelectLayout2 colours = find(sheet, GoodsSpecsSelectLayout2.class);
        ViewGroup colourRow = colours.findViewById(R.id.flow_layout);
        // Choosing the second colour disables the first size and hides its counter, while the
        // second size stays enabled.
        colourRow.getChildAt(1).performClick();
        waitFor("1.5m of 浅灰 disabled", () -> !rows.getChildAt(0).isEnabled()
                && rows.getChildAt(0).findViewById(R.id.count_view).getVisibility() != View.VISIBLE);
        assertTrue(rows.getChildAt(1).isEnabled());
        sheet.findViewById(R.id.tv_add).performClick();
        waitFor("dialog closed", () -> !dialog.isShowing());
        // The cart is read back from the server through getCart. Each line prints as goods id x
        // count, so "10101x2 10102x1 " means the two sizes went in as separate goods ids with
        // their counts.
        List<CartStore> cart = ((com.landanix.findsource.model.goods.CartDataModel) call(o -> ZData.getMiner(GoodsMiners.class).getCart(o))).getLists();
        StringBuilder rowsText = new StringBuilder();
        for (CartStore store : cart) for (CartGoods g : store.getGoodsList()) rowsText.append(g.getGoodsId()).append('x').append(g.getGoodsNum()).append(' ');
        assertEquals("10101x2 10102x1 ", rowsText.toString());
        // buy now opens the order form with the chosen goods
        activity.findViewById(R.id.tv_buy).performClick();
        Dialog buy = ShadowDialog.getLatestDialog();
        View buySheet = buy.getWindow().getDecorView();
        // 浅灰 is still chosen: one of its 1.8m
        ViewGroup buyRows = find(buySheet, GoodsSpecsSelectLayout3.class).findViewById(R.id.flow_layout);
        ((CountView) buyRows.getChildAt(1).findViewById(R.id.count_view)).getChildAt(2).performClick();
        // The buy sheet still has the second colour chosen. One of its second size is added, and
        // the order form receives goodsIds containing 10104.
        buySheet.findViewById(R.id.tv_buy).performClick();
        Intent order = next(activity);
        assertEquals(OrderCommitActivity.class.getName(), order.getComponent().getClassName());
        assertTrue(order.getExtras().toString(), order.getStringExtra("goodsIds").contains("10104"));
    }
}
