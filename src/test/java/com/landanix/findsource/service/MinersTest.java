/*
 * Exercises the miners from ZData against a local MallServer: each test builds a Result observer,
 * starts a miner, blocks on the observer's latch, then reads the parsed entity or the error. setUp
 * must start the server before pointing the static Config.API_HOST at it and initialising ZData,
 * so every miner created afterwards sends its requests there. Login state lives in ZData's member
 * key, which setUp clears and login() sets. The tests cover paging, a POST followed by a GET,
 * business and network errors, cached fallback and dependent miner groups.
 */
package com.landanix.findsource.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.collection.ArrayMap;

import com.landanix.findsource.JobSupport;
import com.landanix.findsource.model.address.Address;
import com.landanix.findsource.model.goods.GoodsModel;
import com.landanix.findsource.model.home.MallSetting;
import com.landanix.findsource.model.home.VideoModel;
import com.lansadex.android.framework.data.DataMiner;
import com.lansadex.android.framework.data.DataMinerGroup;
import com.lansadex.android.framework.data.ZData;
import com.lansadex.android.framework.data.entity.BaseListData;
import com.lansadex.textile.common.config.Config;
import com.lansadex.textile.common.config.ZDefaultParamProvider;
import com.lansadex.textile.common.model.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import mallserver.MallServer;

/**
 * The data layer as every screen uses it: a Miner interface call turned into a request to the
 * server stand-in, parsed into the entity classes, with callbacks off the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class MinersTest {

    private MallServer server;

    @Before
    public void setUp() {
        server = MallServer.start(0);
        // API_HOST is static and shared, so each test overwrites it with the address of its own
        // freshly started server.
        Config.API_HOST = server.baseUrl();
        ZData.init(RuntimeEnvironment.getApplication(), new ZDefaultParamProvider("default"));
        // Clears any key left by an earlier test's login; the member-call check in the error test
        // depends on starting without one.
        ZData.setMemberKey(null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Records one miner's outcome. */
    static class Result implements DataMiner.DataMinerObserver {
        /**
         * A single count, so await returns after whichever callback comes first.
         */
        final CountDownLatch done = new CountDownLatch(1);
        DataMiner miner;
        DataMiner.DataMinerError error;
        /**
         * Returned from onDataError; true reports the error as handled, which suppresses the
         * framework's default toast.
         */
        boolean handleError = true;
        /**
         * Written only in onDataSuccess, so it stays false on the error path.
         */
        boolean onMainThread;

        @Override
        public void onDataSuccess(DataMiner miner) {
            this.miner = miner;
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            done.countDown();
        }

        @Override
        public boolean onDataError(DataMiner miner, DataMiner.DataMinerError error) {
            this.miner = miner;
            this.error = error;
            done.countDown();
            return handleError;
        }

        Result await() throws InterruptedException {
            // Bounds each call at 10 seconds and fails with "answered" when neither callback
            // arrives.
            assertTrue("answered", done.await(10, TimeUnit.SECONDS));
            return this;
        }

        <T> T data() {
            // Uses the error's own message as the assertion text, so a failing call shows why;
            // call this only after await.
            assertNull(error == null ? null : error.getMessage(), error);
            // Unchecked: T is inferred at the call site, so a wrong target type surfaces as a
            // ClassCastException in the caller.
            return (T) ((com.lansadex.android.framework.data.entity.BaseDataEntity<?>) miner.getData()).getResponseData();
        }
    }

    /** The text of the latest toast, which ToastUtil shows in a view of its own. */
    static String toastText() {
        // the toast is posted to the main thread after the observer has answered
        JobSupport.waitFor("toast", () -> !JobSupport.toastText().isEmpty());
        return JobSupport.toastText();
    }

    /**
     * Starts the miner and then waits; the same Result must be the observer given to the miner.
     */
    private static Result run(DataMiner miner, Result result) throws InterruptedException {
        miner.start();
        return result.await();
    }

    private ArrayList<GoodsModel> goodsPage(int page) throws InterruptedException {
        Result r = new Result();
        ArrayMap<String, String> filter = new ArrayMap<>();
        filter.put("keywords", "四件套");
        // Page size 2, so each page holds at most two goods.
        BaseListData<GoodsModel> list = run(ZData.getMiner(GoodsMiners.class).searchGoods(filter, page, 2, r), r).data();
        return list.getLists();
    }

    private void login() throws InterruptedException {
        Result r = new Result();
        User user = run(ZData.getMiner(AccountMiners.class).loginByPassword("13800138000", "123456", "1", r), r).data();
        assertNotNull(user.getKey());
        ZData.setMemberKey(user.getKey());
    }

    @Test
    public void pagedSearchEndsWithAnEmptyPage() throws InterruptedException {
        ArrayList<GoodsModel> first = goodsPage(1);
        ArrayList<GoodsModel> second = goodsPage(2);
        assertEquals(2, first.size());
        assertFalse(second.isEmpty());
        // Comparing first ids shows page 2 is not a repeat of page 1.
        assertFalse("a new page", first.get(0).getGoodsId().equals(second.get(0).getGoodsId()));
        for (GoodsModel goods : second) {
            assertTrue(goods.getGoodsName(), goods.getGoodsName().contains("四件套"));
        }
        // Walks forward until the first empty page; the loop itself has no cap.
        int page = 3;
        while (!goodsPage(page).isEmpty()) {
            page++;
        }
        // An empty page before page 20 means pages 1 to 18 at most were full, that is no more than
        // 36 matches at two per page.
        assertTrue(page < 20);
    }

    @Test
    public void postWithMapParamChangesTheNextGet() throws InterruptedException {
        // The address calls need a member key, which login() stores in ZData.
        login();
        ArrayMap<String, String> address = new ArrayMap<>();
        address.put("reciver_name", "李四");
        address.put("mob_phone", "13900139000");
        address.put("province_id", "1");
        address.put("city_id", "2");
        address.put("area_id", "3");
        address.put("area_info", "北京 北京市 东城区");
        address.put("address", "东长安街1号");
        address.put("is_default", "0");
        Result added = new Result();
        run(ZData.getMiner(AddressMiners.class).addAddress(address, added), added);
        // Only success is checked; the added record is verified through the list that follows.
        assertNull(added.error);

        Result list = new Result();
        // Page 1 with 20 rows, so the new address has to fall within the first 20.
        BaseListData<Address> addresses = run(ZData.getMiner(AddressMiners.class).getAddresses(1, 20, list), list).data();
        boolean found = false;
        for (Address a : addresses.getLists()) {
            // Accumulates with |= so any single matching row is enough.
            found |= "李四".equals(a.getReciverName()) && "东长安街1号".equals(a.getAddress());
        }
        assertTrue(found);
    }

    @Test
    public void businessErrorReachesTheObserverAndTheDefaultToast() throws InterruptedException {
        Result handled = new Result();
        run(ZData.getMiner(AccountMiners.class).loginByPassword("13800138000", "wrong", "1", handled), handled);
        assertEquals(2, handled.error.getType());
        assertNotNull(handled.error.getMessage());
        // Drains the main looper so a toast posted by the framework would already be visible
        // before asserting that none appeared.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("handled: no toast", ShadowToast.getLatestToast());

        Result left = new Result();
        left.handleError = false;
        run(ZData.getMiner(AccountMiners.class).loginByPassword("13800138000", "wrong", "1", left), left);
        // The unhandled error's message becomes the toast text; toastText waits for it to be
        // posted.
        assertEquals(left.error.getMessage(), toastText());
        // A count of one confirms the handled error posted nothing.
        assertEquals("only the unhandled error was shown", 1, ShadowToast.shownToastCount());

        Result member = new Result();
        run(ZData.getMiner(AccountMiners.class).getUserInfo(member), member);
        assertEquals("a member call without a key is refused", 2, member.error.getType());
    }

    @Test
    public void serverDownIsANetworkError() throws InterruptedException {
        server.stop();
        Result r = new Result();
        run(ZData.getMiner(HomeMiners.class).getVideos(0, 1, 1, 10, r), r);
        assertEquals(1, r.error.getType());
        assertEquals(2, r.error.getCode());
        assertFalse("callbacks arrive off the main thread", r.onMainThread);
    }

    @Test
    public void failThenStaleServesTheCachedCopy() throws InterruptedException {
        Result fresh = new Result();
        MallSetting setting = run(ZData.getMiner(HomeMiners.class).getMallSetting(fresh), fresh).data();
        assertFalse(fresh.onMainThread);
        // the policy writes the cache after the observer has the fresh data
        String key = org.robolectric.util.ReflectionHelpers.callInstanceMethod(fresh.miner, "getCacheKey");
        JobSupport.waitFor("cached", () -> com.lansadex.android.framework.data.cache.DiskCache.getInstance().get(key) != null);
        server.stop();

        Result stale = new Result();
        DataMiner miner = ZData.getMiner(HomeMiners.class).getMallSetting(stale);
        // fetch replaces start here: the remote call fails against the stopped server, and the
        // cached copy is then delivered as success.
        miner.fetch(DataMiner.FetchType.FailThenStale);
        MallSetting cached = stale.await().data();
        assertEquals(setting.getHotSearch(), cached.getHotSearch());

        Result remote = new Result();
        // Same request with OnlyRemote: nothing comes back but the error.
        ZData.getMiner(HomeMiners.class).getMallSetting(remote).fetch(DataMiner.FetchType.OnlyRemote);
        assertNotNull("OnlyRemote never falls back", remote.await().error);
    }

    @Test
    public void dependentCreatorGetsItsDependencysResult() throws InterruptedException {
        // A one-slot array so the lambda can record the miner it receives.
        final DataMiner[] seen = new DataMiner[1];
        Result r = new Result();
        DataMinerGroup group = new DataMinerGroup(r);
        // The header creator ignores its fetched argument because it depends on nothing.
        DataMinerGroup.MinerCreator header = (fetched, observer) -> ZData.getMiner(HomeMiners.class).getMallSetting(observer);
        group.addCreator(header);
        // Runs after the header finishes and receives the header's miner; get(0) requires at least
        // one area class in the setting.
        group.addDependentCreator((fetched, observer) -> {
            seen[0] = fetched;
            MallSetting setting = ((HomeMiners.MallSettingEntity) fetched.getData()).getResponseData();
            int acId = setting.getAreaClass().get(0).getAcId();
            return ZData.getMiner(HomeMiners.class).getVideos(acId, 0, 1, 10, observer);
        }, header);
        // The group is itself a miner, and the observer hears from the group once, not from each
        // member.
        run(group, r);
        assertNull(r.error);
        assertSame(group, r.miner);
        // Miner 0 is the header, the same instance that was handed to the dependent creator.
        assertSame(group.getMiner(0), seen[0]);
        // Miner 1 is the dependent video miner, which was built from the header's first area class
        // id.
        BaseListData<VideoModel> videos = ((HomeMiners.videoListEntity) group.getMiner(1).getData()).getResponseData();
        assertFalse(videos.getLists().isEmpty());
    }
}
