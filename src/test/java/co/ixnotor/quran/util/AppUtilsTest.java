/*
 * Checks AppUtils.formatTime in a half-hour-offset time zone, restoring the default zone
 * afterwards: 83000 ms gives "1:23", and 3700000 ms gives "61:40", so the minutes keep counting
 * past an hour.
 */
package co.ixnotor.quran.util;

import static org.junit.Assert.assertEquals;

import java.util.TimeZone;

import org.junit.Test;

/** The players' time labels. */
public class AppUtilsTest {
    @Test
    public void timesAreMinutesAndSecondsInAnyZoneAndPastAnHour() {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            assertEquals("1:23", AppUtils.formatTime(83000));
            assertEquals("61:40", AppUtils.formatTime(3700000));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
