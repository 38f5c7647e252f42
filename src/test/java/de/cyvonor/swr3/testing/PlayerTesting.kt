package de.cyvonor.swr3.testing

import de.cyvonor.swr3.player.PlayPauseHandler
import de.cyvonor.swr3.player.backtolive.OffsetImpl

/**
 * Forgets the player's process-wide singletons: Robolectric keeps classes loaded from one test to
 * the next, while each test starts a new app, as a new process does.
 */
fun forgetPlayerSingletons() {
    // Both are static fields, set through a null receiver; the names differ, "instance" and
    // "INSTANCE", and must match the declared fields.
    listOf(PlayPauseHandler::class.java to "instance", OffsetImpl::class.java to "INSTANCE").forEach { (type, name) ->
        type.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
    }
}
