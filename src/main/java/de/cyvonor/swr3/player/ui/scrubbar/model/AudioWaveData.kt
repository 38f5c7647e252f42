package de.cyvonor.swr3.player.ui.scrubbar.model

/**
 * The loudness of the stream as its session reports it: one sample every secondsPerSample seconds,
 * the newest last, as of waveUpdatedAt (ms). Samples lie between minWaveValue and maxWaveValue.
 */
class AudioWaveData(
    val waveSamples: FloatArray?,
    val secondsPerSample: Int,
    val waveUpdatedAt: Long,
    val minWaveValue: Float,
    val maxWaveValue: Float
) {
    /**
     * The number of samples.
     */
    val waveLength: Int
        get() = waveSamples?.size ?: 0
}
