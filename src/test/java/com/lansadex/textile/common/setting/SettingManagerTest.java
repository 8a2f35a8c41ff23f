/*
 * Checks SettingManager's static key-value store on the Robolectric application: setUp calls init,
 * then the tests write, call init again and read back. An unset boolean reads false and a removed
 * string reads null. An int that is missing or not numeric gives the caller's default.
 */
package com.lansadex.textile.common.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The consent flag, the stored member and the wifi-only setting are kept here. */
@RunWith(RobolectricTestRunner.class)
public class SettingManagerTest {

    @Before
    public void setUp() {
        SettingManager.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void valuesOutliveTheProcessAndCanBeRemoved() {
        assertFalse("unset flag reads false", SettingManager.getBoolean("agreed"));
        SettingManager.putBoolean("agreed", true);
        SettingManager.putString("user", "{\"key\":\"a\"}");
        // Writing the same key twice must leave the second value, which is checked after init runs
        // again.
        SettingManager.putString("user", "{\"key\":\"b\"}");

        // a new start opens the same database
        SettingManager.init(RuntimeEnvironment.getApplication());
        assertTrue(SettingManager.getBoolean("agreed"));
        assertEquals("the last value wins", "{\"key\":\"b\"}", SettingManager.getString("user"));

        SettingManager.remove("user");
        // After remove the key reads as if never set: null, not an empty string.
        assertNull(SettingManager.getString("user"));
    }

    @Test
    public void numbersFallBackToTheDefault() {
        assertEquals(7, SettingManager.getIntOrDefault("missing", 7));
        SettingManager.putString("count", "x");
        // "x" cannot be parsed as a number, so the default 7 is expected instead of an exception.
        assertEquals(7, SettingManager.getIntOrDefault("count", 7));
        SettingManager.putInt("count", 3);
        assertEquals(3, SettingManager.getInt("count"));
    }
}
