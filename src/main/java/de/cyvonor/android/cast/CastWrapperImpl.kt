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
     * Creating this wrapper requires the Cast framework to be available on the device.
     */
    override val castContext: CastContext = CastContext.getSharedInstance(context)
    override val castPlayer = CastPlayer(castContext)

    override fun isCastSessionAvailable(): Boolean = castPlayer.isCastSessionAvailable

    override fun addListener(listener: Player.EventListener) = castPlayer.addListener(listener)

    override fun setSessionAvailabilityListener(listener: SessionAvailabilityListener) = castPlayer.setSessionAvailabilityListener(listener)
}
