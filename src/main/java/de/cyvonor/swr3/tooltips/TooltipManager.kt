/*
 * Tracks which tooltips are done and how long the app has been in the foreground, storing both in
 * one private SharedPreferences file. The lifecycle tracker reports the foreground time of each
 * stop, and that time is added to a running total. A caller then asks checkAppUsageLimitReached
 * for a source. Once the total reaches the limit and that source still has pending tooltips, the
 * navigation manager opens the tooltip screen, which reads the pending list and marks entries done
 * through setTooltipDone.
 */
package de.cyvonor.swr3.tooltips

import android.content.Context
import android.content.SharedPreferences

import androidx.annotation.DrawableRes
import androidx.core.content.edit

import de.cyvonor.android.impl.AppLifecycleCallback
import de.cyvonor.android.impl.TboApplication
import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.ccc.navigation.NavigationManager

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class TooltipManager @Inject constructor(
    context: Context,
    val navigationManager: NavigationManager
) : AppLifecycleCallback {

    /**
     * Each tooltip belongs to one screen source and has its own preference key, and the
     * declaration order sets the order in which tooltips are shown.
     */
    enum class Tooltip(val source: TooltipSource, val storageKey: String, @DrawableRes val imageRes: Int) {
        SWITCH_SONG(TooltipSource.PLAYER, "key_action_skip", R.drawable.tooltip_skip),
        LIKE_PLAYER(TooltipSource.PLAYER, "key_action_like_player", R.drawable.tooltip_like_player),
        LIKE_SONG(TooltipSource.RADIO, "key_action_like_song", R.drawable.tooltip_like),
        WAVE(TooltipSource.PLAYER, "key_action_wave", R.drawable.tooltip_wave),
        MINIPLAYER(TooltipSource.RADIO, "key_action_miniplayer", R.drawable.tooltip_miniplayer);
    }

    private val tooltipStorage: SharedPreferences = context.getSharedPreferences(STORAGE_NAME, Context.MODE_PRIVATE)

    init {
        // Registering here is what lets onAppStopped feed the usage total, so the total grows from
        // construction onward.
        TboApplication.appLifecycleTracker.register(this)
    }

    fun getTooltipList(source: TooltipSource): List<Tooltip> {
        // For PLAYER with nothing stored, this returns SWITCH_SONG, LIKE_PLAYER and WAVE, in enum
        // order.
        return Tooltip.values().filter { it.source == source && !checkTooltipDone(it) }
    }

    fun setTooltipDone(tooltip: Tooltip) {
        tooltipStorage.edit(){
            putBoolean(tooltip.storageKey, true)
        }
    }

    /**
     * Only the presence of the key counts, so any stored value marks the tooltip done.
     */
    private fun checkTooltipDone(tooltip: Tooltip) = tooltipStorage.contains(tooltip.storageKey)

    fun checkAppUsageLimitReached(source: TooltipSource) {
        // The limit is 5 * 60 * 1000 = 300000 ms, so a stored total of 320000 opens the screen,
        // but only if this source still has a tooltip that is not done.
        if (tooltipStorage.getLong(KEY_FOREGROUND_TIME, 0L) >= APP_USAGE_LIMIT && getTooltipList(source).isNotEmpty()) {
            navigationManager.openTooltips(source)
        }
    }

    // Adds the given foreground time to the total stored app usage.
    private fun storeAppUsage(newTime: Long) {
        var currentAppUsageTime = tooltipStorage.getLong(KEY_FOREGROUND_TIME, 0L)
        currentAppUsageTime += newTime
        tooltipStorage.edit() {
            putLong(KEY_FOREGROUND_TIME, currentAppUsageTime)
        }
    }

    override fun onAppStopped(appTime: Long) {
        storeAppUsage(appTime)
    }

    companion object {
        const val STORAGE_NAME = ""
        const val KEY_FOREGROUND_TIME = "key_foreground_time"
        // Foreground time in ms after which the tooltips open.
        const val APP_USAGE_LIMIT = 5 * 60 * 1000L
    }

}
