package de.cyvonor.swr3.livestream

import android.content.Intent
import android.media.MediaFormat
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView
import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.testing.BackendRule
import de.cyvonor.swr3.testing.passUntil
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList

@RunWith(RobolectricTestRunner::class)
class FullscreenLiveStreamActivityTest {
    @get:Rule
    val server = BackendRule()

    /** The device's AAC decoder: each frame becomes 1024 samples of 16-bit mono silence. */
    private fun installAacDecoder() {
        val aac = MediaFormat().apply { setString(MediaFormat.KEY_MIME, "audio/mp4a-latm") }
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("aac.decoder")
            .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(aac).build()).build())
        ShadowMediaCodec.addDecoder("audio/mp4a-latm", ShadowMediaCodec.CodecConfig(1024, 2048) { input, output ->
            input.position(input.limit())
            output.put(ByteArray(2048))
        })
    }

    @Test
    fun playsTheLiveHlsStreamAndCloses() {
        installAacDecoder()
        val intent = Intent(RuntimeEnvironment.getApplication(), FullscreenLiveStreamActivity::class.java)
            .putExtra(FullscreenLiveStreamActivity.VIDEO_URL_EXTRA, server.backend.baseUrl() + "livestream/index.m3u8")
        val activity = Robolectric.buildActivity(FullscreenLiveStreamActivity::class.java, intent).setup().get()
        val player = activity.findViewById<PlayerView>(R.id.activity_fullscreen_live_stream_playerview).player as ExoPlayer
        passUntil { player.isPlaying && player.currentPosition > 1000 }
        assertTrue(player.isCurrentMediaItemLive && player.audioDecoderCounters!!.renderedOutputBufferCount > 0)

        activity.findViewById<android.view.View>(R.id.activity_fullscreen_live_stream_close).performClick()
        assertTrue(activity.isFinishing)
    }
}
