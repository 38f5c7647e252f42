package de.cyvonor.swr3.testing

import android.media.AudioFormat
import android.media.AudioTrack
import android.os.Looper
import android.os.SystemClock
import de.cyvonor.swr3.player.PlayPauseHandler
import de.cyvonor.swr3.player.backtolive.OffsetImpl
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowAudioTrack
import java.nio.ByteBuffer
import java.time.Duration

/**
 * The audio device, for ExoPlayer: Robolectric's AudioTrack takes every byte at once and counts it
 * as played; this one plays in the app's clock, as a device does, and takes no more than its buffer.
 */
@Implements(AudioTrack::class)
class AudioDevice : ShadowAudioTrack() {
    @field:RealObject
    private lateinit var track: AudioTrack
    private var written = 0L
    private var played = 0L
    private var at = 0L

    private fun frameBytes() = track.channelCount * when (track.audioFormat) {
        AudioFormat.ENCODING_PCM_8BIT -> 1
        AudioFormat.ENCODING_PCM_FLOAT -> 4
        else -> 2
    }

    private fun advance() {
        val now = SystemClock.uptimeMillis()
        if (track.playState == AudioTrack.PLAYSTATE_PLAYING) played = minOf(written, played + (now - at) * track.sampleRate / 1000)
        at = now
    }

    /** The bytes of [size] that fit into the buffer now. */
    private fun room(size: Int): Int {
        advance()
        return minOf(size.toLong(), (track.bufferSizeInFrames - (written - played)).coerceAtLeast(0) * frameBytes()).toInt()
    }

    private fun count(bytes: Int): Int = bytes.also { written += it / frameBytes() }

    @Implementation
    override fun native_write_native_bytes(buffer: ByteBuffer, position: Int, size: Int, format: Int, blocking: Boolean): Int =
        room(size).let { if (it == 0) 0 else count(super.native_write_native_bytes(buffer, position, it, format, blocking)) }

    @Implementation
    override fun native_write_byte(data: ByteArray, offset: Int, size: Int, format: Int, blocking: Boolean): Int =
        room(size).let { if (it == 0) 0 else count(super.native_write_byte(data, offset, it, format, blocking)) }

    @Implementation
    override fun getPlaybackHeadPosition(): Int {
        advance()
        return played.toInt()
    }

    @Implementation
    override fun play() {
        advance()
        super.play()
    }

    @Implementation
    override fun flush() {
        super.flush()
        written = 0
        played = 0
    }
}

/**
 * Lets the app's clock (Robolectric's, which its handlers run by) pass in step with the wall clock,
 * which the app and the stand-in read too, until [condition] holds; the player's and the network's
 * threads work meanwhile.
 */
fun passUntil(timeoutMs: Long = 15_000, condition: () -> Boolean) {
    val start = System.currentTimeMillis()
    val appStart = SystemClock.uptimeMillis()
    while (!condition()) {
        check(System.currentTimeMillis() - start < timeoutMs) { "not reached within $timeoutMs ms" }
        Thread.sleep(10)
        val behind = System.currentTimeMillis() - start - (SystemClock.uptimeMillis() - appStart)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(behind.coerceAtLeast(0)))
    }
}

/** Lets [ms] pass, as [passUntil] does. */
fun pass(ms: Long) {
    val end = System.currentTimeMillis() + ms
    passUntil(ms + 1000) { System.currentTimeMillis() >= end }
}

/**
 * Forgets the player's process-wide singletons: Robolectric keeps classes loaded from one test to
 * the next, while each test starts a new app, as a new process does.
 */
fun forgetPlayerSingletons() {
    listOf(PlayPauseHandler::class.java to "instance", OffsetImpl::class.java to "INSTANCE").forEach { (type, name) ->
        type.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
    }
}
