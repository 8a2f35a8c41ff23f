/*
 * Checks CountDownLogic, which counts whole seconds down on the main looper and reports each tick
 * twice: as hours, minutes and seconds with days folded into hours, and split into days. The tests
 * start a count, advance Robolectric's main looper with idle, and read the strings the callback
 * collected. The first tick is expected at once with the full time, and the count ends with
 * exactly one zero tick. A start while running is ignored, and cancel stops further ticks, even
 * when it is called from inside the callback.
 */
package com.lansadex.textile.common.tools;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The send-code button's 120 s wait (SendCodeView) and the countdown views rest on this. */
@RunWith(RobolectricTestRunner.class)
public class CountDownLogicTest {

    private final List<String> ticks = new ArrayList<>();
    private final List<String> detailed = new ArrayList<>();

    private CountDownLogic countDown(long seconds) {
        return new CountDownLogic(seconds).setCallback(new CountDownLogic.Callback() {
            @Override
            public void onTick(int hour, int minute, int second) {
                ticks.add(hour + ":" + minute + ":" + second);
            }

            @Override
            public void onTickDetailed(int day, int hour, int minute, int sec0) {
                detailed.add(day + "d" + hour + ":" + minute + ":" + sec0);
            }
        });
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void countsDownToZeroOnceAndStops() {
        countDown(2).start();
        // Running only what is due now shows that the first tick comes at once with the full 2
        // seconds.
        idle(0);
        assertEquals("0:0:2", ticks.get(0));

        // 5000 ms is well past the 2 s count, so the last tick must be zero in both forms.
        idle(5000);
        assertEquals("0:0:0", ticks.get(ticks.size() - 1));
        assertEquals("0d0:0:0", detailed.get(detailed.size() - 1));
        int count = ticks.size();
        // Another 5 s must add nothing: the count stops itself after the zero tick.
        idle(5000);
        assertEquals("no tick after zero", count, ticks.size());
        assertEquals(1, ticks.stream().filter("0:0:0"::equals).count());
    }

    @Test
    public void splitsDaysAndFoldsThemIntoHours() {
        // 90061 s = 86400 (1 day) + 3600 + 60 + 1, so the plain tick folds the day into 25 hours
        // and the detailed tick shows 1d1:1:1.
        countDown(90061).start();
        idle(0);
        assertEquals("25:1:1", ticks.get(0));
        assertEquals("1d1:1:1", detailed.get(0));
    }

    @Test
    public void startWhileRunningIsIgnoredAndCancelStopsTicks() {
        CountDownLogic logic = countDown(120);
        logic.start();
        // A second start while running must not begin a second series; only one tick is expected.
        logic.start();
        idle(0);
        assertEquals(1, ticks.size());

        logic.cancel();
        idle(3000);
        assertEquals(1, ticks.size());

        // The restart keeps the first start's clock: 3 s have passed since then, so 120 − 3 = 117
        // s is shown as 0:1:57, not as a fresh 0:2:0.
        logic.start();
        idle(0);
        assertEquals("restarts after cancel, from the same start time", "0:1:57", ticks.get(1));
    }

    @Test
    public void callbackMayCancelWhileTicking() {
        // A one-element array lets the callback reach the logic it is handed to, since a captured
        // local must be effectively final and the logic is created after the callback.
        CountDownLogic[] logic = new CountDownLogic[1];
        logic[0] = new CountDownLogic(60).setCallback(new CountDownLogic.Callback() {
            @Override
            public void onTick(int hour, int minute, int second) {
                ticks.add(hour + ":" + minute + ":" + second);
                // Cancelling inside onTick must stop the schedule, so after 3 s only this first
                // tick is expected.
                logic[0].cancel();
            }

            @Override
            public void onTickDetailed(int day, int hour, int minute, int sec0) {
            }
        });
        logic[0].start();
        idle(3000);
        assertEquals(1, ticks.size());
    }
}
