/*
 * Drives the list data views end to end against a MallServer started for each test.
 * GoodsSearchListView pages a keyword search through GoodsMiners, and LettersView builds a header
 * over a two-column grid from miners that run local jobs. Each test sets a view as the activity's
 * content and calls loadData. It then advances the main looper through waitFor until the adapter
 * counts or the visible text reach the expected state. setUp points Config.API_HOST at the server
 * and initialises ZData, then installs the static loadingViewCreator, which tearDown clears.
 */
package com.lansadex.android.framework.ui.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landanix.findsource.model.goods.GoodsModel;
import com.landanix.findsource.service.GoodsMiners;
import com.lansadex.android.framework.data.DataMiner;
import com.lansadex.android.framework.data.DataMinerGroup;
import com.lansadex.android.framework.data.NetworkError;
import com.lansadex.android.framework.data.ZData;
import com.lansadex.android.framework.data.entity.BaseDataEntity;
import com.lansadex.android.framework.ui.recyclerview.RecyclerViewBaseAdapter;
import com.lansadex.android.framework.ui.recyclerview.SimpleViewHolder;
import com.lansadex.textile.common.config.Config;
import com.lansadex.textile.common.config.ZDefaultParamProvider;
import com.lansadex.textile.common.loadingview.ZLoadingView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import mallserver.MallServer;

/**
 * The list data views as the app's screens use them: a paged goods search against the server
 * stand-in (first load, pull to refresh, load more until an empty page), a header list on local
 * jobs in a grid, and the loading view's empty and error states.
 */
@RunWith(RobolectricTestRunner.class)
public class DataViewsTest {

    private MallServer server;
    private Activity activity;

    @Before
    public void setUp() {
        server = MallServer.start(0);
        // API_HOST is static, so each test sets it to the address of the server it just started.
        Config.API_HOST = server.baseUrl();
        ZData.init(RuntimeEnvironment.getApplication(), new ZDefaultParamProvider("default"));
        // Resets the static member key, so no key set elsewhere carries into these requests.
        ZData.setMemberKey(null);
        // as BaseApplication installs it
        SimpleDataView.loadingViewCreator = ZLoadingView::new;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
        // loadingViewCreator is static; clearing it keeps this class's creator out of other test
        // classes.
        SimpleDataView.loadingViewCreator = null;
    }

    /** A goods search list written as the app writes its list views: two goods a page. */
    static class GoodsSearchListView extends PTRListDataView<GoodsModel> {
        final String keyword;
        /**
         * The page number of the latest request. createRefreshMiner sets it to 1, and
         * createDataMiner raises it before each load-more. So after the first load it is 1, and
         * the first load-more asks for page 2.
         */
        int page = 1;

        GoodsSearchListView(Context context, String keyword) {
            super(context);
            this.keyword = keyword;
        }

        private DataMiner search(DataMiner.DataMinerObserver observer) {
            ArrayMap<String, String> filter = new ArrayMap<>();
            filter.put("keywords", keyword);
            // Asks for the current page of the keyword search with a page size of 2.
            DataMiner miner = ZData.getMiner(GoodsMiners.class).searchGoods(filter, page, 2, observer);
            // Turns the miner's loading flag off; the tests check the data view's own loading view
            // instead.
            miner.setShowLoading(false);
            return miner;
        }

        @Override
        protected DataMiner createRefreshMiner(DataMiner.DataMinerObserver observer) {
            page = 1;
            return search(observer);
        }

        @Override
        protected DataMiner createDataMiner(DataMiner.DataMinerObserver observer) {
            page++;
            return search(observer);
        }

        @Override
        protected ArrayList<GoodsModel> extractData(DataMiner miner) {
            // A GoodsListEntity carries the goods inside its response data; any other data goes
            // through the base class's extraction.
            if (miner.getData() instanceof GoodsMiners.GoodsListEntity) {
                return ((GoodsMiners.GoodsListEntity) miner.getData()).getResponseData().getLists();
            }
            return super.extractData(miner);
        }

        @Override
        protected RecyclerViewBaseAdapter<GoodsModel, ?> createAdapter() {
            return new RecyclerViewBaseAdapter<GoodsModel, SimpleViewHolder>() {
                @Override
                protected SimpleViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
                    TextView item = new TextView(parent.getContext());
                    // taller than half the screen, so a page of two reaches past the bottom
                    item.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, 300));
                    return new SimpleViewHolder(item);
                }

                @Override
                protected void onBindItemViewHolder(SimpleViewHolder holder, GoodsModel item, int position) {
                    ((TextView) holder.itemView).setText(item.getGoodsName());
                }
            };
        }
    }

    /** One header bound from its own miner, then the list; items in two columns. */
    static class LettersView extends PTRHeaderListDataView<String> {
        String clicked;
        /**
         * Stays -1 until the item click listener first fires.
         */
        int clickedPosition = -1;

        LettersView(Context context) {
            super(context);
            setGridLayout(2);
            // Load-more is off, so this list never asks for a second page.
            setCanLoadMore(false);
            setRefreshStrategy(1);
        }

        /**
         * Builds a miner whose data comes from the given local job rather than a network request,
         * and which reports to the observer.
         */
        private static DataMiner localJob(DataMiner.DataMinerLocalJob job, DataMiner.DataMinerObserver observer) {
            DataMiner.DataMinerBuilder builder = new DataMiner.DataMinerBuilder();
            builder.setLocalJob(job);
            builder.setObserver(observer);
            return builder.build();
        }

        @Override
        protected int getHeaderCount() {
            return 1;
        }

        @Override
        protected View createHeaderView(int headerIndex) {
            return new TextView(getContext());
        }

        @Override
        protected DataMiner createHeaderMiner(int headerIndex, DataMiner.DataMinerObserver observer) {
            return localJob(() -> {
                BaseDataEntity<String> title = new BaseDataEntity<>();
                title.setResponseData("letters");
                return title;
            }, observer);
        }

        @Override
        protected DataMiner createDependentMiner(DataMiner fetchMiner, DataMiner.DataMinerObserver observer) {
            // Supplies the three items a, b and c as the list's data.
            return localJob(() -> {
                BaseDataEntity<ArrayList<String>> letters = new BaseDataEntity<>();
                letters.setResponseData(new ArrayList<>(Arrays.asList("a", "b", "c")));
                return letters;
            }, observer);
        }

        @Override
        protected DataMiner createContentMiner(DataMiner.DataMinerObserver observer) {
            return null;
        }

        /**
         * headerIndex also picks the header's miner out of the group, so header 0 reads miner 0.
         */
        @Override
        @SuppressWarnings("unchecked")
        protected void bindHeader(int headerIndex, View headerView, DataMinerGroup result) {
            ((TextView) headerView).setText(((BaseDataEntity<String>) result.getMiner(headerIndex).getData()).getResponseData());
        }

        @Override
        protected RecyclerViewBaseAdapter<String, ?> newAdapter() {
            RecyclerViewBaseAdapter<String, SimpleViewHolder> adapter = new RecyclerViewBaseAdapter<String, SimpleViewHolder>() {
                @Override
                protected SimpleViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
                    return new SimpleViewHolder(new TextView(parent.getContext()));
                }

                @Override
                protected void onBindItemViewHolder(SimpleViewHolder holder, String item, int position) {
                    ((TextView) holder.itemView).setText(item);
                }
            };
            // Records the clicked item and its position. The header test expects position 0 for
            // the first item under the header.
            adapter.setOnItemClickListener((itemView, entity, position) -> {
                clicked = entity;
                clickedPosition = position;
            });
            return adapter;
        }
    }

    /** Runs the main looper, a frame at a time, until the condition holds. */
    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // At most 1000 rounds, each advancing the looper clock by 16 ms and sleeping 5 ms of real
        // time. That allows up to 16 s of looper time before it fails with "timed out waiting for"
        // and the description.
        for (int i = 0; i < 1000; i++) {
            // Advancing the clock by 16 ms, about one frame, lets posts delayed by up to that much
            // come due and run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(5);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    private <V extends View> V show(V view) {
        // Being the content view gets the data view attached and laid out before its data arrives.
        activity.setContentView(view);
        return view;
    }

    private static RecyclerView recyclerView(PTRListDataView<?> view) {
        return view.getRecyclerView();
    }

    private static boolean hasText(View view, String text) {
        // contentEquals compares with any CharSequence. A match counts only if the view and all
        // its ancestors are visible, so text in a hidden view is not found.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Scrolls to the end, where the load-more footer comes into view and asks for a page. */
    private static void scrollToEnd(PTRListDataView<?> view) throws InterruptedException {
        RecyclerView rv = recyclerView(view);
        // Waits until no layout is pending and no item animation is running, so the scroll acts on
        // the list as it now stands.
        waitFor("a settled list", () -> !rv.isLayoutRequested() && !rv.getItemAnimator().isRunning());
        // 100000 pixels is far beyond the height of these pages, so the list scrolls as far as it
        // can, bringing its last row into view.
        rv.scrollBy(0, 100000);
    }

    @Test
    public void firstLoadThenLoadMoreUntilAnEmptyPage() throws InterruptedException {
        GoodsSearchListView view = show(new GoodsSearchListView(activity, "四件套"));
        view.loadData();
        // the load-more footer follows the page
        waitFor("the first page", () -> view.getAdapter().getDataCount() == 2 && view.getAdapter().getItemCount() == 3);
        // Once data has been shown, the loading view is GONE.
        assertEquals(View.GONE, ((View) view.loadingView).getVisibility());
        assertTrue("the first goods shows", hasText(view, view.getData().get(0).getGoodsName()));

        // Loops while the adapter has more rows than data, that is, while the load-more footer is
        // still there. The cap of 20 scrolls turns a list that never ends into a failure.
        for (int scrolls = 0; view.getAdapter().getItemCount() > view.getAdapter().getDataCount(); scrolls++) {
            assertTrue(scrolls < 20);
            int before = view.getAdapter().getDataCount();
            scrollToEnd(view);
            // Each round ends when more goods arrive or when the footer drops out, which follows
            // an empty page.
            waitFor("the next page", () -> view.getAdapter().getDataCount() > before
                    || view.getAdapter().getItemCount() == view.getAdapter().getDataCount());
        }
        int count = view.getAdapter().getDataCount();
        assertTrue("more pages came", count > 2);
        // (count + 1) / 2 is the number of non-empty pages of two. For example, 4 goods fill pages
        // 1 and 2, so the empty page was 3, and (4 + 1) / 2 + 1 = 3.
        assertEquals("the page after the last full one came empty", (count + 1) / 2 + 1, view.page);
        for (GoodsModel goods : view.getData()) {
            // Every result must contain the keyword, so each page came from the filtered search.
            assertTrue(goods.getGoodsName(), goods.getGoodsName().contains("四件套"));
        }
    }

    @Test
    public void pullToRefreshStartsOverAtTheFirstPage() throws InterruptedException {
        GoodsSearchListView view = show(new GoodsSearchListView(activity, "四件套"));
        view.loadData();
        waitFor("the first page", () -> view.getAdapter().getDataCount() == 2);
        // Records the first goods of page 1 for comparison after the refresh.
        String first = view.getData().get(0).getGoodsId();
        scrollToEnd(view);
        waitFor("the second page", () -> view.getAdapter().getDataCount() > 2);

        // pulled at the top, the header calls onRefresh when released
        recyclerView(view).scrollToPosition(0);
        // Calls onRefresh directly instead of dragging the header.
        view.onRefresh();
        // with the load-more footer after it again
        waitFor("the refreshed first page", () -> view.getAdapter().getDataCount() == 2 && view.getAdapter().getItemCount() == 3);
        // A page of 1 shows the refresh went through createRefreshMiner and not through another
        // load-more.
        assertEquals(1, view.page);
        // The same first goods as before means the list restarted at page 1 instead of appending
        // to what was loaded.
        assertEquals(first, view.getData().get(0).getGoodsId());
    }

    @Test
    public void headerTakesAWholeGridRowAndShiftsTheItems() throws InterruptedException {
        LettersView view = show(new LettersView(activity));
        view.loadData();
        // The header is counted apart from the data, so both counts are checked.
        waitFor("the letters", () -> view.getAdapter().getDataCount() == 3
                && view.getAdapter().getHeaderViewCount() == 1);
        RecyclerView rv = view.getRecyclerView();
        // Adapter position 1 has a view holder only once the first item has been laid out below
        // the header.
        waitFor("a laid out list", () -> !rv.isLayoutRequested() && rv.findViewHolderForAdapterPosition(1) != null);

        View header = view.getAdapter().getHeaderViews().get(0);
        assertEquals("letters", ((TextView) header).getText().toString());
        // Adapter position 0 holds the header view itself.
        assertEquals(header, rv.findViewHolderForAdapterPosition(0).itemView);

        GridLayoutManager grid = (GridLayoutManager) rv.getLayoutManager();
        assertEquals(2, grid.getSpanCount());
        // At position 0 the span size of 2 equals the span count, so the header fills its row.
        // Position 1, the first item, takes one column.
        assertEquals("the header takes the row", 2, grid.getSpanSizeLookup().getSpanSize(0));
        assertEquals(1, grid.getSpanSizeLookup().getSpanSize(1));

        View firstItem = rv.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("a", ((TextView) firstItem).getText().toString());
        // Adapter position 1 is data index 0, so the listener should report "a" at position 0 and
        // not at 1.
        firstItem.performClick();
        assertEquals("a", view.clicked);
        assertEquals("positions count items only", 0, view.clickedPosition);
    }

    @Test
    public void emptyResultShowsTheEmptyView() throws InterruptedException {
        // The keyword matches no goods, so the first page comes back empty.
        GoodsSearchListView view = show(new GoodsSearchListView(activity, "没有这种商品"));
        view.loadData();
        // "暂无数据" is the empty-state text the loading view is expected to show.
        waitFor("the empty view", () -> hasText(view, "暂无数据"));
        // No content view is created when there are no items.
        assertNull("no list without items", view.contentView);
        // The loading view stays VISIBLE to show the empty state, unlike after a load with data,
        // where it is GONE.
        assertEquals(View.VISIBLE, ((View) view.loadingView).getVisibility());
    }

    @Test
    public void errorShowsTheErrorViewAndATapRetries() throws InterruptedException {
        // With the server stopped before loading, the first request fails.
        server.stop();
        GoodsSearchListView view = show(new GoodsSearchListView(activity, "四件套"));
        view.loadData();
        // The expected message comes from NetworkError for code 2, so its text is not written into
        // the test.
        String message = NetworkError.getErrorMessage(2);
        waitFor("the error view", () -> hasText(view, message));
        assertNull(view.contentView);
        // No toast may appear; the error text in the view is the only report.
        assertNull("the error view stands for the toast", ShadowToast.getLatestToast());

        // The fresh server's baseUrl is written to API_HOST again before the retry.
        server = MallServer.start(0);
        Config.API_HOST = server.baseUrl();
        ((View) view.loadingView).performClick();
        // Tapping the loading view in its error state starts the load again, which now returns the
        // first page.
        waitFor("the first page", () -> view.getAdapter().getDataCount() == 2);
        assertFalse(hasText(view, message));
        // After a successful retry the error text is gone and the loading view is hidden.
        assertEquals(View.GONE, ((View) view.loadingView).getVisibility());
    }
}
