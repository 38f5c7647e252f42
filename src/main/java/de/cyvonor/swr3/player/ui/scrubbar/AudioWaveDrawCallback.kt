package de.cyvonor.swr3.player.ui.scrubbar

/**
 * Told each time an audio wave has been drawn.
 */
interface AudioWaveDrawCallback {
    /**
     * Runs on every draw of the wave, so it should be cheap.
     */
    fun onAudioWaveDraw()
}
