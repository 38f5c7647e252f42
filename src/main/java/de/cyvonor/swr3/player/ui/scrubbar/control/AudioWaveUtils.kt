/*
 * Builds the data the scrub bar's audio wave draws: lists of AudioSignal bars, each with a pixel
 * width and a timestamp, plus icon markers for tracks. Content waves get random widths spaced by
 * an interval chosen from the content duration. Stream waves map stored wave samples to widths,
 * walking back in time from an aligned reference time over a fixed span. The blank functions pad
 * around that span with minimum-width bars. Icon bitmaps are decoded lazily once and then shared
 * by every AudioSignalTrack that filterTrackList creates.
 */
package de.cyvonor.swr3.player.ui.scrubbar.control

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import androidx.core.content.ContextCompat
import de.cyvonor.android.impl.HandlerDelegate
import de.cyvonor.android.impl.TboApplication
import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.download.LikeHandler
import de.cyvonor.swr3.player.ui.scrubbar.model.AudioSignal
import de.cyvonor.swr3.player.ui.scrubbar.model.AudioSignalTrack
import de.cyvonor.swr3.player.ui.scrubbar.model.AudioSignals
import de.cyvonor.swr3.player.ui.scrubbar.model.AudioWaveData
import de.cyvonor.swr3.tracks.data.Track
import de.cyvonor.swr3.tracks.data.TrackList
import de.cyvonor.swr3.tracks.data.TrackType
import java.util.Calendar
import kotlin.random.Random

object AudioWaveUtils {
    /**
     * Widths are read from resources when the object is first touched, so the application context
     * must already be available at that point.
     */
    private val minSignalWidth =
        TboApplication.appContext.resources.getDimension(R.dimen.AUDIO_SIGNAL_DEFAULT_MIN_WIDTH).toInt()
    private val maxSignalWidth =
        TboApplication.appContext.resources.getDimension(R.dimen.AUDIO_SIGNAL_DEFAULT_MAX_WIDTH).toInt()

    /**
     * Uses the same dimension as minSignalWidth, so blank padding bars are exactly as narrow as
     * the narrowest sample bar.
     */
    private val blankSignalWidth =
        TboApplication.appContext.resources.getDimension(R.dimen.AUDIO_SIGNAL_DEFAULT_MIN_WIDTH).toInt()

    /**
     * Stream waves cover this many hours back from the aligned reference time, and the main
     * stream's past padding starts this far back.
     */
    private const val WAVE_TIMESPAN_HOURS = 5

    /**
     * Each icon is decoded on first access and cached for the object's lifetime, so one Bitmap
     * instance is handed to every track of that type.
     */
    private val likeIcon: Bitmap? by lazy {
        val drawable = TboApplication.appContext.resources.getDrawable(R.drawable.ic_like, TboApplication.appContext.theme)
        BitmapUtils.drawableToBitmap(drawable)
    }

    private val radioIcon: Bitmap? by lazy {
        val drawable = TboApplication.appContext.resources.getDrawable(R.drawable.ic_radio, TboApplication.appContext.theme)
        BitmapUtils.drawableToBitmap(drawable)
    }

    private val nowIcon: Bitmap? by lazy {
        val drawable =
            TboApplication.appContext.resources.getDrawable(R.drawable.ic_aktuell, TboApplication.appContext.theme)
        BitmapUtils.drawableToBitmap(drawable)
    }

    private val playIcon: Bitmap? by lazy {
        val drawable =
            TboApplication.appContext.resources.getDrawable(R.drawable.ic_play, TboApplication.appContext.theme)
        BitmapUtils.drawableToBitmap(drawable)
    }

    /**
     * Start, stop and halftime-stop load the same drawable, but each property decodes its own
     * bitmap.
     */
    private val bundesligaStartIcon: Bitmap? by lazy {
        val drawable =
            TboApplication.appContext.resources.getDrawable(R.drawable.ic_swr_bundeliga_abpfiff, TboApplication.appContext.theme)
        BitmapUtils.drawableToBitmap(drawable)
    }

    private val bundesligaStopIcon: Bitmap? by lazy {
        val drawable =
            TboApplication.appContext.resources.getDrawable(R.drawable.ic_swr_bundeliga_abpfiff, TboApplication.appContext.theme)
        BitmapUtils.drawableToBitmap(drawable)
    }

    private val bundesligaGoalIcon: Bitmap? by lazy {
        val drawable =
            TboApplication.appContext.resources.getDrawable(R.drawable.ic_swr_bundeliga_fussball, TboApplication.appContext.theme)
        BitmapUtils.drawableToBitmap(drawable)
    }

    private val bundesligaOvertimeIcon: Bitmap? by lazy {
        val drawable =
            TboApplication.appContext.resources.getDrawable(R.drawable.ic_swr_bundeliga_nachspielzeit, TboApplication.appContext.theme)
        BitmapUtils.drawableToBitmap(drawable)
    }

    private val bundesligaHalftimeStartIcon: Bitmap? by lazy {
        val drawable =
            TboApplication.appContext.resources.getDrawable(R.drawable.ic_swr_bundeliga_halbzeit, TboApplication.appContext.theme)
        BitmapUtils.drawableToBitmap(drawable)
    }

    private val bundesligaHalftimeStopIcon: Bitmap? by lazy {
        val drawable =
            TboApplication.appContext.resources.getDrawable(R.drawable.ic_swr_bundeliga_abpfiff, TboApplication.appContext.theme)
        BitmapUtils.drawableToBitmap(drawable)
    }

    private val bundesligaRedIcon: Bitmap? by lazy {
        val drawable =
            TboApplication.appContext.resources.getDrawable(R.drawable.ic_swr_bundesliga_rote_karte, TboApplication.appContext.theme)
        BitmapUtils.drawableToBitmap(drawable)
    }

    private val bundesligaYellowIcon: Bitmap? by lazy {
        val drawable =
            TboApplication.appContext.resources.getDrawable(R.drawable.ic_swr_bunesliga_gelbe_karte, TboApplication.appContext.theme)
        BitmapUtils.drawableToBitmap(drawable)
    }

    private val bundesligaYellowRedIcon: Bitmap? by lazy {
        val drawable =
            TboApplication.appContext.resources.getDrawable(R.drawable.ic_swr_bundesliga_gelbrpte_karte, TboApplication.appContext.theme)
        BitmapUtils.drawableToBitmap(drawable)
    }

    /**
     * retainAll changes the caller's TrackList in place, so after the call it holds only the
     * listed types. Each kept track then gets its icon and a tint paint: white by default, primary
     * colour when liked, and no paint for types whose icon is already coloured.
     */
    fun filterTrackList(context: Context, tracks: TrackList, handlerDelegate: HandlerDelegate?): List<AudioSignalTrack> {
        tracks.retainAll {
            it.type.typeValue == TrackType.TrackTypeValue.Music ||
                    it.type.typeValue == TrackType.TrackTypeValue.Weather ||
                    it.type.typeValue == TrackType.TrackTypeValue.Traffic ||
                    it.type.typeValue == TrackType.TrackTypeValue.News ||
                    it.type.typeValue == TrackType.TrackTypeValue.Voice ||
                    it.type.typeValue == TrackType.TrackTypeValue.Bundesliga_Start ||
                    it.type.typeValue == TrackType.TrackTypeValue.Bundesliga_Stop ||
                    it.type.typeValue == TrackType.TrackTypeValue.Bundesliga_Goal ||
                    it.type.typeValue == TrackType.TrackTypeValue.Bundesliga_Overtime ||
                    it.type.typeValue == TrackType.TrackTypeValue.Bundesliga_Halftime_Start ||
                    it.type.typeValue == TrackType.TrackTypeValue.Bundesliga_Halftime_Stop ||
                    it.type.typeValue == TrackType.TrackTypeValue.Bundesliga_Red ||
                    it.type.typeValue == TrackType.TrackTypeValue.Bundesliga_Yellow ||
                    it.type.typeValue == TrackType.TrackTypeValue.Bundesliga_Yellow_Red
        }

        // The same radius dimension is passed as the icon size for every track.
        val iconSize = context.resources.getDimension(R.dimen.WAVE_ICON_RADIUS).toInt()
        val returnList = ArrayList<AudioSignalTrack>()
        val likeHandler = handlerDelegate?.likeHandler

        for (track in tracks) {
            var paint: Paint? = Paint()
            paint!!.colorFilter = PorterDuffColorFilter(ContextCompat.getColor(context, R.color.white_500), PorterDuff.Mode.SRC_IN)
            // Without a handlerDelegate the likeHandler is null, the comparison with true fails,
            // and the track keeps the white tint.
            if (likeHandler?.isLiked(track.refMdId) == true) {
                paint.colorFilter = PorterDuffColorFilter(ContextCompat.getColor(context, R.color.primary), PorterDuff.Mode.SRC_IN)
            }

            // For music this is null when the on-demand feature flag is off, so such tracks carry
            // no icon.
            val iconBitmap = getBitmapForTrack(track, likeHandler)

            // Colored icons are drawn without a tint
            if (track.type.typeValue.hasColoredIcon()) {
                // Overrides the liked tint chosen above as well, so a liked track of a
                // coloured-icon type is drawn untinted.
                paint = null
            }

            returnList.add(AudioSignalTrack(track, iconBitmap, iconSize, paint))
        }

        return returnList
    }

    /**
     * The Calendar serves only as a millisecond counter that starts at 0. Bars are emitted while
     * the offset is below the duration, so a zero or negative duration yields an empty list.
     * Example: 20 minutes is over 15 minutes, so one sample is 10 s, and timestamps run 0, 10000,
     * … 1190000, giving 120 bars.
     */
    fun getContentSignals(durationInMilliseconds: Long): AudioSignals {
        val secondsPerSample = getContentSecondsPerSample(durationInMilliseconds).toInt()
        val calendarTemp = Calendar.getInstance()
        calendarTemp.timeInMillis = 0

        val signals = AudioSignals()

        while (calendarTemp.timeInMillis < durationInMilliseconds) {
            // The upper bound of nextInt is exclusive, so a width never reaches maxSignalWidth,
            // and the call throws unless the max dimension is greater than the min dimension.
            val signalWidth: Int = Random.nextInt(minSignalWidth, maxSignalWidth)
            val signal = AudioSignal(signalWidth, calendarTemp.timeInMillis)
            signals.add(signal)

            calendarTemp.timeInMillis = calendarTemp.timeInMillis + secondsPerSample * 1000
        }

        return signals
    }

    /**
     * Moves forward to the next sample boundary, judged by the second-of-minute only, and emits
     * 101 blank bars going forward. Example: 10 s per sample and a reference second of 37 gives an
     * offset of 7, so bars start at :40, then :50, and so on. If the reference is already on a
     * boundary, the offset is 0 and the first bar is one full interval later. Milliseconds are not
     * cleared. A secondsPerSample of 0 throws on the modulo.
     */
    fun getChannelBlankSignals(waveData: AudioWaveData, referenceTime: Long): AudioSignals {
        val calendarTemp = Calendar.getInstance()
        calendarTemp.timeInMillis = referenceTime

        val currentSecond = calendarTemp.get(Calendar.SECOND)
        val offsetToSampleSecond = currentSecond % waveData.secondsPerSample
        calendarTemp.add(Calendar.SECOND, waveData.secondsPerSample - offsetToSampleSecond)

        val signals = AudioSignals()

        // 0..100 is inclusive, so there are 101 iterations.
        for (i in 0..100) {
            val signal = AudioSignal(blankSignalWidth, calendarTemp.timeInMillis)
            signals.add(signal)

            calendarTemp.add(Calendar.SECOND, waveData.secondsPerSample)
        }

        return signals
    }

    /**
     * samplesDiffTotal counts the whole sample intervals since the wave was last updated and steps
     * back that far from the newest sample, the last array entry. Example: 200 samples, updated 35
     * s ago, 10 s per sample gives 3, so reading starts at index 196. A reference time before
     * waveUpdatedAt makes the index exceed the end, so the first read wraps. Null samples return
     * an empty list.
     */
    fun getChannelAudioSignals(waveData: AudioWaveData, referenceTime: Long): AudioSignals {
        val signals = AudioSignals()
        val calendarTemp = Calendar.getInstance()
        val calendarTimeLimit = Calendar.getInstance()
        val secondsDiffTotal = (referenceTime - waveData.waveUpdatedAt) / 1000
        val samplesDiffTotal = secondsDiffTotal.toInt() / waveData.secondsPerSample
        val samples = waveData.waveSamples

        samples?.let {
            var wavePosition = it.size - 1 - samplesDiffTotal
            calendarTemp.timeInMillis = referenceTime
            // Aligns down to the sample boundary, e.g. second 37 with 10 s per sample becomes :30.
            // The blank functions align up to :40, so stream bars and forward padding never share
            // a timestamp, even on an exact boundary (stream :40, blanks from :50).
            calendarTemp.add(Calendar.SECOND, -(calendarTemp.get(Calendar.SECOND) % waveData.secondsPerSample))
            calendarTimeLimit.timeInMillis = calendarTemp.timeInMillis
            // The loop test is strict, so the slot exactly at the limit is excluded. With 10 s per
            // sample this yields 18000 / 10 = 1800 bars.
            calendarTimeLimit.add(Calendar.HOUR, -WAVE_TIMESPAN_HOURS)

            // Bars are added newest first, in descending timestamp order.
            val audioSignals = AudioSignals()
            while (calendarTemp.timeInMillis > calendarTimeLimit.timeInMillis) {
                // An index that has run past either end wraps to the first (oldest) sample, so the
                // loop always yields a signal for every time slot even when the stored wave is
                // shorter than the timespan. An empty sample array still throws here.
                if (wavePosition < 0 || wavePosition > it.size - 1)
                    wavePosition = 0

                val currentSample = it[wavePosition]
                // Each stored sample is mapped into the pixel range using the wave's own min and
                // max values.
                val currentSignalWidth = calculateStreamAmplitude(
                    minSignalWidth,
                    maxSignalWidth,
                    waveData.minWaveValue,
                    waveData.maxWaveValue,
                    currentSample
                )
                val signal = AudioSignal(currentSignalWidth, calendarTemp.timeInMillis)

                audioSignals.add(signal)

                // The index moves back in the array with the timestamp, towards older samples.
                wavePosition--

                calendarTemp.add(Calendar.SECOND, -waveData.secondsPerSample)
            }

            signals.addAll(audioSignals)
        }

        return signals
    }

    /**
     * The first loop matches getChannelBlankSignals: 101 bars forward from the next boundary in
     * ascending order. The second run starts exactly five hours before the unaligned reference
     * time and adds 101 more bars going further back in descending order, so its timestamps keep
     * the reference's seconds offset rather than the sample grid. Example: reference :37 and 10 s
     * per sample give past bars at :37, :27, … five hours earlier.
     */
    fun getMainStreamBlankSignals(waveData: AudioWaveData, referenceTime: Long): AudioSignals {
        val calendarTemp = Calendar.getInstance()
        calendarTemp.timeInMillis = referenceTime

        val currentSecond = calendarTemp.get(Calendar.SECOND)
        val offsetToSampleSecond = currentSecond % waveData.secondsPerSample
        calendarTemp.add(Calendar.SECOND, waveData.secondsPerSample - offsetToSampleSecond)

        val signals = AudioSignals()

        for (i in 0..100) {
            val signal = AudioSignal(blankSignalWidth, calendarTemp.timeInMillis)
            signals.add(signal)

            calendarTemp.add(Calendar.SECOND, waveData.secondsPerSample)
        }

        calendarTemp.timeInMillis = referenceTime
        calendarTemp.add(Calendar.HOUR, -WAVE_TIMESPAN_HOURS)

        for (i in 0..100) {
            val signal = AudioSignal(blankSignalWidth, calendarTemp.timeInMillis)
            signals.add(signal)

            calendarTemp.add(Calendar.SECOND, -waveData.secondsPerSample)
        }

        return signals
    }

    /**
     * Uses the same steps as getChannelAudioSignals, so the same waveData and referenceTime
     * produce the same bars, including the index wrap to the oldest sample.
     */
    fun getMainStreamAudioSignals(waveData: AudioWaveData, referenceTime: Long): AudioSignals {
        val signals = AudioSignals()
        val calendarTemp = Calendar.getInstance()
        val calendarTimeLimit = Calendar.getInstance()
        val secondsDiffTotal = (referenceTime - waveData.waveUpdatedAt) / 1000
        val samplesDiffTotal = secondsDiffTotal.toInt() / waveData.secondsPerSample
        val samples = waveData.waveSamples

        samples?.let {
            var wavePosition = it.size - 1 - samplesDiffTotal
            calendarTemp.timeInMillis = referenceTime
            calendarTemp.add(Calendar.SECOND, -(calendarTemp.get(Calendar.SECOND) % waveData.secondsPerSample))
            calendarTimeLimit.timeInMillis = calendarTemp.timeInMillis
            calendarTimeLimit.add(Calendar.HOUR, -WAVE_TIMESPAN_HOURS)

            val audioSignals = AudioSignals()
            while (calendarTemp.timeInMillis > calendarTimeLimit.timeInMillis) {
                if (wavePosition < 0 || wavePosition > it.size - 1)
                    wavePosition = 0

                val currentSample = it[wavePosition]
                val currentSignalWidth = calculateStreamAmplitude(
                    minSignalWidth,
                    maxSignalWidth,
                    waveData.minWaveValue,
                    waveData.maxWaveValue,
                    currentSample
                )
                val signal = AudioSignal(currentSignalWidth, calendarTemp.timeInMillis)

                audioSignals.add(signal)

                wavePosition--

                calendarTemp.add(Calendar.SECOND, -waveData.secondsPerSample)
            }

            signals.addAll(audioSignals)
        }

        return signals
    }

    /**
     * Voice and any other type not listed fall through to playIcon. Music shows likeIcon or
     * radioIcon only while the on-demand feature is available.
     */
    private fun getBitmapForTrack(track: Track, likeHandler: LikeHandler?): Bitmap? {
        return when (track.type.typeValue) {
            TrackType.TrackTypeValue.Music ->
                if (TboApplication.FeatureFlags.isOnDemandFeatureAvailable()) if (likeHandler?.isLiked(track.refMdId) == true) likeIcon else radioIcon
                else null
            TrackType.TrackTypeValue.Traffic -> nowIcon
            TrackType.TrackTypeValue.News -> nowIcon
            TrackType.TrackTypeValue.Weather -> nowIcon
            TrackType.TrackTypeValue.Bundesliga_Start -> bundesligaStartIcon
            TrackType.TrackTypeValue.Bundesliga_Stop -> bundesligaStopIcon
            TrackType.TrackTypeValue.Bundesliga_Goal -> bundesligaGoalIcon
            TrackType.TrackTypeValue.Bundesliga_Overtime -> bundesligaOvertimeIcon
            TrackType.TrackTypeValue.Bundesliga_Halftime_Start -> bundesligaHalftimeStartIcon
            TrackType.TrackTypeValue.Bundesliga_Halftime_Stop -> bundesligaHalftimeStopIcon
            TrackType.TrackTypeValue.Bundesliga_Red -> bundesligaRedIcon
            TrackType.TrackTypeValue.Bundesliga_Yellow -> bundesligaYellowIcon
            TrackType.TrackTypeValue.Bundesliga_Yellow_Red -> bundesligaYellowRedIcon
            else -> playIcon
        }
    }

    /**
     * Scales by the sample's share of maxSample, not of the range between minSample and maxSample.
     * Samples below minSample are clamped to minSample, and samples above maxSample return maxDp
     * straight out of the when. The result is truncated toward zero. Example: dp 4..20, samples
     * 0..50, current 25 gives 50%, so 4 + 16 × 0.5 = 12. With minSample 10, a current of 3 gives
     * 20%, so 4 + 3.2 truncates to 7.
     */
    fun calculateStreamAmplitude(
        minDp: Int,
        maxDp: Int,
        minSample: Float,
        maxSample: Float,
        currentSample: Float
    ): Int {
        val diff = maxDp - minDp
        val currentPercentage: Float = when {
            currentSample > maxSample ->
                return maxDp
            currentSample < minSample ->
                minSample * 100 / maxSample
            else ->
                currentSample * 100 / maxSample

        }
        return minDp + (diff * (currentPercentage / 100)).toInt()
    }

    /**
     * Thresholds are strict, so exactly 60 minutes falls into the 10-minute page and exactly 15
     * minutes into the 5-minute page. With the matching sample interval below, a 5- or 10-minute
     * page holds 60 bars and a 30-minute page holds 120 bars.
     */
    fun getContentSecondsPerPage(durationInMilliseconds: Long): Float {
        return when {
            durationInMilliseconds > 60 * 1000 * 60 -> {
                30 * 60f
            }
            durationInMilliseconds > 60 * 1000 * 15 -> {
                10 * 60f
            }
            else -> {
                5 * 60f
            }
        }
    }

    /**
     * Uses the same duration thresholds as getContentSecondsPerPage, and getContentSignals
     * truncates the value to whole seconds.
     */
    fun getContentSecondsPerSample(durationInMilliseconds: Long): Float {
        return when {
            durationInMilliseconds > 60 * 1000 * 60 -> {
                15f
            }
            durationInMilliseconds > 60 * 1000 * 15 -> {
                10f
            }
            else -> {
                5f
            }
        }
    }

    /**
     * The minute count is turned into milliseconds, e.g. 20-minute content gives 5 × 60 × 1000 =
     * 300000 ms between markers.
     */
    fun getContentWaveMarkerMinuteInterval(durationInMilliseconds: Long): Long {
        return when {
            durationInMilliseconds > 60 * 1000 * 60 -> {
                15
            }
            durationInMilliseconds > 60 * 1000 * 15 -> {
                5
            }
            else -> {
                1
            }
        } * 60 * 1000L
    }
}
