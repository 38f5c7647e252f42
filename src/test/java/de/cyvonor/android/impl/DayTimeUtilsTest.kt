package de.cyvonor.android.impl

import android.os.SystemClock
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class DayTimeUtilsTest {
    // The app reads Robolectric's clock, which starts near 1970; set it to a real date.
    private val now = 1_765_000_000_000L.also { SystemClock.setCurrentTimeMillis(it) }

    @Test
    fun contentDatesAreLabelledTodayAndYesterdayInGerman() {
        assertEquals("HEUTE", DayTimeUtils.getContentItemFormattedDate(now))
        // Exactly one day earlier counts as yesterday.
        assertEquals("GESTERN", DayTimeUtils.getContentItemFormattedDate(now - DayTimeUtils.ONE_DAY))
        assertEquals("AKTUALISIERT HEUTE", DayTimeUtils.getPodcastItemFormattedDate(now))
        // The epoch itself gets no label at all.
        assertNull(DayTimeUtils.getContentItemFormattedDate(0L))
        // An update on this day of the year two years ago shows its date (java.util.Calendar reads
        // the real clock, not Robolectric's).
        val earlier = Calendar.getInstance().apply { val day = get(Calendar.DAY_OF_YEAR); add(Calendar.YEAR, -2); set(Calendar.DAY_OF_YEAR, day) }
        // The expected text uses the same dd.MM.yy pattern and German locale.
        assertEquals(SimpleDateFormat("dd.MM.yy", Locale.GERMANY).format(earlier.time), DayTimeUtils.getUpdatedAtDisplayString(earlier.timeInMillis))
    }

    @Test
    fun durationsShowHoursOnlyWhenThereAreAny() {
        // 3,725,000 ms is 1 h 2 min 5 s. With hours, the result is hh:mm:ss without a suffix.
        assertEquals("01:02:05", DayTimeUtils.formatDuration(3_725_000L, true))
        // 65,000 ms is 1 min 5 s. Passing true adds " Min" when there are no hours.
        assertEquals("1:05 Min", DayTimeUtils.formatDuration(65_000L, true))
        assertEquals("1:05", DayTimeUtils.formatDuration(65_000L, false))
    }
}
