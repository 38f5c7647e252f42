package de.cyvonor.swr3.player.media

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.AudioManager

/**
 * Runs onNoisy when audio is about to become noisy, e.g. when headphones are unplugged.
 */
class NoisyReceiver(private val onNoisy: Runnable) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Any other action reaching this receiver is ignored and does not run onNoisy.
        if (intent.action == AudioManager.ACTION_AUDIO_BECOMING_NOISY) {
            onNoisy.run()
        }
    }
}
