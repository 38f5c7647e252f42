/*
 * Starts the fullscreen live-stream screen on an HLS playlist URL served by the backend rule. It
 * waits until the screen's ExoPlayer plays live audio that has actually passed through a decoder.
 * Then it taps the close button and expects the activity to finish.
 */
package de.cyvonor.swr3.livestream

import android.content.Intent
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView
import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.testing.BackendRule
import host.installAacDecoder
import host.passUntil
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FullscreenLiveStreamActivityTest {
    @get:Rule
    val server = BackendRule()

    @Test
    fun playsTheLiveHlsStreamAndCloses() {
        // Installed before the activity is built, so the player created during setup finds a
        // decoder for the stream's AAC audio.
        installAacDecoder()
        val intent = Intent(RuntimeEnvironment.getApplication(), FullscreenLiveStreamActivity::class.java)
            .putExtra(FullscreenLiveStreamActivity.VIDEO_URL_EXTRA, server.backend.baseUrl() + "livestream/index.m3u8")
        val activity = Robolectric.buildActivity(FullscreenLiveStreamActivity::class.java, intent).setup().get()
        val player = activity.findViewById<PlayerView>(R.id.activity_fullscreen_live_stream_playerview).player as ExoPlayer
        passUntil { player.isPlaying && player.currentPosition > 1000 }
        // Rendered output buffers prove that sound was decoded, which a position that merely
        // advances does not.
        assertTrue(player.isCurrentMediaItemLive && player.audioDecoderCounters!!.renderedOutputBufferCount > 0)

        activity.findViewById<android.view.View>(R.id.activity_fullscreen_live_stream_close).performClick()
        assertTrue(activity.isFinishing)
    }
}
