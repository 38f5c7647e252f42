/*
 * Plays an HLS stream full screen, taking the URL from the VIDEO_URL_EXTRA intent extra. onCreate
 * sets up the window and binds the player view and close button. The player is built in onResume
 * through setup and startPlayer, and torn down in onStop, so each return to the foreground builds
 * a fresh player. The close button just finishes the activity.
 */
package de.cyvonor.swr3.livestream

import android.net.Uri
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util

import de.cyvonor.swr3.app_implementation.common.R

class FullscreenLiveStreamActivity : AppCompatActivity() {
    private var playerView: PlayerView? = null
    /**
     * This is null while stopped and set from startPlayer until release. It also keeps startPlayer
     * from building a second player.
     */
    private var exoplayer: SimpleExoPlayer? = null
    private var close: ImageView? = null


    companion object {
        const val VIDEO_URL_EXTRA = "videoUrl";
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features have to be requested before content is added, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        super.onCreate(savedInstanceState)

        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        setContentView(R.layout.activity_fullscreen_live_stream)

        initUi()
        initClose()
    }

    private fun initUi() {
        playerView = findViewById(R.id.activity_fullscreen_live_stream_playerview)
        close = findViewById(R.id.activity_fullscreen_live_stream_close)
    }

    private fun setup() {
        // If the extra is missing, the URL is null or the view was not found, no player is built
        // and the screen stays empty.
        if (intent.hasExtra(VIDEO_URL_EXTRA)) {
            val videoUrl = intent.getStringExtra(VIDEO_URL_EXTRA)
            if (videoUrl != null && playerView != null) {
                startPlayer(playerView!!, videoUrl)
            }
        }
    }

    private fun startPlayer(playerView: PlayerView, videoUrl: String) {
        // onResume can run many times, so an existing player is kept rather than replaced.
        if (exoplayer != null) {
            return
        }
        exoplayer = SimpleExoPlayer.Builder(this).build()
        val audioAttributes = AudioAttributes.Builder()
            .setUsage(C.USAGE_MEDIA)
            .setContentType(C.CONTENT_TYPE_MOVIE)
            .build()
        // Passing true lets ExoPlayer manage audio focus for this playback.
        exoplayer?.setAudioAttributes(audioAttributes, true)

        playerView.player = exoplayer
        val dataSourceFactory: DataSource.Factory = DefaultDataSourceFactory(
            this, Util.getUserAgent(this, packageName)
        )
        // The URL is always treated as an HLS stream, whatever its form.
        val source: MediaSource = HlsMediaSource.Factory(dataSourceFactory)
            .createMediaSource(MediaItem.fromUri(Uri.parse(videoUrl)))

        exoplayer?.setMediaSource(source)
        exoplayer?.prepare()

        // Playback starts on its own once enough is buffered.
        exoplayer?.playWhenReady = true
    }

    private fun release() {
        // Nulling the field after release lets the next onResume build a new player.
        val exoplayer = exoplayer ?: return
        exoplayer?.release()
        this.exoplayer = null
    }

    private fun initClose() {
        close?.setOnClickListener {
            finish()
        }
    }

    /**
     * Releasing here pairs with creating in onResume, so no player outlives the visible activity.
     */
    override fun onStop() {
        release()
        super.onStop()
    }

    override fun onResume() {
        setup()
        super.onResume()
    }
}
