package de.cyvonor.android.impl

import android.os.SystemClock

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Observes the process lifecycle and measures each stay in the foreground, from ON_START to
 * ON_STOP, for the registered callbacks.
 */
class AppLifecycleTracker : LifecycleEventObserver {
    private val callbacks = mutableListOf<AppLifecycleCallback>()
    /**
     * Zero until the first ON_START. An ON_STOP before that would report the whole time since
     * boot.
     */
    private var startTime = 0L

    fun register(callback: AppLifecycleCallback) {
        callbacks.add(callback)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            // elapsedRealtime keeps counting in deep sleep and ignores wall-clock changes.
            Lifecycle.Event.ON_START -> startTime = SystemClock.elapsedRealtime()
            Lifecycle.Event.ON_STOP -> {
                val appTime = SystemClock.elapsedRealtime() - startTime
                callbacks.forEach { it.onAppStopped(appTime) }
            }
            else -> {}
        }
    }
}
