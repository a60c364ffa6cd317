/*
 * Robolectric tests of StringUtils, grouped by kind: date conversion across time zones, tax on
 * fees, duration and count text, and checks on typed text and flags. Robolectric supplies the
 * Application that some of these methods take.
 */
package co.valmera.app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StringUtilsTest {

    @Test
    public void showsTheApisUtcTimesInLocalTime() {
        // The default zone is switched to Asia/Kolkata (UTC+5:30, no daylight saving) so the
        // expected strings hold on any machine. The finally block restores it so later tests keep
        // their own zone.
        TimeZone saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            // The trailing Z is a quoted literal in the pattern. Midnight UTC is shown 5:30 later
            // in local time, so 00:00 becomes 05:30.
            assertEquals("05:30 14/03/2024", StringUtils.convertDateFormat("2024-03-14T00:00:00.000Z",
                    "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "HH:mm dd/MM/yyyy"));
            // Text that doesn't parse is expected back unchanged.
            assertEquals("not a date", StringUtils.formatDate("not a date", "yyyy-MM-dd", "dd MMM"));
            // The reverse trip: local 00:00 on the 14th, minus 5:30, is 18:30 UTC on the 13th.
            assertEquals("2024-03-13T18:30:00Z", StringUtils.formatApiDate(
                    StringUtils.parseDate("2024-03-14 00:00", "yyyy-MM-dd HH:mm"), "yyyy-MM-dd'T'HH:mm:ss'Z'"));
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void addsTaxOnlyWhenTheFeeExcludesIt() {
        // 18% added to 1000 gives 1000 × 1.18 = 1180. When the fee already includes tax, it stays
        // 1000.
        assertEquals(1180.0, StringUtils.getAmountWithTax(1000, Analytics.TaxType.FEES_EXCLUDING_TAX.getValue(), 18f), 0.001);
        assertEquals(1000.0, StringUtils.getAmountWithTax(1000, Analytics.TaxType.FEES_INCLUDING_TAX.getValue(), 18f), 0.001);
    }

    @Test
    public void readsDurationsAndCounts() {
        assertEquals(2, StringUtils.getMinutes("00:02:40"));
        assertEquals(40, StringUtils.getSeconds("00:00:40"));
        assertEquals("1 hr 5 min", StringUtils.formatDuration("01:05:09"));
        assertEquals("5 min 3 sec", StringUtils.formatTimeTaken("00:05:03", RuntimeEnvironment.getApplication()));
        // 75 seconds is 1 minute and 15 seconds.
        assertEquals("01:15", StringUtils.formatTimer("75"));
        // 5,400,000 ms is 90 minutes, which is 1 hour and 30 minutes.
        assertEquals("1 Hr :30 Min", StringUtils.getDurationString(5_400_000L));
        assertEquals("3 batches selected", StringUtils.getBatchesCountText(RuntimeEnvironment.getApplication(), 3));
        // toUpperCase keeps the check from depending on the case of the am/pm marker.
        assertEquals("02:05 PM", StringUtils.formatTime("14:05:00").toUpperCase());
        assertEquals("09", StringUtils.padTwoDigits("9"));
    }

    @Test
    public void checksTypedTextAndFlags() {
        assertTrue(StringUtils.matchesQuery("Asha Rao", "rao"));
        assertTrue(StringUtils.contains("Asha", ""));
        assertFalse(StringUtils.matchesQuery(null, "a"));
        assertTrue(StringUtils.isValidEmail("a@b.co"));
        assertTrue(StringUtils.isValidMobile("+919876543210"));
        assertFalse(StringUtils.isValidPercentage("101"));
        assertTrue(StringUtils.isTrue(Analytics.YesNo.YES.getValue()));
        assertTrue(StringUtils.isNotSet(null));
        assertFalse(StringUtils.isGreaterThan(null, 0));
        assertEquals(View.GONE, StringUtils.toVisibility(false));
        assertEquals("9876543210", StringUtils.formatMobile("+91 98765-43210", "91"));
        assertEquals("Batch announcement", StringUtils.getDefaultTitle("BATCH_ANNOUNCEMENT"));
    }
}
