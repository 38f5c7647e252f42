/*
 * Turns one log record into a single text line, with a one-letter level, a dash for a missing tag
 * and a trailing newline.
 */
package de.cyvonor.android.impl.log

import android.util.Log

import de.cyvonor.android.impl.DayTimeUtils

import java.util.Date

/**
 * One logged line, written as "time level/tag: message" with a line break.
 */
class LogEntry(private val priority: Int, private val tag: String?, private val message: String, private val time: Date) {
    override fun toString(): String {
        // Any other priority, such as Log.ASSERT, prints as A.
        val level = when (priority) {
            Log.VERBOSE -> "V"
            Log.DEBUG -> "D"
            Log.INFO -> "I"
            Log.WARN -> "W"
            Log.ERROR -> "E"
            else -> "A"
        }
        return "${DayTimeUtils.formatLogDate(time)} $level/${tag ?: "-"}: $message\n"
    }
}
