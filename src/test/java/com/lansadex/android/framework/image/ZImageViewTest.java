/*
 * Checks that a ZImageView fetches a picture from a MallServer started for each test, and that
 * ZImage's Wi-Fi-only switch stops such a fetch when the network is mobile. setUp lays the view
 * out in a fresh activity, setNetwork sets the active connection type through Robolectric's
 * ConnectivityManager shadow, and waitForImage keeps draining the main looper until the view's
 * hierarchy reports an image. Each test then asks ZImage.getCachedFile whether the URL reached the
 * disk cache. tearDown resets the static Wi-Fi-only flag, so the second test's setting cannot
 * carry into other tests.
 */
package com.lansadex.android.framework.image;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.FrameLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import mallserver.MallServer;

/** Goods, store and video pictures are ZImageViews loading the server's image URLs. */
@RunWith(RobolectricTestRunner.class)
public class ZImageViewTest {

    private MallServer server;
    private Activity activity;
    private ZImageView imageView;

    @Before
    public void setUp() {
        server = MallServer.start(0);
        activity = Robolectric.setupActivity(Activity.class);
        imageView = new ZImageView(activity);
        FrameLayout root = new FrameLayout(activity);
        // A fixed 200 by 200 size gives the view real bounds once the content view is set.
        root.addView(imageView, new FrameLayout.LayoutParams(200, 200));
        activity.setContentView(root);
    }

    @After
    public void tearDown() {
        // setWifiOnly is static on ZImage, so the value one test sets would otherwise stay for
        // every later test in the process.
        ZImage.setWifiOnly(false);
        server.stop();
    }

    private void setNetwork(int type) {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports a connected, available network of the given type, for example
        // ConnectivityManager.TYPE_MOBILE, as the active one.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Runs the main looper until the view shows a picture or the time is up. */
    private boolean waitForImage(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // Runs the tasks queued on the main looper, so results posted to the main thread reach
            // the view before the check.
            shadowOf(Looper.getMainLooper()).idle();
            if (imageView.getHierarchy().hasImage()) {
                return true;
            }
            // The short sleep gives real time to work off the main thread between checks; after
            // about millis ms the loop gives up and returns false.
            Thread.sleep(20);
        }
        return false;
    }

    @Test
    public void loadsAGoodsPictureAndKeepsItOnDisk() throws Exception {
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        String url = server.baseUrl() + "/files/goods_a.png";

        imageView.setResize(ZImage.DEFAULT_RESIZE.width, ZImage.DEFAULT_RESIZE.height);
        imageView.loadImage(url);

        assertTrue(waitForImage(10000));
        // A non-null file shows the download was also stored on disk, not only shown.
        assertNotNull(ZImage.getCachedFile(url));
    }

    @Test
    public void wifiOnlyLoadsNothingFromTheNetworkOffWifi() throws Exception {
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        ZImage.setWifiOnly(true);
        String url = server.baseUrl() + "/files/goods_b.png";

        imageView.loadImage(url);

        // Absence can only be checked for a while: no picture within 1.5 seconds counts as nothing
        // loaded.
        assertFalse(waitForImage(1500));
        // Nothing cached either, so the URL was not fetched at all, not merely left undisplayed.
        assertNull(ZImage.getCachedFile(url));
    }
}
