/*
 * Sends screen views and audio playback to the AT Internet default tracker. Construction
 * configures the tracker from resources and sets its level-2 id; setStation and setBoardingState
 * store state and send the recomputed level-2 id again. trackScreen builds a named screen hit with
 * numbered custom variables. playStream and playMedia each log an "Audio-Start" screen, stop the
 * other kind of player, then create and start a new player. pause, resume and stop act on
 * whichever of the two held players is non-null.
 */
package de.cyvonor.swr3.tracking.core

import android.content.Context

import com.atinternet.tracker.ATInternet
import com.atinternet.tracker.Audio
import com.atinternet.tracker.Audios
import com.atinternet.tracker.CustomVar
import com.atinternet.tracker.LiveAudio
import com.atinternet.tracker.LiveAudios
import com.atinternet.tracker.Tracker

import de.cyvonor.android.impl.DayTimeUtils
import de.cyvonor.android.impl.TboApplication
import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.content.pojo.ContentEntryAudio
import de.cyvonor.swr3.entry.boarding.BoardingState
import de.cyvonor.swr3.register.impl.StationName
import de.cyvonor.swr3.tracking.TrackingInterface

import timber.log.Timber

class TrackingAT(private val context: Context) : TrackingInterface {

  /**
   * The values getLevel2Id returns for each boarding state and station pair.
   */
  private object Level2Id {

    // Frequenzland RP
    const val SWR1_RP = 14
    const val SWR4_RP = 20
    const val UNKNOWN_RP = 12

    // Frequenzland BW
    const val SWR1_BW = 13
    const val SWR4_BW = 19
    const val UNKNOWN_BW = 18
  }

  private val tracker: Tracker =
      ATInternet.getInstance()
          .getDefaultTracker()
  /**
   * Hold the on-demand and the live player currently in use, or null when there is none; pause,
   * resume and stop work only through these two fields.
   */
  private var currentAudio: Audio? = null
  private var currentLiveAudio: LiveAudio? = null
  /**
   * Stored by setStation, but getLevel2Id and getAppName read the station from StationName.from on
   * the application instead.
   */
  private var station: StationName? = null
  /**
   * Null until setBoardingState is called, which sends getLevel2Id and getAppName to their
   * fallback branches.
   */
  private var state: BoardingState? = null
  /**
   * Maps the state to 1 (RP), 2 (BW) or -1, then picks by station. For example, state BW with
   * station SWR4_BW returns 19. The RP branch also compares against the _BW station names.
   */
  private fun getLevel2Id(): Int {
    var boarding = 0
    when (state) {
      BoardingState.RP -> boarding = 1
      BoardingState.BW -> boarding = 2
      else -> boarding = -1
    }

    when (boarding) {
      1 -> if (StationName.from(TboApplication.instance) == StationName.SWR1_BW) {
        return Level2Id.SWR1_RP
      } else if (StationName.from(TboApplication.instance) == StationName.SWR4_BW) {
        return Level2Id.SWR4_RP
      } else {
        return Level2Id.UNKNOWN_RP
      }
      2 -> if (StationName.from(TboApplication.instance) == StationName.SWR1_BW) {
        return Level2Id.SWR1_BW
      } else if (StationName.from(TboApplication.instance) == StationName.SWR4_BW) {
        return Level2Id.SWR4_BW
      } else {
        return Level2Id.UNKNOWN_BW
      }
    }

    // Reached only when the state is neither RP nor BW, including null.
    return context.getResources()
        .getInteger(R.integer.at_internet_level2id)
  }

  /**
   * Runs after the tracker property is set. Because state is still null here, the first level-2 id
   * is the resource fallback.
   */
  init {
    val parameters = HashMap<String, Any>()
    parameters["log"] =
        context.getString(R.string.at_internet_log)
    parameters["logSSL"] = context.getString(R.string.at_internet_securedLog)
    parameters["site"] =
        context.getResources().getInteger(R.integer.at_internet_site)

    // The callback only logs the resulting configuration once the tracker reports it is applied.
    tracker.setConfig(parameters, {
      Timber.i(
          "AT Config completed - Config : %s",
          tracker.getConfiguration()
      )
    })
    tracker.Context()
        .setLevel2(getLevel2Id())
  }

  override fun setStation(station: StationName) {
    this.station = station
    // Sent again right away so that later hits carry the new level-2 id.
    tracker.Context()
        .setLevel2(getLevel2Id())
  }

  override fun setBoardingState(state: BoardingState) {
    this.state = state
    tracker.Context()
        .setLevel2(getLevel2Id())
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
    // The screen is named screenName and uses the fixed label "App 2020" together with chapter2
    // and chapter3.
    val screen =
        tracker.Screens()
            .add(screenName, "App 2020", chapter2, chapter3)
    // String templates turn a null identifier into the text "null", giving "Ext_App2020_null".
    val contentId = "Ext_App2020_$identifier"
    // Custom variables use slots 1, 2, 3, 5, 6, 7, 8, 11 and sometimes 12; slots 4, 9 and 10 are
    // never set.
    screen.CustomVars()
        .add(
            1, contentId,
            CustomVar.CustomVarType.App
        )
    screen.CustomVars()
        .add(
            2, type,
            CustomVar.CustomVarType.App
        )
    screen.CustomVars()
        .add(
            3, screenName ?: "",
            CustomVar.CustomVarType.App
        )
    val portal = context.getString(R.string.at_internet_portal)
    screen.CustomVars()
        .add(5, portal, CustomVar.CustomVarType.App)
    screen.CustomVars()
        .add(
            6, "Nein",
            CustomVar.CustomVarType.App
        )
    val mobile = getMobilTag()
    screen.CustomVars()
        .add(7, mobile, CustomVar.CustomVarType.App)
    val level = getLevel2Id()
        .toString()
    screen.CustomVars()
        .add(
            8, level,
            CustomVar.CustomVarType.App
        )
    // A publicationDate of 0 means there is no date, so slot 11 is an empty string.
    val date = if (publicationDate == 0L) "" else DayTimeUtils.formatDateForTracking(publicationDate)
    screen.CustomVars()
        .add(
            11, date,
            CustomVar.CustomVarType.App
        )
    // Slot 12 is added only when editorial is non-null, and the log line below does not include
    // it.
    if (editorial != null) {
      screen.CustomVars()
          .add(
              12, editorial,
              CustomVar.CustomVarType.App
          )
    }
    Timber.v(
        "AT trackScreen() | %s CustomVar { 1: %s, 2: %s, 3: %s, 5: %s, 6: %s, 7: %s, 8: %s, 11: %s }",
        screen.getCompleteLabel(), contentId, type, if (screenName == null) "" else screenName, portal,
        "Nein", mobile, level, date
    )
    screen.sendView()
  }

  /**
   * For example, station SWR1_BW with state RP gives "SWR1 App RP Android App 2020".
   */
  private fun getMobilTag(): String {
    return getAppName() + " Android App 2020"
  }

  /**
   * A station other than SWR1_BW or SWR4_BW falls back to the app_name string resource, whatever
   * the state.
   */
  private fun getAppName(): String {
    return if (StationName.from(TboApplication.instance) == StationName.SWR1_BW) {
      when (state) {
        BoardingState.RP -> "SWR1 App RP"
        BoardingState.BW -> "SWR1 App BW"
        else -> "SWR1 App Land unbekannt"
      }
    } else if (StationName.from(TboApplication.instance) == StationName.SWR4_BW) {
      when (state) {
        BoardingState.RP -> "SWR4 App RP"
        BoardingState.BW -> "SWR4 App BW"
        else -> "SWR4 App Land unbekannt"
      }
    } else {
      context.getResources()
          .getString(R.string.app_name)
    }
  }

  /**
   * Keeps everything before the first '?': "live.mp3?a=1" becomes "live.mp3". A URL without '?' is
   * returned whole.
   */
  private fun getURLWithoutQueryParams(url: String): String = url.split("?")[0]

  override fun playStream(
      channelURL: String,
      channelName: String
  ) {
    val channelURLWithoutQueryParams = getURLWithoutQueryParams(channelURL)
    // The screen hit receives the full URL as its identifier, while the player below receives the
    // stripped one. The 0 date leaves slot 11 empty.
    trackScreen(
        "Audio-Start", "", channelName, channelURL, "Audio",
        0, null
    )
    // Stops the on-demand player so that it does not keep running next to the new live one.
    stopMedia()
    val audios: LiveAudios = tracker.Players()
        .add()
        .LiveAudios()
    val liveAudio: LiveAudio? =
        audios.add(channelName, getAppName(), "", channelURLWithoutQueryParams)
    // The !! throws a NullPointerException if the tracker returns no LiveAudio.
    liveAudio!!.setMediaLevel2(getLevel2Id())
    this.currentLiveAudio = liveAudio
    this.currentLiveAudio?.sendPlay()
    Timber.v(
        "Players().add().LiveAudios().add(%s, %s, %s)",
        channelName,
        TboApplication.instance
            .stationName,
        channelURLWithoutQueryParams
    )
  }

  override fun playMedia(
      audioItem: ContentEntryAudio,
      audioCollectionTitle: String?
  ) {
    // This screen hit goes through TboApplication.tracking, not through this instance, and passes
    // availabilityStart as the publication date.
    TboApplication.tracking
        .trackScreen(
            "Audio-Start", "",
            audioItem.title, audioItem.sourcePlaybackUrl, "Audio",
            audioItem.availabilityStart, null
        )
    // For example, title "News" with id 42 gives "News__42".
    val mediaName = audioItem.title + "__" + audioItem.id
    stopLive()
    val audios: Audios = tracker.Players()
        .add()
        .Audios()
    // The length is the duration in milliseconds cut down to an Int.
    val audio = audios.add(
        /* name = */ mediaName,
        /* identifiedStation = */ TboApplication.instance
        .stationName,
        /* chapter1 = */ audioCollectionTitle ?: "",
        /* url = */ audioItem.sourcePlaybackUrl,
        /* length = */ audioItem.durationInMs.toInt()
    )
    audio!!.setMediaLevel2(getLevel2Id())
    this.currentAudio = audio
    this.currentAudio?.sendPlay()
    Timber.v(
        "Players().add().Audios().add(%s, %s, %s, %s, %s)",
        mediaName,
        TboApplication.instance
            .stationName,
        audioCollectionTitle,
        audioItem.sourcePlaybackUrl,
        audioItem.durationInMs.toInt()
    )
  }

  /**
   * When both players are held, both receive the pause.
   */
  override fun pause() {
    Timber.v("pause()")
    currentAudio?.sendPause()
    currentLiveAudio?.sendPause()
  }

  override fun resume() {
    Timber.v("resume()")
    currentLiveAudio?.sendResume()
    currentAudio?.sendResume()
  }

  override fun stop() {
    Timber.v("stop()")
    stopLive()
    stopMedia()
  }

  /**
   * Clearing the field after sendStop means later pause and resume calls skip this player.
   */
  private fun stopLive() {
    Timber.v("stopLive()")
    currentLiveAudio?.sendStop()
    currentLiveAudio = null
  }

  private fun stopMedia() {
    Timber.v("stopMedia()")
    currentAudio?.sendStop()
    currentAudio = null
  }

  override fun stopTracking() {
  }
}
