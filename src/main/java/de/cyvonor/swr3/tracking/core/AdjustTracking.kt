/*
 * Sets up the Adjust SDK once, at construction, and lets it see app foreground and background
 * changes through activity lifecycle callbacks registered on the application. Debug builds report
 * to the sandbox environment and other builds to production. After construction, stopTracking
 * disables Adjust; every other TrackingInterface method here is empty, so playback, station and
 * screen events never reach Adjust.
 */
package de.cyvonor.swr3.tracking.core

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.LogLevel

import de.cyvonor.android.impl.TboApplication
import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.content.pojo.ContentEntryAudio
import de.cyvonor.swr3.entry.boarding.BoardingState
import de.cyvonor.swr3.register.impl.StationName
import de.cyvonor.swr3.tracking.TrackingInterface

class AdjustTracking(private val context: Context) : TrackingInterface {

  private val adjustToken = context.getString(R.string.adjust_token)
  /**
   * A var because init may switch it to sandbox before the config is built; it is not read again
   * after that.
   */
  private var adjustEnvironment = AdjustConfig.ENVIRONMENT_PRODUCTION
  private val adjustConfig: AdjustConfig


  /**
   * The order matters: the environment must be settled before AdjustConfig captures it, and
   * Adjust.onCreate must receive the finished config before Adjust is enabled.
   */
  init {
    if (TboApplication.instance
        .isDebug
    ) {
      adjustEnvironment = AdjustConfig.ENVIRONMENT_SANDBOX
    }
    adjustConfig = AdjustConfig(
        context,
        adjustToken,
        adjustEnvironment
    )
    // Verbose logging is set for both environments, not only for debug.
    adjustConfig.setLogLevel(LogLevel.VERBOSE)
    Adjust.onCreate(adjustConfig)
    Adjust.setEnabled(true)
    // Registered on the application instance rather than on the passed context, so the resume and
    // pause of every activity reach Adjust.
    TboApplication.instance
        .registerActivityLifecycleCallbacks(AdjustLifecycleCallbacks())
  }

  override fun stopTracking() {
    Adjust.setEnabled(false)
  }

  /**
   * Only the resume and pause callbacks do any work; the other lifecycle events are ignored.
   */
  private class AdjustLifecycleCallbacks : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(
        activity: Activity,
        savedInstanceState: Bundle?
    ) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
      Adjust.onResume()
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
      Adjust.onPause()
    }

    override fun onActivitySaveInstanceState(
        activity: Activity,
        outState: Bundle
    ) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }
  }

  override fun pause() {
  }

  override fun playMedia(
      audioItem: ContentEntryAudio,
      audioCollectionTitle: String?
  ) {
  }

  override fun playStream(
      channelURL: String,
      channelName: String
  ) {
  }

  override fun resume() {
  }

  override fun setBoardingState(state: BoardingState) {
  }

  override fun setStation(station: StationName) {
  }

  override fun stop() {
  }

  override fun trackScreen(
      chapter2: String,
      chapter3: String,
      screenName: String?,
      identifier: String?,
      type: String,
      publicationDate: Long,
      editorial: String?
  ) {
  }
}
