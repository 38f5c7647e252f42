package de.cyvonor.android.cast

import android.content.Context

import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ext.cast.CastPlayer
import com.google.android.exoplayer2.ext.cast.SessionAvailabilityListener
import com.google.android.gms.cast.framework.CastContext

import de.cyvonor.swr3.chromecast.CastWrapper

/**
 * Thin delegate that exposes the shared CastContext and one CastPlayer through the CastWrapper
 * interface.
 */
class CastWrapperImpl(context: Context): CastWrapper {

    /**
     * Null where the Cast framework is not available on the device; then there is no cast player
     * and never a cast session.
     */
    override val castContext: CastContext? = try { CastContext.getSharedInstance(context) } catch (e: RuntimeException) { null }
    override val castPlayer = castContext?.let { CastPlayer(it) }

    override fun isCastSessionAvailable(): Boolean = castPlayer?.isCastSessionAvailable ?: false

    override fun addListener(listener: Player.Listener) { castPlayer?.addListener(listener) }

    override fun setSessionAvailabilityListener(listener: SessionAvailabilityListener) { castPlayer?.setSessionAvailabilityListener(listener) }
}
