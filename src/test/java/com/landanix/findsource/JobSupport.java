package com.landanix.findsource;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.landanix.findsource.service.AccountMiners;
import com.landanix.findsource.tools.FunctionTools;
import com.lansadex.android.framework.data.DataMiner;
import com.lansadex.android.framework.data.ZData;
import com.lansadex.android.framework.data.entity.BaseDataEntity;
import com.lansadex.android.framework.ui.viewpager.BasePagerAdapter;
import com.lansadex.textile.common.config.Config;
import com.lansadex.textile.common.config.ZDefaultParamProvider;
import com.lansadex.textile.common.model.User;
import com.lansadex.textile.common.user.LoginManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import mallserver.MallServer;

/** What the job tests share: the server stand-in, waiting on the main looper, shown texts, miner calls. */
public final class JobSupport {

    /**
     * The seeded member's credentials, used by login().
     */
    public static final String MOBILE = "13800138000";
    public static final String PASSWORD = "123456";

    private JobSupport() {
    }

    /** Starts the server stand-in and points the app at it, past the consent dialog as the app keeps it. */
    public static MallServer startServer() {
        // Port 0 gives a free port for each test.
        MallServer server = MallServer.start(0);
        Config.API_HOST = server.baseUrl();
        ZData.init(RuntimeEnvironment.getApplication(), new ZDefaultParamProvider("default"));
        // Requests start without a member key.
        ZData.setMemberKey(null);
        FunctionTools.setArrangementAccepted(true);
        return server;
    }

    /**
     * Stops the server stand-in after a test. ButterKnife's click guard is static and re-enabled by
     * a task on the main looper; that task runs first, or the next test's bound clicks are dropped.
     */
    public static void stopServer(MallServer server) {
        idle();
        server.stop();
    }

    /** Runs what is due on the main looper, past the next frame (layout passes hold posted tasks back). */
    public static void idle() {
        // 20 ms is more than one 60 Hz frame (about 16.7 ms), so a frame callback and the tasks
        // held behind it get to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Runs the main looper until the condition holds (request callbacks come off the main thread). */
    public static void waitFor(String what, BooleanSupplier condition) {
        // Up to 1000 rounds of 10 ms sleep, about 10 s of real time, then the condition is
        // asserted with `what` as the failure message.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            try {
                // A real sleep gives the request threads time to post their results to the main
                // looper.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            idle();
        }
        assertTrue(what, condition.getAsBoolean());
    }

    /** Calls the server through one of the app's miners and returns the response data. */
    @SuppressWarnings("unchecked")
    public static <T> T call(Function<DataMiner.DataMinerObserver, DataMiner> make) {
        // out[0] holds the response data, out[1] the error message and out[2] the answered flag.
        // An array is used because the anonymous observer can only write to an effectively final
        // holder.
        Object[] out = new Object[3];
        make.apply(new DataMiner.DataMinerObserver() {
            @Override
            public void onDataSuccess(DataMiner miner) {
                // Expects the miner's data to be a BaseDataEntity; any other type makes this cast
                // throw.
                out[0] = ((BaseDataEntity<?>) miner.getData()).getResponseData();
                out[2] = true;
            }

            @Override
            public boolean onDataError(DataMiner miner, DataMiner.DataMinerError error) {
                out[1] = error.getMessage();
                out[2] = true;
                return true;
            }
        }).start();
        // Returns after either callback has run.
        waitFor("answered", () -> out[2] != null);
        // When the error callback ran, this fails with the server's message as the reason.
        assertNull((String) out[1], out[1]);
        // Unchecked cast, so a wrong T shows up only where the caller uses the result.
        return (T) out[0];
    }

    /** Logs the seeded member in as LoginActivity does. */
    public static User login() {
        User user = call(o -> ZData.getMiner(AccountMiners.class).loginByPassword(MOBILE, PASSWORD, "1", o));
        assertNotNull(user);
        // saveUser sets the member key, posts UserChangeEvent and may post a waiting after-login
        // action; idle lets those posted tasks run.
        LoginManager.saveUser(user);
        idle();
        return user;
    }

    /** The texts of the shown TextViews under a view, in order. */
    public static List<String> shownTexts(View root) {
        List<String> texts = new ArrayList<>();
        // Depth first, parent before children. Only visible TextViews with non-empty text count.
        if (root.getVisibility() == View.VISIBLE && root instanceof TextView && ((TextView) root).getText().length() > 0) {
            texts.add(((TextView) root).getText().toString());
        }
        // Hidden and gone groups are not entered, so nothing inside them counts.
        if (root instanceof ViewGroup && root.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                texts.addAll(shownTexts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return texts;
    }

    public static String allText(View root) {
        return String.join("|", shownTexts(root));
    }

    /** The text of the latest toast (ToastUtil shows it in a view of its own), or "" when none. */
    public static String toastText() {
        // Having no toast, or a toast without its own view, gives "".
        if (ShadowToast.getLatestToast() == null || ShadowToast.getLatestToast().getView() == null) {
            return "";
        }
        return allText(ShadowToast.getLatestToast().getView());
    }

    /** Waits for a toast holding the given part, then clears it. */
    public static void awaitToast(String part) {
        // The "last" text is read once, before waiting, so it shows the toast present at the
        // start, not the one at failure.
        waitFor("toast " + part + " (last: " + toastText() + ")", () -> toastText().contains(part));
        // Clears the toast, so the next awaitToast cannot match this one again.
        ShadowToast.reset();
    }

    /** The first view of the given type under root, depth first. */
    public static <T extends View> T find(View root, Class<T> type) {
        // The root itself counts as a match.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T t = find(((ViewGroup) root).getChildAt(i), type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** The first shown TextView under root whose text is the given one. */
    public static TextView withText(View root, String text) {
        // Hidden subtrees are skipped. The text must match in full.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = withText(((ViewGroup) root).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Lays a list out at phone size so its first rows exist. */
    public static RecyclerView layout(RecyclerView list) {
        // 1080 x 1920 px, a phone-sized screen.
        return layout(list, 1920);
    }

    private static RecyclerView layout(RecyclerView list, int height) {
        // Exact specs make the list lay out its rows whatever its parent is.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, height);
        return list;
    }

    /** The row view at an adapter position, after laying the list out tall enough to hold it. */
    public static View row(RecyclerView list, int position) {
        // Laid out 5000 px tall, so rows further down get bound. A position below that is null and
        // fails the assertion.
        RecyclerView.ViewHolder holder = layout(list, 5000).findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    /** The page at a position of the activity's R.id.view_pager, created if need be. */
    public static View page(Activity activity, int position) {
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // The pager's adapter must be a BasePagerAdapter.
        View page = ((BasePagerAdapter) pager.getAdapter()).getPageView(activity, position);
        idle();
        return page;
    }

    /** Presses OK (R.id.tv_ok) in the latest dialog. */
    public static void clickOk() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // performClick returns true only when a click listener ran, so this fails if the OK view
        // has no listener.
        assertTrue(dialog.findViewById(R.id.tv_ok).performClick());
        idle();
    }

    public static Intent next(Activity activity) {
        // Each call takes the next started intent off the queue, and null once none are left.
        return shadowOf(activity).getNextStartedActivity();
    }
}
