/*
 * Checks BillingMessages' calendar-day count, time formatting and ellipsis, and checks that
 * DebugLog keeps only the newest sixty lines.
 */
package app.sudoku.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.debug.DebugLog;

@RunWith(RobolectricTestRunner.class)
public class BillingMessagesTest {
    private final BillingMessages util = BillingMessages.INSTANCE;

    private static long at(int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        // clear() zeroes every field, so the result has no seconds or milliseconds and depends
        // only on the given day, hour and minute in the default time zone.
        c.clear();
        c.set(2024, Calendar.MARCH, day, hour, minute);
        return c.getTimeInMillis();
    }

    @Test
    public void daysCountCalendarDaysNotHours() throws Exception {
        assertEquals(0L, util.daysBetween(at(5, 23, 50), at(5, 0, 10)));
        // Ten minutes apart across midnight counts as one day, while 23:50 and 00:10 of the same
        // day count as zero.
        assertEquals(1L, util.daysBetween(at(6, 0, 5), at(5, 23, 55)));
        // From day 5 at 18:00 to day 8 at 09:00 is less than three full days, but it spans three
        // calendar days.
        assertEquals(3L, util.daysBetween(at(8, 9, 0), at(5, 18, 0)));
    }

    @Test
    public void timesShowHoursOnlyWhenThereAreAny() {
        // 61,999 ms holds 61 whole seconds, shown as 1:01; 3,723,000 ms is 1 h 2 min 3 s.
        assertEquals("1:01", util.formatTime(Locale.US, 61_999L));
        assertEquals("1:02:03", util.formatTime(Locale.US, 3_723_000L));
        assertEquals("abc...", util.ellipsize("abcdef", 3, true));
    }

    @Test
    public void debugLogKeepsTheLatestSixtyLinesNumbered() {
        Context context = RuntimeEnvironment.getApplication();
        // Clears lines left by earlier tests, since the log outlives a single test.
        DebugLog.companion.reset();
        for (int i = 1; i <= 61; i++) {
            DebugLog.companion.log(context, "line" + i);
        }
        String[] lines = DebugLog.getLogOutput().split("\n");
        assertEquals(60, lines.length);
        // With 61 lines written, line1 is dropped. The numbers run from 1 to 60 by position, not
        // by write order.
        assertTrue(lines[0].startsWith("1[") && lines[0].endsWith("]line2"));
        assertTrue(lines[59].startsWith("60[") && lines[59].endsWith("]line61"));
    }
}
