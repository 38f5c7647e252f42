package de.cyvonor.swr3.player.ui.scrubbar.model

/**
 * The lines of an audio wave, in the order they were made.
 */
class AudioSignals : ArrayList<AudioSignal>()
