package de.cyvonor.swr3.player.ui.scrubbar.model

/**
 * One line of an audio wave: its length in px (intensity) at a point in time (ms).
 */
class AudioSignal(val intensity: Int, val time: Long)
