/*
 * A base Application that holds process-wide singletons in its companion object and open
 * properties that each station subclass overrides. onCreate fills the lateinit fields in order,
 * and the lazy storages read appContext, so they work only after onCreate assigns it. Verbose
 * builds replace all logging trees with a DebugTree, while CrashTrackingTree is planted in every
 * build. After logging is set up, onCreate sets up notification channels, crash tracking, push,
 * dependency injection and the rating handler, in that order.
 */
package de.cyvonor.android.impl

import android.app.Application
import android.content.Context

import androidx.emoji.bundled.BundledEmojiCompatConfig
import androidx.emoji.text.EmojiCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner

import de.cyvonor.android.cast.CastWrapperImpl
import de.cyvonor.android.impl.log.CrashTrackingTree
import de.cyvonor.android.location.LocationHandler
import de.cyvonor.android.push.PushController
import de.cyvonor.swr3.account.AccountStorage
import de.cyvonor.swr3.alarm.AlarmStorage
import de.cyvonor.swr3.app_implementation.common.BuildConfig
import de.cyvonor.swr3.ccc.dagger.DaggerWrapper
import de.cyvonor.swr3.ccc.dagger.GlobalAppRegistry
import de.cyvonor.swr3.chromecast.CastWrapper
import de.cyvonor.swr3.download.network.GlobalNetworkMonitor
import de.cyvonor.swr3.entry.boarding.BoardingItem
import de.cyvonor.swr3.notification.NotificationChannelController
import de.cyvonor.swr3.rating.RatingHandler
import de.cyvonor.swr3.settings.SettingsStorage
import de.cyvonor.swr3.tracking.Tracking

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import timber.log.DebugTree
import timber.log.Timber

open class TboApplication : Application() {
    /**
     * Reading any lateinit field before onCreate assigns it throws
     * UninitializedPropertyAccessException.
     */
    companion object {
        @JvmStatic
        lateinit var appContext: Context
        @JvmStatic
        lateinit var instance: TboApplication
        @JvmStatic
        lateinit var tracking: Tracking
        @JvmStatic
        lateinit var onboarding: List<BoardingItem>
        @JvmStatic
        lateinit var networkMonitor: GlobalNetworkMonitor
        @JvmStatic
        lateinit var castWrapper: CastWrapper
        @JvmStatic
        lateinit var appLifecycleTracker: AppLifecycleTracker

        /**
         * Each storage is built on first access from appContext, so touching one before onCreate
         * has run throws.
         */
        @JvmStatic
        val settingsStorage by lazy { SettingsStorage(appContext) }
        @JvmStatic
        val accountStorage by lazy { AccountStorage(appContext) }
        @JvmStatic
        val alarmStorage by lazy { AlarmStorage(appContext) }
        @JvmStatic
        val locationHandler by lazy { LocationHandler(appContext) }
        @JvmStatic
        val ratingHandler by lazy { RatingHandler(appContext) }
    }

    object FeatureFlags {
        fun isOnDemandFeatureAvailable(): Boolean {
            // Parsing gives midnight at the start of that day in the device's default time zone.
            // The method returns true only strictly before that instant, and the date is re-parsed
            // on every call.
            val endDate = SimpleDateFormat("dd-MM-yyyy", Locale.GERMAN).parse("30-04-2024")
            val now = Date()
            return now.before(endDate)
        }
    }

    open val isDebug: Boolean
        get() = false

    open val stationName: String
        get() = "dasding"

    open val isAlpha: Boolean
        get() = false

    open val isRelease: Boolean
        get() = false

    open val versionCode: Int
        get() = -1

    open val versionName: String
        get() = ""

    open val tutorialSet: List<BoardingItem>
        get() = listOf()

    open val regionSelectionSet: List<BoardingItem>
        get() = listOf()

    open val onDemandFeature: Boolean
        get() = true

    open val ybridFeature: Boolean
        get() = true

    open val showFeature: Boolean
        get() = true

    override fun onCreate() {
        super.onCreate()

        // Init application defaults
        val context = this
        EmojiCompat.init(BundledEmojiCompatConfig(context))
        // Must come before CrashTracking.initialize and ratingHandler below, which reach
        // appContext through the lazy storages.
        appContext = context
        instance = this
        // Uses the subclass overrides; tutorial pages come first, then region pages.
        onboarding = this.tutorialSet + this.regionSelectionSet
        tracking = Tracking.get(context)
        networkMonitor = GlobalNetworkMonitor(this)
        // Construction succeeds even without the Cast framework, because CastWrapperImpl turns a
        // RuntimeException into a null context.
        castWrapper = CastWrapperImpl(context)
        appLifecycleTracker = AppLifecycleTracker()
        // The observer follows the whole process lifecycle rather than single activities.
        ProcessLifecycleOwner.get().lifecycle.addObserver(appLifecycleTracker)

        // Setup logging
        val isVerbose = isDebug || isAlpha
        if (isVerbose) {
            // Removing existing trees first keeps DebugTree from being planted twice. In verbose
            // builds, both DebugTree and CrashTrackingTree then receive each log call.
            Timber.uprootAll()
            Timber.plant(DebugTree())
            Timber.v("onCreate() | isDebug || isAlpha == true")
        }
        // Log lines and logged exceptions also go to crash reporting.
        Timber.plant(CrashTrackingTree)

        // Test-mode reminder
        if (BuildConfig.TEST_MODE) {
            Timber.e("BuildConfig.TEST_MODE - ENABLED, check what this means or disable")
            Timber.e("=================================================================")
            Timber.e("=================================================================")
            Timber.e("=================================================================")
        }

        // init notification channels
        NotificationChannelController.init(context)

        // crash tracking setup
        CrashTracking.initialize()

        // init notifications
        PushController.initialize(appContext)

        // Dependency Injection
        DaggerWrapper.onCreate(this)

        // regular initialization
        ratingHandler.onAppOpen()
    }

    fun isActivityVisible(): Boolean {
        // Only RESUMED counts, so a process that is started but not resumed returns false.
        return Lifecycle.State.RESUMED == ProcessLifecycleOwner.get().lifecycle.currentState
    }

    lateinit var globalAppRegistry: GlobalAppRegistry

    enum class NowContent {
        TRAFFIC, NEWS, WEATHER
    }

    /**
     * Display order differs from the enum's declaration order and is fixed for every station.
     */
    val nowContentOrder = listOf(NowContent.NEWS, NowContent.TRAFFIC, NowContent.WEATHER)
}
