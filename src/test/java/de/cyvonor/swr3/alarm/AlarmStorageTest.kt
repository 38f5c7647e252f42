package de.cyvonor.swr3.alarm

import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AlarmStorageTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun alarmSettingsOutliveTheStorageThatWroteThem() {
        AlarmStorage(context).apply {
            setAlarmTime(1_700_000_000_000L)
            setSnoozeDurationInMin(12)
            setShouldContinueRadio(true)
            setAlarmRunning(true)
        }
        val reread = AlarmStorage(context)
        assertEquals(1_700_000_000_000L, reread.getAlarmTime())
        assertEquals(12, reread.getSnoozeDurationInMin())
        assertTrue(reread.getShouldContinueRadio())
        assertTrue(reread.isAlarmRunning())
    }

    @Test
    fun withoutStoredValuesTheDefaultsApply() {
        val storage = AlarmStorage(context)
        assertEquals(-1L, storage.getAlarmTime())
        assertEquals(5, storage.getSnoozeDurationInMin())
    }
}
