/*
 * Checks that Router turns links into activity starts: setUp registers names to activity classes
 * and one alias before each test, then each test navigates from a Robolectric activity and
 * inspects the next intent that activity started. Query parameters are expected as string extras.
 * An unregistered name, or a class link with no matching registered page, starts nothing. A web
 * link goes to H5Activity carrying the whole link.
 */
package com.lansadex.textile.common.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lansadex.textile.common.h5.H5Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * App links (apphref://Name?params, mapped names, web links) open the page registered for them.
 * Routes are registered as MallRouter does; the app's own activities that MallRouter registers are
 * stood in for here.
 */
@RunWith(RobolectricTestRunner.class)
public class RouterTest {

    /** Stands in for MainActivity, registered as "Home". */
    public static class HomePage extends Activity {
    }

    /** Stands in for GoodsDetailActivity. */
    public static class GoodsDetailPage extends Activity {
    }

    private Activity activity;

    @Before
    public void setUp() {
        Router.registerAppHref("Home", HomePage.class);
        // The alias maps to an href with its own query rather than to a class, so navigating
        // "Home.Cart" should start HomePage with INDEX set to "3".
        Router.mapAppHref("Home.Cart", "Home?INDEX=3");
        Router.registerAppHref("H5Activity", H5Activity.class);
        Router.registerAppHref("GoodsDetailActivity", GoodsDetailPage.class);

        // setupActivity takes the activity through create, start and resume so it can start
        // others; Robolectric records those starts instead of launching them.
        activity = Robolectric.setupActivity(Activity.class);
    }

    private Intent nextStarted() {
        // Gives null when nothing was started; each call takes the intent off the recorded queue,
        // so a later call sees the next start.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void registeredHrefOpensItsPageWithQueryParamsAsExtras() {
        Router.navigate(activity, "apphref://GoodsDetailActivity?goods_id=12&from=home");

        Intent intent = nextStarted();
        assertEquals(GoodsDetailPage.class.getName(), intent.getComponent().getClassName());
        assertEquals("12", intent.getStringExtra("goods_id"));
        assertEquals("home", intent.getStringExtra("from"));
    }

    @Test
    public void mappedHrefOpensTargetWithMappedAndOwnParams() {
        // The caller's own query "from=detail" is expected alongside the mapped INDEX=3, both as
        // extras.
        Router.navigateAppHref(activity, "Home.Cart?from=detail");

        Intent intent = nextStarted();
        assertEquals(HomePage.class.getName(), intent.getComponent().getClassName());
        assertEquals("3", intent.getStringExtra("INDEX"));
        assertEquals("detail", intent.getStringExtra("from"));
    }

    @Test
    public void unknownHrefOpensNothing() {
        Router.navigateAppHref(activity, "NoSuchActivity?id=1");

        assertNull(nextStarted());
    }

    @Test
    public void classLinkOpensOnlyARegisteredPage() {
        // Until a class named MainActivity is registered, this class link resolves to nothing.
        // Afterwards the same link opens it even though it was registered as "Main", so the match
        // is not made by the registered name.
        Router.navigate(activity, "apphref://packagename.MainActivity?x=1");
        assertNull(nextStarted());

        Router.registerAppHref("Main", com.landanix.findsource.MainActivity.class);
        Router.navigate(activity, "apphref://packagename.MainActivity?x=1");
        Intent intent = nextStarted();
        assertEquals(com.landanix.findsource.MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("x"));
    }

    @Test
    public void webLinkOpensH5ActivityWithTheLink() {
        String link = "https://m.example.com/goods/detail.html?id=5&navtype=1";

        Router.navigate(activity, link);

        Intent intent = nextStarted();
        assertEquals(H5Activity.class.getName(), intent.getComponent().getClassName());
        // The full link, query included, is expected unchanged under the "phtml5url" extra.
        assertEquals(link, intent.getStringExtra("phtml5url"));
    }
}
