/*
 * Checks that each Log call reaches every registered extension and also Android's log, seen
 * through ShadowLog, and that removing one extension stops only that one.
 */
package de.garromex.mp3radio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LogTest {

    private final List<String> first = new ArrayList<>();
    private final List<String> second = new ArrayList<>();

    @After
    public void removeExtensions() {
        // Extensions are static, so they are removed after each test, even a failing one, to keep
        // them from recording later tests.
        Log.removeExtension("first");
        Log.removeExtension("second");
    }

    @Test
    public void callsReachEveryExtensionAndAndroidLog() {
        Throwable failure = new RuntimeException("boom");
        Log.addExtension("first", recordingInto(first));
        Log.addExtension("second", recordingInto(second));

        Log.v("T", "v");
        Log.d("T", "d");
        Log.i("T", "i");
        Log.w("T", failure);
        Log.e("T", "e", failure);
        Log.wtf("T", "wtf");
        Log.println(99, "T", "p");
        // Log.w with only a throwable gives the extensions a null message, and priority 99 comes
        // out as "?".
        List<String> expected = List.of("V T v", "D T d", "I T i", "W T null boom", "E T e boom", "WTF T wtf", "? T p");
        assertEquals(expected, first);
        assertEquals(expected, second);
        assertEquals(7, ShadowLog.getLogsForTag("T").size());
        // Index 4 is the fifth call, Log.e, whose throwable must reach Android's log as the same
        // object.
        assertSame(failure, ShadowLog.getLogsForTag("T").get(4).throwable);

        Log.removeExtension("first");
        Log.i("T", "after");
        assertEquals(7, first.size());
        // Only second records the call made after first was removed.
        assertEquals(8, second.size());
    }

    private static Log.LogExtension recordingInto(List<String> lines) {
        // Formats each call as acronym, tag and message, plus the throwable's message when there
        // is one.
        return (priority, tag, message, throwable) -> lines.add(Log.acronymForPriority(priority) + " " + tag + " " + message
                + (throwable == null ? "" : " " + throwable.getMessage()));
    }
}
