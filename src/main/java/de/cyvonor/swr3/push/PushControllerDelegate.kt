package de.cyvonor.swr3.push

import android.content.Context

/**
 * Push opt-in and opt-out per topic at the push service.
 */
interface PushControllerDelegate {
    /**
     * Turns push on or off as a whole; topics are handled separately below.
     */
    fun activatePush()

    fun deactivatePush()

    fun initialize(context: Context)

    fun subscribeToTopic(topic: String)

    fun unsubscribeFromTopic(topic: String)
}
