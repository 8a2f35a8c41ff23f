/*
 * Robolectric tests of app start. Before each test a fresh MallServer starts and Config.API_HOST
 * points at it, and after each test it stops. launchAndAnswer builds LaunchingActivity, waits for
 * the consent dialog, presses one of its buttons and runs the main looper for a second. The tests
 * check three things: agreeing leads to MainActivity with five tabs and a server-filled home feed,
 * declining finishes the launcher with nothing started, and the Home routes select their tab.
 * AppStart reuses launchAndAnswer.
 */
package com.landanix.findsource;

import static com.landanix.findsource.JobSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.landanix.findsource.tools.FunctionTools;
import com.lansadex.textile.common.config.Config;
import com.lansadex.textile.common.router.Router;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import mallserver.MallServer;

/** The start job: consent dialog, then the main screen with its five tabs; tab routes. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private MallServer server;

    @Before
    public void setUp() {
        server = MallServer.start(0);
        // Set before any activity is built, so every request the app makes goes to this server.
        Config.API_HOST = server.baseUrl();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Starts the launcher and presses one of the consent dialog's buttons. */
    static Activity launchAndAnswer(int button) throws InterruptedException {
        Activity launcher = Robolectric.buildActivity(LaunchingActivity.class).setup().get();
        // The dialog may be shown by work that is posted or done off the main thread, so the test
        // polls instead of checking once.
        waitFor("consent dialog", () -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(button).performClick();
        // Runs the tasks posted by the click, including delayed ones, so the launcher has finished
        // and recorded its next activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return launcher;
    }

    @Test
    public void agreeingOpensTheMainScreenWithItsFiveTabs() throws InterruptedException {
        Activity launcher = launchAndAnswer(R.id.tv_ok);
        assertTrue(FunctionTools.isArrangementAccepted());
        assertTrue(launcher.isFinishing());
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Robolectric only records started intents, so the test builds the main screen itself from
        // the recorded intent.
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        LinearLayout bar = (LinearLayout) main.findViewById(R.id.main_nav_bar);
        assertEquals(5, bar.getChildCount());
        assertEquals("[首页, 分类, 逛市场, 购物车, 我的]", shownTexts(bar).toString());
        // the home page fills from the server: a store's video card
        View home = main.findViewById(R.id.main_content);
        // The feed arrives from the server on other threads, so a single check right after setup
        // could run before it.
        waitFor("home feed", () -> shownTexts(home).contains("@ 锦绣床品批发"));
    }

    @Test
    public void decliningClosesTheAppWithoutTheMainScreen() throws InterruptedException {
        Activity launcher = launchAndAnswer(R.id.tv_cancel);
        assertFalse(FunctionTools.isArrangementAccepted());
        assertTrue(launcher.isFinishing());
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void homeRoutesOpenTheirTab() {
        // Marks consent as given directly, so routing works without passing through the dialog.
        FunctionTools.setArrangementAccepted(true);
        // A bare activity, used only as the context that routes are started from.
        Activity app = Robolectric.setupActivity(Activity.class);
        Router.navigateAppHref(app, "Home.Mine");
        Intent mine = shadowOf(app).getNextStartedActivity();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, mine).setup();
        LinearLayout bar = (LinearLayout) main.get().findViewById(R.id.main_nav_bar);
        assertTrue("我的 selected", bar.getChildAt(4).isSelected());

        Router.navigateAppHref(app, "Home.Cart");
        Intent cart = shadowOf(app).getNextStartedActivity();
        // The cart route carries tab index "3", the same position as the nav bar child checked
        // below.
        assertEquals("3", cart.getStringExtra("INDEX"));
        // Delivers the intent to the MainActivity already running, which shows that a new intent
        // moves the selection from tab 4 to tab 3.
        main.newIntent(cart);
        assertTrue("购物车 selected", bar.getChildAt(3).isSelected());
        assertFalse(bar.getChildAt(4).isSelected());
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), cart.getComponent().getPackageName());
    }
}
