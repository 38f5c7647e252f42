package de.cyvonor.android.impl

/**
 * Told when the app leaves the foreground, with the time in milliseconds it spent there.
 */
interface AppLifecycleCallback {
    /**
     * Called once per ON_STOP, with the time since the latest ON_START.
     */
    fun onAppStopped(appTime: Long)
}
