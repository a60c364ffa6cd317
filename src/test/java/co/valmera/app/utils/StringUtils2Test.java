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
public class StringUtils2Test {

    @Test
    public void showsTheApisUtcTimesInLocalTime() {
        TimeZone saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            assertEquals("05:30 14/03/2024", StringUtils2.convertDateFormat("2024-03-14T00:00:00.000Z",
                    "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "HH:mm dd/MM/yyyy"));
            assertEquals("not a date", StringUtils2.formatDate("not a date", "yyyy-MM-dd", "dd MMM"));
            assertEquals("2024-03-13T18:30:00Z", StringUtils2.formatApiDate(
                    StringUtils2.parseDate("2024-03-14 00:00", "yyyy-MM-dd HH:mm"), "yyyy-MM-dd'T'HH:mm:ss'Z'"));
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void addsTaxOnlyWhenTheFeeExcludesIt() {
        assertEquals(1180.0, StringUtils2.getAmountWithTax(1000, Analytics.TaxType.FEES_EXCLUDING_TAX.getValue(), 18f), 0.001);
        assertEquals(1000.0, StringUtils2.getAmountWithTax(1000, Analytics.TaxType.FEES_INCLUDING_TAX.getValue(), 18f), 0.001);
    }

    @Test
    public void readsDurationsAndCounts() {
        assertEquals(2, StringUtils2.getMinutes("00:02:40"));
        assertEquals(40, StringUtils2.getSeconds("00:00:40"));
        assertEquals("1 hr 5 min", StringUtils2.formatDuration("01:05:09"));
        assertEquals("5 min 3 sec", StringUtils2.formatTimeTaken("00:05:03", RuntimeEnvironment.getApplication()));
        assertEquals("01:15", StringUtils2.formatTimer("75"));
        assertEquals("1 Hr :30 Min", StringUtils2.getDurationString(5_400_000L));
        assertEquals("3 batches selected", StringUtils2.getBatchesCountText(RuntimeEnvironment.getApplication(), 3));
        assertEquals("02:05 PM", StringUtils2.formatTime("14:05:00").toUpperCase());
        assertEquals("09", StringUtils2.padTwoDigits("9"));
    }

    @Test
    public void checksTypedTextAndFlags() {
        assertTrue(StringUtils2.matchesQuery("Asha Rao", "rao"));
        assertTrue(StringUtils2.contains("Asha", ""));
        assertFalse(StringUtils2.matchesQuery(null, "a"));
        assertTrue(StringUtils2.isValidEmail("a@b.co"));
        assertTrue(StringUtils2.isValidMobile("+919876543210"));
        assertFalse(StringUtils2.isValidPercentage("101"));
        assertTrue(StringUtils2.isTrue(Analytics.YesNo.YES.getValue()));
        assertTrue(StringUtils2.isNotSet(null));
        assertFalse(StringUtils2.isGreaterThan(null, 0));
        assertEquals(View.GONE, StringUtils2.toVisibility(false));
        assertEquals("9876543210", StringUtils2.formatMobile("+91 98765-43210", "91"));
        assertEquals("Batch announcement", StringUtils2.getDefaultTitle("BATCH_ANNOUNCEMENT"));
    }
}
