package de.cyvonor.swr3.chromecast

import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ext.cast.CastPlayer
import com.google.android.exoplayer2.ext.cast.SessionAvailabilityListener
import com.google.android.gms.cast.framework.CastContext

/**
 * The app's shared Cast context and Cast player. The context is null where the Cast framework is
 * not available.
 */
interface CastWrapper {
    /**
     * Both properties are nullable, for example where the Cast framework is unavailable. Callers
     * must check them before use.
     */
    val castContext: CastContext?
    val castPlayer: CastPlayer?

    fun isCastSessionAvailable(): Boolean

    fun addListener(listener: Player.Listener)

    fun setSessionAvailabilityListener(listener: SessionAvailabilityListener)
}
