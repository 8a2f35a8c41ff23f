/*
 * Drives the member's account screens in Robolectric, building each activity with setup() against
 * a MallServer that setUp starts and tearDown stops. Taps go through click, which asserts the view
 * took the click and then runs the main looper, so work the click posted has run before the next
 * assertion. Server answers are awaited with waitFor and awaitToast. The test instance is
 * registered on the default EventBus, so user and address change events build up in the shared
 * events list. signIn and post reach the server without the screens, to set up a test or to check
 * what a screen did, and tearDown logs out any remaining session.
 */
package com.landanix.findsource.jobs;

import static com.landanix.findsource.JobSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;


import com.landanix.findsource.R;
import com.landanix.findsource.activities.AboutUsActivity;
import com.landanix.findsource.activities.AddressEditActivity;
import com.landanix.findsource.activities.AddressListActivity;
import com.landanix.findsource.activities.AgreementActivity;
import com.landanix.findsource.activities.FavoritesListActivity;
import com.landanix.findsource.activities.FeedBackDetailActivity;
import com.landanix.findsource.activities.FeedBackEditActivity;
import com.landanix.findsource.activities.FeedBackListActivity;
import com.landanix.findsource.activities.GoodsDetailActivity;
import com.landanix.findsource.activities.LoginActivity;
import com.landanix.findsource.activities.OrderListActivity;
import com.landanix.findsource.activities.RegisterActivity;
import com.landanix.findsource.activities.SettingActivity;
import com.landanix.findsource.activities.StoreDetailActivity;
import com.landanix.findsource.activities.UpdatePasswordActivity;
import com.landanix.findsource.event.AddressChangedEvent;
import com.landanix.findsource.model.address.Address;
import com.landanix.findsource.service.AccountMiners;
import com.landanix.findsource.view.address.AddressListView;
import com.landanix.findsource.view.mine.FavoritesListView;
import com.landanix.findsource.view.mine.FeedbackListView;
import com.landanix.findsource.view.mine.MineView;
import com.huantansheng.easyphotos.EasyPhotos;
import com.lansadex.android.framework.data.DataMiner;
import com.lansadex.android.framework.data.ZData;
import com.lansadex.android.framework.data.entity.BaseDataEntity;
import com.lansadex.textile.common.h5.H5Activity;
import com.lansadex.textile.common.model.User;
import com.lansadex.textile.common.setting.SettingManager;
import com.lansadex.textile.common.user.LoginManager;
import com.lansadex.textile.common.user.UserChangeEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import mallserver.MallServer;

/**
 * The member's own jobs through the app's screens against the server stand-in: log in, register,
 * password, the 我的 tab, settings, article pages, addresses, favorites and feedback.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * One server per test; sendCode reads SMS codes from it, post and the H5 link check use its
     * baseUrl, and the 我的 tab test marks an order paid through it.
     */
    private MallServer server;
    /**
     * Holds every UserChangeEvent and AddressChangedEvent delivered while this instance is
     * registered. Nothing empties it between steps, so a step that needs only new events clears it
     * first, as the address picker step does.
     */
    private final List<Object> events = new ArrayList<>();

    @Before
    public void setUp() {
        server = startServer();
        // Registering is what routes the two @Subscribe methods below into events; it must come
        // after the server exists so that requests made by the tests can already be answered.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // The default bus is process-wide, so unregistering keeps it from holding on to this test
        // instance and delivering later events to it.
        EventBus.getDefault().unregister(this);
        // Some tests end logged in and others logged out; logging out only when a session exists
        // keeps LoginManager's saved user from reaching the next test.
        if (LoginManager.isLoggedIn()) {
            LoginManager.logout();
        }
        stopServer(server);
    }

    @Subscribe
    public void onEvent(UserChangeEvent event) {
        // With the default posting mode, EventBus calls this on the thread that posted, so entries
        // arrive wherever LoginManager posts the event.
        events.add(event);
    }

    @Subscribe
    public void onEvent(AddressChangedEvent event) {
        // The address test looks up the first AddressChangedEvent in the list after clearing it,
        // to find the address a picker tap sent.
        events.add(event);
    }

    // ---- helpers ----

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        // performClick returns false when the view has no click listener, so a wrong id or a
        // button that does nothing fails here rather than at a later assertion.
        assertTrue(activity.findViewById(id).performClick());
        // Running the main looper makes toasts, dialogs and started intents from the click visible
        // to the caller.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps 获取验证码 and answers the code the server sent. */
    private String sendCode(Activity activity, String mobile) throws InterruptedException {
        // The code comes from what the server recorded for this mobile, not from the screen.
        // Waiting for the sent toast first means the request has been answered before the server
        // is asked, and the non-null check fails the test if no code was stored for that number.
        click(activity, R.id.tv_send_code);
        awaitToast("验证码已发送");
        assertNotNull(server.smsCode(mobile));
        return server.smsCode(mobile);
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, postCreate, resume and visible, so the
        // returned page already has its views and has started its first loads.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Logs the seeded member in with a password as LoginActivity does; null when refused. */
    private User signIn(String password) throws InterruptedException {
        // The miner answers asynchronously, so a one-shot latch blocks this thread until either
        // callback runs. The one-element array carries the user out of the anonymous observer,
        // because a local it captures must be effectively final.
        CountDownLatch done = new CountDownLatch(1);
        User[] user = new User[1];
        // Calls the same loginByPassword miner for MOBILE directly, so a password change can be
        // checked without going through LoginActivity.
        ZData.getMiner(AccountMiners.class).loginByPassword(MOBILE, password, "1", new DataMiner.DataMinerObserver() {
            @Override
            public void onDataSuccess(DataMiner miner) {
                // The unchecked cast takes the miner's data as a BaseDataEntity wrapping a User. A
                // refused login goes to onDataError instead and leaves user[0] null.
                user[0] = ((BaseDataEntity<User>) miner.getData()).getResponseData();
                done.countDown();
            }

            @Override
            public boolean onDataError(DataMiner miner, DataMiner.DataMinerError error) {
                // Counting down on error as well keeps a refused password from waiting out the
                // ten-second timeout.
                done.countDown();
                return true;
            }
        }).start();
        // Fails the test when neither callback has run within ten seconds.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        if (user[0] != null) {
            // Only a successful login is saved, so it becomes the current session. A refusal
            // leaves LoginManager as it was, which the password test relies on when it checks the
            // old and the new password in turn.
            LoginManager.saveUser(user[0]);
        }
        return user[0];
    }

    /** A member request made outside the app (setting up what another job makes). */
    private String post(String path, String form) throws Exception {
        // Sends a form-encoded POST straight to the server, bypassing the app's miners. It reads
        // LoginManager.getUser() for the key field, so callers must be logged in first.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            // The member's key is appended to every form, so callers pass only their own fields,
            // such as goods_id=10101.
            out.write((form + "&key=" + LoginManager.getUser().getKey()).getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            // With the \A delimiter the Scanner returns the whole body as one token. An empty body
            // has no token, so the empty string is returned instead.
            java.util.Scanner s = new java.util.Scanner(in, "UTF-8").useDelimiter("\\A");
            return s.hasNext() ? s.next() : "";
        }
    }

    // ---- jobs ----

    /** Job 21: a gate opens the login page; wrong password and code are refused, right ones log in. */
    @Test
    public void loginByPasswordOrSmsCodeRunsTheGatedAction() throws Exception {
        // A bare Activity hosts the gated call, so the login intent that doAfterLogin starts can
        // be read off it with next.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] ran = {false};
        // The action only sets ran. Waiting on ran later proves that the gated action runs once
        // the SMS code login succeeds.
        LoginManager.doAfterLogin(host, () -> ran[0] = true);
        Intent loginIntent = next(host);
        assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());

        LoginActivity login = start(LoginActivity.class, loginIntent);
        // ct_arrangement is tapped before any attempt; the register test shows that tv_sure is
        // refused with a 请阅读并 toast until it has been tapped.
        click(login, R.id.ct_arrangement);
        type(login, R.id.edit_user_name, MOBILE);
        // The server refuses 000000 for MOBILE, so the account-or-password error toast is expected
        // and no session is created.
        type(login, R.id.edit_password, "000000");
        click(login, R.id.tv_sure);
        awaitToast("账号或密码错误");
        assertFalse(LoginManager.isLoggedIn());

        // WeChat and one-click sign-in are not available here: they say so and log nobody in
        click(login, R.id.tv_wechat_login);
        awaitToast("微信登录不可用");
        click(login, R.id.tv_one_key_login);
        awaitToast("一键登录不可用");
        assertFalse(LoginManager.isLoggedIn());

        // the SMS code way: a wrong code is refused, the code the server sent logs in
        click(login, R.id.tv_login_code);
        // sendCode has already waited for the sent toast and returned the code the server stored
        // for MOBILE.
        String code = sendCode(login, MOBILE);
        // Types a wrong code that is sure to differ from the real one: 1111 if the server sent
        // 0000, otherwise 0000.
        type(login, R.id.edit_check_code, code.equals("0000") ? "1111" : "0000");
        click(login, R.id.tv_sure);
        awaitToast("验证码错误");
        assertFalse(LoginManager.isLoggedIn());

        type(login, R.id.edit_check_code, code);
        click(login, R.id.tv_sure);
        // ran becomes true only when the gated action runs, so this wait covers both the login and
        // the callback.
        waitFor("logged in", () -> ran[0]);
        assertTrue(LoginManager.isLoggedIn());
        assertEquals(MOBILE, LoginManager.getUser().getMember_mobile());
        // After a successful login the page has finished, a UserChangeEvent has been posted, and
        // the phone is stored under key_login_phone.
        assertTrue(login.isFinishing());
        assertTrue(events.stream().anyMatch(e -> e instanceof UserChangeEvent));
        assertEquals(MOBILE, SettingManager.getString("key_login_phone"));

        // the password way, from a fresh page after logging out
        LoginManager.logout();
        // The user name is not typed on this fresh page, so the login as MOBILE succeeds only if
        // the page fills in the phone stored under key_login_phone above.
        LoginActivity again = start(LoginActivity.class, new Intent());
        click(again, R.id.ct_arrangement);
        type(again, R.id.edit_password, "123456");
        click(again, R.id.tv_sure);
        waitFor("password login", LoginManager::isLoggedIn);
        assertEquals(MOBILE, LoginManager.getUser().getMember_mobile());
    }

    /** Job 22: registering needs the agreement ticked, then a new phone and its SMS code; its password logs in later. */
    @Test
    public void registerWithSmsCodeAfterTickingTheAgreement() throws Exception {
        // A number other than MOBILE, so the server treats it as a new member.
        String phone = "13900139001";
        RegisterActivity register = start(RegisterActivity.class, new Intent());
        type(register, R.id.edit_user_name, phone);
        // The code is typed before the agreement is ticked, so the first submit is refused on the
        // agreement alone.
        type(register, R.id.edit_check_code, sendCode(register, phone));
        type(register, R.id.edit_password, "reg123");
        click(register, R.id.tv_sure);
        awaitToast("请阅读并");
        assertFalse(LoginManager.isLoggedIn());

        click(register, R.id.ct_arrangement);
        click(register, R.id.tv_sure);
        waitFor("registered", register::isFinishing);
        // Success shows as RESULT_OK with the page finishing, the new member logged in, and the
        // phone stored for the next login.
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        assertTrue(LoginManager.isLoggedIn());
        assertEquals(phone, LoginManager.getUser().getMember_mobile());
        assertEquals(phone, SettingManager.getString("key_login_phone"));

        // the typed password logs the new member in after logging out
        LoginManager.logout();
        // A password login after logging out proves that the password typed while registering,
        // reg123, was stored on the server.
        LoginActivity login = start(LoginActivity.class, new Intent());
        click(login, R.id.ct_arrangement);
        type(login, R.id.edit_user_name, phone);
        type(login, R.id.edit_password, "reg123");
        click(login, R.id.tv_sure);
        waitFor("password login", LoginManager::isLoggedIn);
        assertEquals(phone, LoginManager.getUser().getMember_mobile());
    }

    /** Job 23: a forgotten password is reset with an SMS code; a short one is refused. */
    @Test
    public void forgottenPasswordIsResetWithSmsCode() throws Exception {
        // This page is opened logged out, so the phone is typed in. The second page below is
        // opened logged in and fills the phone itself.
        UpdatePasswordActivity page = start(UpdatePasswordActivity.class, UpdatePasswordActivity.newIntent(RuntimeEnvironment.getApplication()));
        click(page, R.id.ct_arrangement);
        type(page, R.id.edit_user_name, MOBILE);
        type(page, R.id.edit_check_code, sendCode(page, MOBILE));
        // Five characters are refused with the page's own hint_password_length string, and no
        // request is made.
        type(page, R.id.edit_password, "65432");
        click(page, R.id.tv_sure);
        awaitToast(page.getString(R.string.hint_password_length));

        type(page, R.id.edit_password, "654321");
        click(page, R.id.tv_sure);
        waitFor("reset", page::isFinishing);
        // signIn asks the server directly. The old 123456 is refused and 654321 is accepted, and
        // the accepted call also saves the session, so the next page opens logged in.
        assertNull(signIn("123456"));
        assertNotNull(signIn("654321"));

        // changed while logged in: the masked phone gets the code, then the member logs in again
        UpdatePasswordActivity change = start(UpdatePasswordActivity.class, UpdatePasswordActivity.newIntent(RuntimeEnvironment.getApplication()));
        // Logged in, the phone field shows the number masked, and sendCode still reads the code
        // the server stored for the full MOBILE.
        assertTrue(((EditText) change.findViewById(R.id.edit_user_name)).getText().toString().equals("138****8000"));
        click(change, R.id.ct_arrangement);
        type(change, R.id.edit_check_code, sendCode(change, MOBILE));
        type(change, R.id.edit_password, "abcdef");
        click(change, R.id.tv_sure);
        // A change made while logged in ends the session instead of simply finishing the page.
        waitFor("logged out", () -> !LoginManager.isLoggedIn());
        // The page starts an intent whose INDEX extra is "4".
        assertEquals("4", next(change).getStringExtra("INDEX"));
        // The new password abcdef is accepted. Because signIn saves this session, tearDown is left
        // to log it out.
        assertNotNull(signIn("abcdef"));
    }

    /** Job 24: the 我的 tab shows the member and the order counters, its shortcuts open pages. */
    @Test
    public void mineTabShowsMemberAndOrderCounters() throws Exception {
        // MineView is placed on a plain Activity, so the tab is tested without MainActivity;
        // before login the name reads 登录/注册.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MineView mine = new MineView(host);
        host.setContentView(mine);
        assertEquals("登录/注册", ((TextView) mine.findViewById(R.id.tv_name)).getText().toString());
        // While logged out, the user block leads to LoginActivity.
        mine.findViewById(R.id.ll_user).performClick();
        assertEquals(LoginActivity.class.getName(), next(host).getComponent().getClassName());

        login();
        // One store with one goods line; the JSON is URL-encoded into the store_list field of the
        // form.
        String storeList = "[{\"store_id\":\"1\",\"transport_id\":\"1\",\"goods_list\":[{\"goods_id\":\"10101\",\"goods_num\":1}]}]";
        String form = "address_id=1&store_list=" + java.net.URLEncoder.encode(storeList, "UTF-8");
        // Three orders are placed through post. Only the first one's pay_sn is marked paid,
        // leaving two awaiting payment and one paid, which is why the pay badge must read 2 and
        // the send badge 1.
        String paid = com.alibaba.fastjson.JSON.parseObject(post("/api/member/add_buy", form)).getJSONObject("data").getString("pay_sn");
        post("/api/member/add_buy", form);
        post("/api/member/add_buy", form);
        server.markPaid(paid);
        shadowOf(Looper.getMainLooper()).idle();

        // The counters refresh only when onPageResume runs. No tab host calls it here, so the test
        // calls it itself.
        mine.onPageResume();
        TextView pay = mine.findViewById(R.id.badge_pay);
        TextView send = mine.findViewById(R.id.badge_send);
        waitFor("counters", () -> "2".equals(pay.getText().toString()));
        assertEquals("1", send.getText().toString());
        assertEquals("138****8000", ((TextView) mine.findViewById(R.id.tv_name)).getText().toString());

        mine.findViewById(R.id.order_pay).performClick();
        Intent orders = next(host);
        assertEquals(OrderListActivity.class.getName(), orders.getComponent().getClassName());
        // The pay shortcut opens the order list with orderState "1".
        assertEquals("1", orders.getStringExtra("orderState"));
        mine.findViewById(R.id.menu_setting).performClick();
        assertEquals(SettingActivity.class.getName(), next(host).getComponent().getClassName());
    }

    /** Job 25: the settings page: wifi-only images, its links, clearing the cache and logging out. */
    @Test
    public void settingsSwitchLinksCacheAndLogout() throws Exception {
        login();
        SettingActivity setting = start(SettingActivity.class, new Intent());
        // Three toggles, an odd number, leave the wifiOnly setting true.
        click(setting, R.id.switch_wifi);
        click(setting, R.id.switch_wifi);
        click(setting, R.id.switch_wifi);
        assertTrue(SettingManager.getBoolean("wifiOnly"));
        // the switch's slide keeps one end and one update listener however often it is toggled
        java.lang.reflect.Field slide = com.lansadex.android.framework.ui.widget.SwitchView.class.getDeclaredField("slideAnimator");
        // getDeclaredField with setAccessible reads the switch view's private slideAnimator, and
        // getListeners counts what is attached to it after the three toggles.
        slide.setAccessible(true);
        assertEquals(1, ((android.animation.ValueAnimator) slide.get(setting.findViewById(R.id.switch_wifi))).getListeners().size());

        click(setting, R.id.tv_update_password);
        assertEquals(UpdatePasswordActivity.class.getName(), next(setting).getComponent().getClassName());
        click(setting, R.id.tv_privacy);
        Intent privacy = next(setting);
        assertEquals(AgreementActivity.class.getName(), privacy.getComponent().getClassName());
        // The privacy link carries article id "44", the id that articlePagesShowServerText opens
        // and expects to be titled 隐私政策.
        assertEquals("44", privacy.getStringExtra("id"));
        click(setting, R.id.tv_about);
        assertEquals(AboutUsActivity.class.getName(), next(setting).getComponent().getClassName());

        // A 4096-byte file in the cache directory gives clearing something to delete, and the
        // exists check afterwards proves it was deleted.
        File junk = new File(setting.getCacheDir(), "junk.bin");
        try (FileOutputStream out = new FileOutputStream(junk)) {
            out.write(new byte[4096]);
        }
        click(setting, R.id.ll_clear_cache);
        awaitToast("缓存已清除");
        assertFalse(junk.exists());

        // Logout asks for confirmation first. clickOk confirms it, after which the session is gone
        // and the page finishes.
        click(setting, R.id.tv_logout);
        clickOk();
        assertFalse(LoginManager.isLoggedIn());
        assertTrue(setting.isFinishing());
    }

    /** Job 26: about us and the agreements show the server's article; the consent links use the API host. */
    @Test
    public void articlePagesShowServerText() throws Exception {
        // The article loads asynchronously, so the wait checks both that the web view exists and
        // that loadDataWithBaseURL has been called on it.
        AboutUsActivity about = start(AboutUsActivity.class, new Intent());
        waitFor("about loaded", () -> about.findViewById(R.id.web_view) != null
                && shadowOf((WebView) about.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf((WebView) about.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data.contains("关于找源头"));
        // a tapped link goes to the browser only; the article stays
        WebView article = (WebView) about.findViewById(R.id.web_view);
        // Returning true from shouldOverrideUrlLoading means the WebView does not load the URL
        // itself, so the article it shows stays in place.
        assertTrue(shadowOf(article).getWebViewClient().shouldOverrideUrlLoading(article, "https://example.com/a"));

        // Article id 44 sets the title to 隐私政策 before the text arrives.
        AgreementActivity privacy = start(AgreementActivity.class, new Intent().putExtra("id", "44"));
        assertEquals("隐私政策", privacy.getTitleBar().getTitleVew().getText().toString());
        waitFor("privacy loaded", () -> privacy.findViewById(R.id.web_view) != null
                && shadowOf((WebView) privacy.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf((WebView) privacy.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data.contains("隐私政策"));

        RegisterActivity register = start(RegisterActivity.class, new Intent());
        TextView text = (TextView) register.findViewById(R.id.tv_arrangement);
        // The agreement text carries ClickableSpans. The first is invoked directly with onClick,
        // as a tap on it would be.
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        links[0].onClick(text);
        Intent h5 = next(register);
        assertEquals(H5Activity.class.getName(), h5.getComponent().getClassName());
        // The link is built on server.baseUrl(), so the H5 page reads article 17 from this test's
        // server.
        assertEquals(server.baseUrl() + "/api/wap/article_info?id=17", h5.getStringExtra("phtml5url"));
    }

    /** Job 18: the address book: add by 智能识别, a short phone refused, default, delete, pick. */
    @Test
    public void addressBookAddEditDeletePick() throws Exception {
        login();
        // The list is opened with "0" here. Later the picker opens it with "1", where a row tap
        // posts an AddressChangedEvent and closes the page.
        AddressListActivity list = start(AddressListActivity.class, AddressListActivity.createIntent(RuntimeEnvironment.getApplication(), "0"));
        // Page index 0 is the receiver list. The member starts with one seeded address, so the
        // wait expects a count of 1.
        AddressListView receivers = (AddressListView) page(list, 0);
        waitFor("seeded address", () -> receivers.getAdapter() != null && receivers.getAdapter().getDataCount() == 1);

        click(list, R.id.tv_add_address);
        Intent add = next(list);
        // Adding from this list opens the edit page with addressType RECEIVE_ADDRESS.
        assertEquals("RECEIVE_ADDRESS", add.getStringExtra("addressType"));
        AddressEditActivity edit = start(AddressEditActivity.class, add);
        // One line holding a name, a dashed phone and an address. Recognition fills the name,
        // removes the dashes to give 13912345678, and sets the area as province, city and district
        // joined by spaces.
        type(edit, R.id.et_auto, "李四 139-1234-5678 江苏省南通市通州区金沙镇人民路8号");
        click(edit, R.id.tv_auto_sure);
        waitFor("recognized", () -> "李四".equals(((EditText) edit.findViewById(R.id.et_name)).getText().toString()));
        assertEquals("13912345678", ((EditText) edit.findViewById(R.id.et_phone)).getText().toString());
        assertEquals("江苏省 南通市 通州区", ((TextView) edit.findViewById(R.id.tv_city)).getText().toString());

        // Seven digits fail the save check with a format toast. The full number is typed back
        // before saving.
        type(edit, R.id.et_phone, "1391234");
        click(edit, R.id.tv_save);
        awaitToast("电话号码格式错误");
        type(edit, R.id.et_phone, "13912345678");
        click(edit, R.id.tv_save);
        waitFor("saved", edit::isFinishing);
        // The list reloads after the edit page finishes, giving the seeded address plus the new
        // one.
        waitFor("two addresses", () -> receivers.getAdapter().getDataCount() == 2);

        // the new one becomes the default, then the old one is deleted
        Address added = null;
        // Finds the new entry by name. Its position, at, is reused for the edit and default taps.
        for (Address a : receivers.getAdapter().getDataList()) {
            if ("李四".equals(a.getReciverName())) added = a;
        }
        assertNotNull(added);
        int at = receivers.getAdapter().getDataList().indexOf(added);

        // edit it: another province on the area wheels
        row(receivers.getRecyclerView(), at).findViewById(R.id.tv_edit_address).performClick();
        AddressEditActivity change = start(AddressEditActivity.class, next(list));
        assertEquals("李四", ((EditText) change.findViewById(R.id.et_name)).getText().toString());
        // Opens the area dialog. Its data_view becomes visible only once the areas have loaded.
        click(change, R.id.tv_city);
        View wheels = ShadowDialog.getLatestDialog().findViewById(R.id.data_view);
        waitFor("areas", () -> wheels.getVisibility() == View.VISIBLE);
        // two taps on the province wheel's bottom row reach 台湾省, which has no cities
        com.lansadex.android.framework.ui.loopview.LoopView provinces = wheels.findViewById(R.id.loop1);
        // Each tap is a down and up on the wheel's bottom edge, followed by 500 ms of looper time
        // for the wheel to settle. Two taps leave selected index 4.
        for (int tap = 0; tap < 2; tap++) {
            for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
                provinces.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, 10, provinces.getHeight() - 1, 0));
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        }
        assertEquals(4, provinces.getSelectedItem());
        ((com.lansadex.android.framework.ui.loopview.LoopView) wheels.findViewById(R.id.loop1)).setInitPosition(1);
        // After setInitPosition(1) on the province wheel, OK fills 浙江省 杭州市 萧山区 into the city
        // field.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick());
        assertEquals("浙江省 杭州市 萧山区", ((TextView) change.findViewById(R.id.tv_city)).getText().toString());
        click(change, R.id.tv_save);
        waitFor("edited", change::isFinishing);
        // Still two entries, now one of them carrying the new area.
        waitFor("list shows the edit", () -> receivers.getAdapter().getDataCount() == 2
                && receivers.getAdapter().getDataList().stream().anyMatch(a -> "浙江省 杭州市 萧山区".equals(a.getAreaInfo())));

        // Marking the edited row as default moves it to row 0. Row 1 is then the seeded address,
        // which is deleted once clickOk confirms.
        row(receivers.getRecyclerView(), at).findViewById(R.id.ct_default).performClick();
        waitFor("default", () -> receivers.getAdapter().getDataCount() == 2
                && "李四".equals(receivers.getAdapter().getItem(0).getReciverName())
                && receivers.getAdapter().getItem(0).isDefault());
        row(receivers.getRecyclerView(), 1).findViewById(R.id.tv_del_address).performClick();
        clickOk();
        waitFor("deleted", () -> receivers.getAdapter().getDataCount() == 1);

        // the order form picks a receiver
        AddressListActivity picker = start(AddressListActivity.class, AddressListActivity.createIntent(RuntimeEnvironment.getApplication(), "1"));
        // Opened with "1", the list works as the order form's picker.
        AddressListView pickList = (AddressListView) page(picker, 0);
        waitFor("picker list", () -> pickList.getAdapter() != null && pickList.getAdapter().getDataCount() == 1);
        // Clearing first makes the AddressChangedEvent found below the one sent by this tap.
        events.clear();
        row(pickList.getRecyclerView(), 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AddressChangedEvent picked = (AddressChangedEvent) events.stream().filter(e -> e instanceof AddressChangedEvent).findFirst().orElse(null);
        assertNotNull(picked);
        assertEquals("李四", picked.getAddress().getReciverName());
        // The picked address travels in the event, and the picker closes itself.
        assertTrue(picker.isFinishing());
    }

    /** Job 19: favorite goods and stores in two tabs: open one, remove one. */
    @Test
    public void favoritesListOpenAndRemove() throws Exception {
        login();
        // Favorites are created through post as the logged-in member: two goods and one store,
        // which gives the counts of 2 and 1 the tabs wait for.
        post("/api/member/add_favorites", "goods_id=10101");
        post("/api/member/add_favorites", "goods_id=10102");
        post("/api/member/add_favorites", "store_id=1");
        FavoritesListActivity favorites = start(FavoritesListActivity.class, new Intent());
        // Pager index 0 lists the favorited goods and index 1 the stores.
        FavoritesListView goods = (FavoritesListView) page(favorites, 0);
        FavoritesListView stores = (FavoritesListView) page(favorites, 1);
        waitFor("goods", () -> goods.getAdapter() != null && goods.getAdapter().getDataCount() == 2);
        waitFor("stores", () -> stores.getAdapter() != null && stores.getAdapter().getDataCount() == 1);

        row(goods.getRecyclerView(), 0).findViewById(R.id.iv_goods_image).performClick();
        Intent detail = next(favorites);
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The image opens goods detail with the row's fav id as goods_id, one of the two favorited
        // goods ids.
        assertEquals(goods.getAdapter().getItem(0).getFavId(), detail.getStringExtra("goods_id"));
        assertTrue(detail.getStringExtra("goods_id").startsWith("1010"));
        row(stores.getRecyclerView(), 0).performClick();
        Intent store = next(favorites);
        assertEquals(StoreDetailActivity.class.getName(), store.getComponent().getClassName());
        assertEquals("1", store.getStringExtra("store_id"));

        // The row's right view removes the favorite, and the goods tab drops from two entries to
        // one.
        row(goods.getRecyclerView(), 0).findViewById(R.id.right).performClick();
        waitFor("removed", () -> goods.getAdapter().getDataCount() == 1);
    }

    /** Job 20: feedback: an empty text refused; type, text and two pictures submitted; listed and opened. */
    @Test
    public void feedbackSubmittedWithImagesThenListed() throws Exception {
        login();
        // The controller is kept rather than only its activity, so the list page can be paused and
        // resumed later.
        org.robolectric.android.controller.ActivityController<FeedBackListActivity> listPage =
                Robolectric.buildActivity(FeedBackListActivity.class, new Intent()).setup();
        FeedBackListActivity list = listPage.get();
        click(list, R.id.add);
        FeedBackEditActivity edit = start(FeedBackEditActivity.class, next(list));
        // Committing with nothing typed is refused with a toast.
        click(edit, R.id.commit);
        awaitToast("请填写问题描述");

        GridView types = (GridView) edit.findViewById(R.id.type);
        // The type grid's view at index 1 is created through its adapter and clicked. The saved
        // feedback later reports 体验问题 as its type.
        types.getAdapter().getView(1, null, types).performClick();
        type(edit, R.id.et_content, "面料有色差");
        // Two small temp files are made as pictures. Their paths go to EasyPhotos before the first
        // image slot is tapped, and the saved feedback lists two uploaded files.
        File a = File.createTempFile("feedback", ".jpg");
        File b = File.createTempFile("feedback", ".jpg");
        java.nio.file.Files.write(a.toPath(), new byte[]{1, 2, 3});
        java.nio.file.Files.write(b.toPath(), new byte[]{4, 5, 6});
        EasyPhotos.addPickedPaths(a.getPath(), b.getPath());
        ViewGroup images = (ViewGroup) edit.findViewById(R.id.images);
        images.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        click(edit, R.id.commit);
        waitFor("submitted", edit::isFinishing);
        // a loading dialog shown right after the last one closed stays up
        com.lansadex.android.framework.data.LoadingDialog.show(list, "a");
        // A show, a dismiss and a second show in a row. After the looper runs, the latest dialog
        // must still be showing.
        com.lansadex.android.framework.data.LoadingDialog.dismiss();
        com.lansadex.android.framework.data.LoadingDialog.show(list, "b");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        com.lansadex.android.framework.data.LoadingDialog.dismiss();

        // the list reloads when the page shows again
        listPage.pause().resume();
        // The wait expects exactly one entry, the feedback just submitted.
        FeedbackListView feedbacks = (FeedbackListView) list.findViewById(R.id.list);
        waitFor("listed", () -> feedbacks.getAdapter().getDataCount() == 1);
        String sent = feedbacks.getAdapter().getItem(0).getImages();
        // Both upload paths must be present, so both pictures reached the server. The message
        // shows the whole string on failure.
        assertTrue(sent, sent.contains("/files/up/1") && sent.contains("/files/up/2"));
        assertEquals("面料有色差", feedbacks.getAdapter().getItem(0).getBody());
        assertEquals("体验问题", feedbacks.getAdapter().getItem(0).getTypeText());

        // A row tap opens the detail page, whose content field shows the submitted text.
        row(feedbacks.getRecyclerView(), 0).performClick();
        Intent open = next(list);
        assertEquals(FeedBackDetailActivity.class.getName(), open.getComponent().getClassName());
        FeedBackDetailActivity detail = start(FeedBackDetailActivity.class, open);
        assertEquals("面料有色差", ((TextView) detail.findViewById(R.id.content)).getText().toString());
    }
}
