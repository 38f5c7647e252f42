/*
 * Snapshot of the sleep timer: whether it is set and the milliseconds left.
 */
package de.cyvonor.swr3.player.sleeptimer

data class SleepTime(val isSet: Boolean, val remainingTime: Long)
