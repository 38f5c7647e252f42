/*
 * Draws a stream's loudness history as a vertical strip of horizontal lines, with the newest time
 * at the middle of the parent and older times further down, plus half-hour time labels and track
 * markers or icons; it also maps scroll offsets to stream times and back. Data arrives through
 * bind. Channel and wave LiveData feed onWaveDataChange, which builds blank and audio signal lists
 * relative to referenceTime and requests a layout, where onMeasure derives pixelPerSecond and the
 * view height from the parent's height. Once scrolling is allowed, a one-second handler loop moves
 * referenceTime to the current time, rebuilds the signals on quarter-minute seconds and redraws.
 * activate and deactivate animate scalingOffset, which lengthens lines and shifts markers left,
 * and scalingIsRunning keeps a new grow or shrink from starting while one runs. Scroll queries and
 * drawing share getYPos, so offsets returned to callers are measured against the referenceTime in
 * effect at the moment of the call.
 */
package de.cyvonor.swr3.player.ui.scrubbar.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Handler
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.lifecycle.LifecycleOwner
import de.cyvonor.android.impl.DayTimeUtils
import de.cyvonor.android.impl.HandlerDelegate
import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.channels.ChannelApp
import de.cyvonor.swr3.player.StreamingPlayer
import de.cyvonor.swr3.player.ui.scrubbar.AudioWaveDrawCallback
import de.cyvonor.swr3.player.ui.scrubbar.ScrollDirection
import de.cyvonor.swr3.player.ui.scrubbar.ScrollSpeed
import de.cyvonor.swr3.player.ui.scrubbar.control.AudioWaveUtils
import de.cyvonor.swr3.player.ui.scrubbar.interfaces.AudioWaveObserver
import de.cyvonor.swr3.player.ui.scrubbar.interfaces.ScrubBarStreamWave
import de.cyvonor.swr3.player.ui.scrubbar.model.AudioSignalTrack
import de.cyvonor.swr3.player.ui.scrubbar.model.AudioSignals
import de.cyvonor.swr3.player.ui.scrubbar.model.AudioWaveData
import de.cyvonor.swr3.tooltips.TooltipManager
import de.cyvonor.swr3.tracks.data.ScheduleNow
import de.cyvonor.swr3.tracks.data.TrackList
import de.cyvonor.swr3.tracks.data.TrackType
import java.util.Calendar
import kotlin.math.roundToInt
import timber.log.Timber

/**
 * Eine AudioWaveView für Streams
 * Basis der Klasse ist AudioWaveView
 * Die Wave eines Streams wird mit Signalen dargestellt, die die Lautstärke des Audios angeben
 * An der passenden Stelle kann die View Track Icons anzeigen
 * --> Lautstärke wird als linearer Balken angezeigt zur Orientierung im Track
 */
class StreamAudioWaveView(context: Context) : AudioWaveView(context), ScrubBarStreamWave {

    /**
     * Set by activate and cleared by deactivate. The animation update listeners check it on each
     * frame to reverse a running grow or shrink, and drawing uses it to choose active or inactive
     * track markers and to decide whether time labels are shown.
     */
    private var isActive = false
    /**
     * Last wave received with non-null samples. While it is null, scroll offsets resolve to 0 or
     * -1, onMeasure keeps the superclass size and nothing is drawn.
     */
    private var waveData: AudioWaveData? = null
    private var currentChannel: ChannelApp? = null
    /**
     * Set in onMeasure as parentHeight / numberOfSecondsPerPage, so it stays 0 until the first
     * measure; a 1800 px parent gives 1 px per second.
     */
    private var pixelPerSecond: Float = 0f
    /**
     * Updated in onSizeChanged. viewHeight bounds getCurrentPlaytime and the lowest audio signal
     * that is drawn, and viewWidth is the right edge every line starts from.
     */
    private var viewHeight = 0
    private var viewWidth = 0

    /**
     * Receives the active state at the start of each scaling animation and the results of
     * getScrolledTrackAndShow.
     */
    private var callback: AudioWaveObserver? = null

    /**
     * True from an animation's onAnimationStart until its onAnimationEnd or a listener's cancel.
     * While it is set, both startActivation and backToNormal refuse to begin.
     */
    private var scalingIsRunning: Boolean = false
    private var handlerDelegate: HandlerDelegate? = null
    /**
     * Measured height of the parent, read in onMeasure. Half of it is the y of referenceTime and
     * the centre used to turn a scroll offset into a time.
     */
    private var parentHeight: Int = 0
    private val autoScrollInterval: Long = 1000
    private var autoScrollAllowed = false
    /**
     * This reschedules itself every autoScrollInterval ms. It runs until allowScrolling(false) or
     * onDestroy removes it; autoScrollAllowed is never consulted here.
     */
    private var autoScrollRunnable = object : Runnable {
        override fun run() {
            moveAhead()
            autoScrollHandler.postDelayed(this, autoScrollInterval)
        }
    }
    /**
     * Notified after each draw that had a wave. It is set and cleared through
     * register/unregisterDrawCallback and dropped in onDestroy.
     */
    private var drawCallback: AudioWaveDrawCallback? = null
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the view, so
     * autoScrollRunnable runs there; onDestroy clears every pending message on it.
     */
    private val autoScrollHandler = Handler()
    /**
     * y of referenceTime, set to half of parentHeight in onMeasure, so the current moment sits at
     * the middle of the first parent-high page.
     */
    private var nowOffset = 0
    /**
     * Seconds shown per parent height: 60 × 30 = 1800, half an hour per page.
     */
    private val numberOfSecondsPerPage = (60 * 30).toFloat()
    /**
     * The moment that maps to y = nowOffset. It is set at construction and by each moveAhead, and
     * it is passed to AudioWaveUtils when signals are rebuilt so that signals and positions share
     * the same origin.
     */
    private var referenceTime: Long = 0

    /**
     * Extra length in px added to every line and subtracted from marker x positions. Activation
     * animates it between 0 and maxSignalOffset.
     */
    private var scalingOffset: Float = 0f
    /**
     * Reused for the minute and second checks while drawing, instead of allocating a Calendar for
     * each signal.
     */
    private var drawCalender: Calendar = Calendar.getInstance()
    /**
     * Rebuilt by onWaveDataChange and moveAhead. Blank signals are drawn first, beneath the audio
     * signals, in colorWhite300.
     */
    private var blankSignals: AudioSignals = AudioSignals()
    private var audioSignals: AudioSignals = AudioSignals()
    /**
     * Result of AudioWaveUtils.filterTrackList. Drawing and getScrolledTrackAndShow walk this list
     * by index, so its order decides which track counts as the next one.
     */
    private var audioSignalTracks: List<AudioSignalTrack> = listOf()
    /**
     * Searched by getScrolledTrackAndShow for a show whose airtime contains the scrolled time; the
     * first match in list order wins.
     */
    private var showList: List<ScheduleNow> = listOf()


    /**
     * The inherited icon paint gets colorWhite500 with SRC_IN, which keeps a bitmap's alpha and
     * replaces its colour. referenceTime holds the construction time until the first moveAhead.
     */
    init {
        iconPaint.colorFilter = PorterDuffColorFilter(colorWhite500, PorterDuff.Mode.SRC_IN)
        signalPaint.strokeWidth = resources.getDimension(R.dimen.WAVE_SIGNAL_THICKNESS)
        referenceTime = System.currentTimeMillis()
    }

    /**
     * The observers are tied to owner's lifecycle, and handlerDelegate supplies the tooltip, like
     * and track-filter helpers used later. A wave that arrives while currentChannel is still null
     * is stored but builds no signals until the next wave or moveAhead.
     */
    fun bind(owner: LifecycleOwner, streamingPlayer: StreamingPlayer, handlerDelegate: HandlerDelegate) {
        Timber.d("bind() %s", owner)
        this.handlerDelegate = handlerDelegate
        streamingPlayer.currentChannel.observe(owner, { channel -> currentChannel = channel })
        streamingPlayer.audioWaveLiveData.observe(owner) { waveData ->
            onWaveDataChange(waveData)
        }
    }

    /**
     * Passes the current handlerDelegate, which is null before bind. No redraw is requested, so
     * the new list shows up only at the next draw or scroll query.
     */
    fun updateTrackList(trackList: TrackList) {
       audioSignalTracks =  AudioWaveUtils.filterTrackList(context, trackList, handlerDelegate)
    }

    /**
     * Replaces the list without a redraw; it only affects later getScrolledTrackAndShow calls.
     */
    fun updateShowList(showList: List<ScheduleNow>) {
        this.showList = showList

    }

    override fun registerDrawCallback(callback: AudioWaveDrawCallback) {
        this.drawCallback = callback
    }

    override fun unregisterDrawCallback() {
        this.drawCallback = null
    }

    override fun registerWaveCallback(callback: AudioWaveObserver) {
        this.callback = callback
    }

    override fun unregisterWaveCallback() {
        this.callback = null
    }

    /**
     * Returns the stream time at the vertical centre of the visible page for a scroll offset. It
     * returns -1 when there is no wave or when no audio signal lies below that centre.
     */
    private fun calculateCurrentStreamTime(scrollOffset: Int): Long{
        // Centre of the visible page in view coordinates: the scroll offset plus half a parent
        // height.
        val offsetY = scrollOffset + parentHeight/2
        val localWaveData: AudioWaveData? = waveData
        if (localWaveData != null){
            // Takes the first signal in list order whose y lies below the centre and adds the
            // pixel gap, converted to seconds, to that signal's time. Example: with pixelPerSecond
            // 1 and nowOffset 900, scrollOffset 100 gives offsetY 1000, and a signal at y 1030
            // gets 30 s added.
            audioSignals.forEach { signal ->
                var yPos = getYPos(signal.time)
                if (yPos > offsetY) {
                    // The seconds are truncated by toInt when added, so the result is only
                    // accurate to whole seconds.
                    val secondsToAdd:Float = (yPos-offsetY)/pixelPerSecond
                    val calendar = Calendar.getInstance()
                    calendar.timeInMillis = signal.time
                    calendar.add(Calendar.SECOND, secondsToAdd.toInt())
                    return calendar.timeInMillis
                }
            }
        }else{
            Timber.w("no waveData to calc streamTime")
            return -1
        }
        Timber.w("no time found")
        return -1
    }

    /**
     * Inverse of calculateCurrentStreamTime: the y of the time minus half a parent height.
     * Example: a time 600 s before referenceTime, at 1 px/s with nowOffset 900, gives y 1500 and
     * offset 600. Times after referenceTime return 0.
     */
    private fun calculateScrollOffsetForTime(timeOffset: Long): Int {

            if (timeOffset <= referenceTime)
                return getYPos(timeOffset).roundToInt() - parentHeight/2
            Timber.w("OffsetTime in future")
        return 0
    }



    /**
     * Only waves with samples are kept, so an update without samples leaves the previous wave and
     * signals in place.
     */
    private fun onWaveDataChange(localWaveData: AudioWaveData) {
        //wenn wir keine samples haben, ist uns die wave ziemlich egal
        if (localWaveData.waveSamples != null) {
            waveData = localWaveData
            // Main and other channels build their signals with different AudioWaveUtils helpers.
            // With no channel yet, waveData is updated but the old signal lists stay.
            currentChannel?.let {
                if (it.isMainChannel) {
                    blankSignals = AudioWaveUtils.getMainStreamBlankSignals(localWaveData, referenceTime)
                    audioSignals = AudioWaveUtils.getMainStreamAudioSignals(localWaveData, referenceTime)
                } else {
                    blankSignals = AudioWaveUtils.getChannelBlankSignals(localWaveData, referenceTime)
                    audioSignals = AudioWaveUtils.getChannelAudioSignals(localWaveData, referenceTime)
                }
            }
            // The height computed in onMeasure depends on waveLength, so a new wave needs a new
            // layout, not just a redraw.
            requestLayout()
        }
    }

    /**
     * Drops both callbacks and every pending autoscroll run. The LiveData observers from bind are
     * left to their owner's lifecycle.
     */
    override fun onDestroy() {
        unregisterDrawCallback()
        unregisterWaveCallback()
        autoScrollHandler.removeCallbacksAndMessages(null)
    }

    override fun isActive(): Boolean {
        return isActive
    }

    /**
     * The flag is set before the grow starts so that the first animation frame does not find the
     * view inactive and reverse at once.
     */
    override fun activate() {
        isActive = true
        handlerDelegate?.tooltipManager?.setTooltipDone(TooltipManager.Tooltip.WAVE)
        requestLayout() //damit onMeasure erneut aufgerufen wird
        startActivation()

    }

    /**
     * The flag is cleared first. If a grow is still running, backToNormal returns, and the grow's
     * update listener starts the shrink on its next frame.
     */
    override fun deactivate() {
        isActive = false
        requestLayout()
        backToNormal()
    }

    /**
     * Returns 0 when no wave is stored yet, the same value that future times get.
     */
    override fun getScrollOffsetForTimeOffset(timeOffset: Long): Int {
        return if (waveData != null) calculateScrollOffsetForTime(timeOffset) else 0
    }

    /**
     * Grows scalingOffset from its current value to maxSignalOffset. Nothing happens if an
     * animation is running or the offset is already at the maximum, so a repeated activate neither
     * restarts the animation nor notifies the observer.
     */
    private fun startActivation() {
        if (!scalingIsRunning && scalingOffset < maxSignalOffset) {
            // Starting from the current offset lets a grow that takes over from a half-done shrink
            // continue from there instead of jumping back to 0.
            val animator: ValueAnimator = ValueAnimator.ofFloat(scalingOffset, maxSignalOffset)
            animator.duration = resources.getInteger(R.integer.maxiplayer_anim_duration).toLong()
            animator.addUpdateListener { anim: ValueAnimator ->
                // If the view is deactivated while it grows, the grow is cancelled and the shrink
                // starts from the current scalingOffset.
                if (!isActive) {
                    // cancel dispatches onAnimationCancel and onAnimationEnd. scalingIsRunning is
                    // still cleared explicitly before backToNormal so that its running check lets
                    // the shrink start.
                    animator.cancel()
                    scalingIsRunning = false
                    backToNormal()
                }
                scalingOffset = anim.animatedValue as Float
                postInvalidate()
            }
            // Notifies the observer with the current state and marks scaling as running, which
            // blocks other grows and shrinks until the second listener's onAnimationEnd clears it.
            animator.addListener(object : android.animation.Animator.AnimatorListener {
                override fun onAnimationStart(animation: android.animation.Animator) {
                    callback?.onActiveChanged(isActive)
                    scalingIsRunning = true
                }

                override fun onAnimationRepeat(animation: android.animation.Animator) {}

                override fun onAnimationEnd(animation: android.animation.Animator) {}
                override fun onAnimationCancel(animation: android.animation.Animator) {}
            })
            animator.addListener(object : android.animation.Animator.AnimatorListener {
                override fun onAnimationStart(animation: android.animation.Animator) {}

                override fun onAnimationRepeat(animation: android.animation.Animator) {}

                override fun onAnimationEnd(animation: android.animation.Animator) {
                    scalingIsRunning = false
                }

                override fun onAnimationCancel(animation: android.animation.Animator) {}
            })
            animator.interpolator = AccelerateDecelerateInterpolator()
            animator.start()
        }
    }

    /**
     * Shrinks scalingOffset from its current value to 0. Unlike startActivation it has no bound
     * check, so it animates and notifies the observer even when the offset is already 0.
     */
    private fun backToNormal() {
        // While any scaling animation runs, a deactivate waits here; a running grow starts the
        // shrink itself once it sees the view inactive.
        if( scalingIsRunning) {
            return
        }
        val animator: ValueAnimator = ValueAnimator.ofFloat(scalingOffset, 0f)
        animator.duration = resources.getInteger(R.integer.maxiplayer_anim_duration).toLong()
        animator.addUpdateListener { anim: ValueAnimator ->
            if (isActive) {
                animator.cancel()
                // Cleared before startActivation, whose running check would otherwise reject the
                // grow.
                scalingIsRunning = false
                startActivation()
                //wird während backToNormal wieder aktiviert, wird die Rücknahme abgebrochen
                //und die Aktivierung gestartet
            }
            scalingOffset = anim.animatedValue as Float
            postInvalidate()
        }
        animator.addListener(object : android.animation.Animator.AnimatorListener {
            override fun onAnimationStart(animation: android.animation.Animator) {
                callback?.onActiveChanged(isActive)
                scalingIsRunning = true
            }

            override fun onAnimationRepeat(animation: android.animation.Animator) {}

            override fun onAnimationCancel(animation: android.animation.Animator) {}
            override fun onAnimationEnd(animation: android.animation.Animator) {}
        })
        animator.addListener(object : android.animation.Animator.AnimatorListener {
            override fun onAnimationStart(animation: android.animation.Animator) {}

            override fun onAnimationRepeat(animation: android.animation.Animator) {}

            override fun onAnimationEnd(animation: android.animation.Animator) {
                scalingIsRunning = false
            }

            override fun onAnimationCancel(animation: android.animation.Animator) {}
        })
        animator.interpolator = AccelerateDecelerateInterpolator()
        animator.start()
    }

    override fun allowScrolling(scrollAllowed: Boolean) {
        autoScrollAllowed = scrollAllowed
        // Pending runs are removed before the immediate run, so repeated calls never stack
        // several one-second loops, and a disallow stops the loop.
        autoScrollHandler.removeCallbacks(autoScrollRunnable)
        if (scrollAllowed) {
            autoScrollRunnable.run()
        }
    }

    /**
     * berechnet für aktuelle ScrollPosition die aktuelle PlayTime
     * @param scrollOffset : aktuelle ScrollPos
     */
    override fun getCurrentPlaytime(scrollOffset: Int): Long {
        // Offsets beyond the view height give -1, zero or negative offsets give the current
        // wall-clock time, and every other offset is resolved from the signals.
        when {
            scrollOffset > viewHeight -> {
                Timber.d("scrollOffset > viewHeight")
            }
            scrollOffset <= 0 -> {
                Timber.d("scrollOffset <= 0")
                return System.currentTimeMillis()
            }
            else -> {
                return calculateCurrentStreamTime(scrollOffset)
            }
        }
        return -1
    }

    /**
     * nächsten Track und aktuelle Sendung ermitteln, die angeschaut werden
     * @param direction Scroll Richtung
     * @param speed Scroll Speed
     * @param oldScrollOffset alte ScrollPosiion
     * @param newScrollOffset aktuelle ScrollPosition
     */
    override fun getScrolledTrackAndShow(direction: ScrollDirection, speed: ScrollSpeed, oldScrollOffset: Int, newScrollOffset: Int) {
        // Copied to a local so the null check holds for the whole call. With no channel, nothing
        // is reported.
        val currentChannel:ChannelApp? = currentChannel
        if (currentChannel != null){
            when (direction) {
                ScrollDirection.Up -> {
                    //wir greifen alle Tracks heraus, die zwischen alter und neuer PlayTime liegen
                    val endTime = calculateCurrentStreamTime(newScrollOffset)
                    // The track range is [startTime, endTime): a track starting exactly at the old
                    // time is excluded, and so is one starting exactly at the new time. If
                    // startTime exceeds endTime, the filter finds nothing and a null track is
                    // reported.
                    val startTime = calculateCurrentStreamTime(oldScrollOffset)+1 //+1 damit geht die oberste Zeile nicht bereits da hervor???
                    val foundTracks = audioSignalTracks.filter {
                        return@filter it.track.trackStart in (startTime) until (endTime)
                    }
                    //nun nehmen wir den letzten gefundenen Track
                    val activeTrack = if (foundTracks.isNotEmpty()) foundTracks.last() else null
                    // Collects every show whose airtime contains endTime and keeps the first. A
                    // show with a null airtime never matches.
                    val activeShow = arrayListOf<ScheduleNow>().apply {
                        showList.map {
                            if (it.airtime?.run { endTime in start until end } == true) {
                                add(it)
                            }
                        }
                    }.firstOrNull()
                    callback?.onTracksScrolled(activeTrack, activeShow)
                }
                else -> {
                    //wenn nach unten gescrollt wird, wird der Track nach dem letzten übersprungenen angezeigt
                    val currentTime = calculateCurrentStreamTime(newScrollOffset)
                    // Here the range runs from just after the new time up to, but not including,
                    // the old time.
                    val startTime = currentTime+1 //+1 damit geht die oberste Zeile nicht bereits da hervor???
                    val endTime = calculateCurrentStreamTime(oldScrollOffset)
                    var activeTrack : AudioSignalTrack? = null
                    val foundTracks = audioSignalTracks.filter {
                        return@filter it.track.trackStart in (startTime) until (endTime)
                    }
                    // The reported track is the entry after the last passed track in
                    // audioSignalTracks order. It is null when no track was passed or when the
                    // last passed track is the final entry.
                    if (foundTracks.isNotEmpty()) {
                        val lastFoundInndex = audioSignalTracks.indexOf(foundTracks.last())
                        if (lastFoundInndex + 1 < audioSignalTracks.size) activeTrack = audioSignalTracks[audioSignalTracks.indexOf(foundTracks.last()) + 1]
                    }

                    // The show is matched against currentTime, the time at the new offset.
                    val activeShow = arrayListOf<ScheduleNow>().apply {
                        showList.map {
                            if (it.airtime?.run { currentTime in start until end } == true) {
                                add(it)
                            }
                        }
                    }.firstOrNull()
                    callback?.onTracksScrolled(activeTrack, activeShow)
                }
            }
        }
    }



    /**
     * Stores the size for the drawing bounds and getCurrentPlaytime before the superclass handles
     * the change.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        viewWidth = w
        viewHeight = h
        super.onSizeChanged(w, h, oldw, oldh)
    }

    /**
     * Reads the parent's measured height, so the parent must be a ViewGroup that is measured
     * first; the cast throws otherwise.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val parent = parent as ViewGroup
        parentHeight = parent.measuredHeight

        // Example: parentHeight 1800 gives 1 px per second and nowOffset 900.
        pixelPerSecond = parentHeight.toFloat()/numberOfSecondsPerPage
        nowOffset = parentHeight/2

        // The height is one parent height plus the wave's duration in pixels, waveLength ×
        // secondsPerSample × pixelPerSecond. For example, 3600 samples of 1 s at 1 px/s give 1800
        // + 3600 = 5400 px. Without a wave, the superclass measurement stands.
        waveData?.run {
            setMeasuredDimension(
                resources.getDimension(R.dimen.WAVE_ACTIVE_WIDTH).toInt(),
                (parentHeight + (waveLength * (secondsPerSample* pixelPerSecond))).roundToInt()
            )
        }
    }


    /**
     * Older times get a larger y. The millisecond difference is divided as a Long, so it is
     * truncated to whole seconds before scaling: 2500 ms older gives nowOffset + 2 ×
     * pixelPerSecond. Times after referenceTime land above nowOffset.
     */
    private fun getYPos(signalTime: Long): Float {
        return nowOffset + ((referenceTime - signalTime)/1000 * pixelPerSecond)
    }

    /**
     * Same mapping as getYPos, used for track start times.
     */
    private fun getTrackYPos(trackTime: Long): Float {
        return nowOffset + ((referenceTime - trackTime)/1000 * pixelPerSecond)
    }

    /**
     * Computed on each access so that markers follow scalingOffset while it animates.
     */
    private val trackActiveXPos: Float
        get() = viewWidth - resources.getDimension(R.dimen.ACTIVE_TRACKMARKER_OFFSET) - scalingOffset

    private val trackDefaultXPos: Float
        get() = viewWidth - resources.getDimension(R.dimen.DEFAULT_TRACKMARKER_OFFSET) - scalingOffset

    /**
     * Draws nothing until currentChannel is known. The channel type picks one of two draw routines
     * that differ only in how active track markers are drawn.
     */
    override fun onDraw(canvas: Canvas) {
        //Z-list: beginnend mit dem untersten:
        //1. Blank Signal Line
        //2. Audio Signal Line
        //3. TrackMarker und TrackIcon

        currentChannel?.let {
            if (it.isMainChannel) drawMainChannelWave(canvas)
            else drawOtherChannelWave(canvas)
        }
    }

    /**
     * Draws the blank lines, then the audio lines with track markers, then calls drawCallback.
     * With no wave, nothing is drawn and the callback is not called.
     */
    private fun drawMainChannelWave(canvas: Canvas) {
        waveData?.let {

            //first dem BlankSignal Teil zeichnen
            signalPaint.color = colorWhite300
            blankSignals.forEach {  blankSignal ->
                val yPos = getYPos(blankSignal.time)
                // Only blank signals below the top edge of the view are drawn.
                if (yPos > 0) {
                    drawCalender.timeInMillis = blankSignal.time
                    // A signal at an exact half hour (minute 0 or 30, second 0) gets a
                    // fixed-length marker line instead of its intensity, and a time label once the
                    // view is fully scaled.
                    if (drawCalender.get(Calendar.MINUTE) % 30 == 0 && drawCalender.get(Calendar.SECOND) == 0) {
                        //default signal Marker
                        canvas.drawLine(viewWidth.toFloat(), yPos, viewWidth - defaultSignalWidth - scalingOffset, yPos, signalPaint)
                        //falls aktuelle Measurement jede volle 30Min geht, den Zeitstempel anzeigen --> nur in ActiveState anzeigen
                        if (isActive && scalingOffset >= maxSignalOffset ) {
                            textPaint.color = colorWhite500
                            textPaint.textSize = resources.getDimension(R.dimen.WAVE_TEXT_SIZE)
                            // The label sits half a sample height below its line.
                            canvas.drawText(
                                DayTimeUtils.formatTimeWithHourMinutes(blankSignal.time), viewWidth - resources.getDimension(
                                    R.dimen.DEFAULT_TIMEMARKER_OFFSET
                                ), yPos + (it.secondsPerSample * pixelPerSecond / 2),
                                textPaint)
                        }
                    } else {
                        //Blank Signal Marker
                        canvas.drawLine(viewWidth.toFloat(), yPos, viewWidth.toFloat() - blankSignal.intensity - scalingOffset, yPos, signalPaint)
                    }
                }
            }



            // Track markers are placed by walking audioSignalTracks alongside the signals. When a
            // signal is older than the current track's start, that track is handled and the walk
            // moves to the next track, so at most one track is handled per signal.
            var activTrack: AudioSignalTrack? = audioSignalTracks.firstOrNull()
            audioSignals.forEach { signal ->
                val yPos = getYPos(signal.time)
                // Audio signals are drawn only above the lowest half parent height of the view.
                if (yPos < (viewHeight - parentHeight/2))
                {
                    drawCalender.timeInMillis = signal.time
                    if (drawCalender.get(Calendar.MINUTE) % 30 == 0 && drawCalender.get(Calendar.SECOND) == 0) {
                        //default signal Marker
                        signalPaint.color = colorWhite500
                        canvas.drawLine(viewWidth.toFloat(), yPos, viewWidth - resources.getDimension(R.dimen.AUDIO_SIGNAL_DEFAULT_MARKER_WIDTH) - scalingOffset, yPos, signalPaint)
                        //falls aktuelle Measurement jede volle 30Min geht, den Zeitstempel anzeigen --> nur in ActiveState anzeigen
                        if (isActive && scalingOffset >= maxSignalOffset) {
                            textPaint.color = colorWhite500
                            textPaint.textSize = resources.getDimension(R.dimen.WAVE_TEXT_SIZE)
                            canvas.drawText(
                                DayTimeUtils.formatTimeWithHourMinutes(signal.time), viewWidth - resources.getDimension(
                                    R.dimen.DEFAULT_TIMEMARKER_OFFSET
                                ), yPos + (it.secondsPerSample * pixelPerSecond / 2),
                                textPaint)
                        }
                    } else {
                        //Audio Sgnal Marker
                        signalPaint.color = colorWhite400
                        canvas.drawLine(viewWidth.toFloat(), yPos, viewWidth.toFloat() - signal.intensity - scalingOffset, yPos, signalPaint)
                    }

                    // The marker is drawn at the track's own start y, not at the signal's y; the
                    // signal only decides when the track is handled.
                    if (activTrack != null && signal.time < activTrack!!.track.trackStart) {
                        //Track Marker
                        when (activTrack!!.track.type.typeValue){
                            // Voice tracks draw nothing but still advance the walk below.
                            TrackType.TrackTypeValue.Voice -> { //nothing
                            }
                            else -> {
                                //aktive Tracks zeichnen
                                if (isActive) {
                                    markerPaint.color = colorWhite100
                                    canvas.drawCircle(
                                        trackActiveXPos,
                                        getTrackYPos(activTrack!!.track.trackStart),
                                        resources.getDimension(R.dimen.ACTIVE_TRACKMARKER_RADIUS),
                                        markerPaint)
                                    val icon = activTrack!!.trackIcon
                                    if (icon != null) {
                                        activTrack!!.calcTrackRect(
                                            trackActiveXPos.toInt(),
                                            getTrackYPos(activTrack!!.track.trackStart).toInt())
                                        canvas.drawBitmap(
                                            icon, activTrack!!.srcRect, activTrack!!.destRect, activTrack!!.iconPaint)
                                    }
                                }
                                //denn nicht aktive Tracks zeichnen
                                else {
                                    // Without a like handler the marker stays colorWhite500; liked
                                    // tracks use colorPrimary.
                                    markerPaint.color = colorWhite500
                                    val refMdId = activTrack!!.track.refMdId
                                    handlerDelegate?.likeHandler?.run {
                                        markerPaint.color = if (isLiked(refMdId)) colorPrimary else colorWhite500
                                    }
                                    canvas.drawCircle(
                                        trackDefaultXPos,
                                        getTrackYPos(activTrack!!.track.trackStart),
                                        resources.getDimension(R.dimen.INACTIVE_TRACKMARKER_RADIUS),
                                        markerPaint)
                                }
                            }
                        }
                        // When the current track is the last entry, it stays current and the walk
                        // does not advance.
                        if (audioSignalTracks.indexOf(activTrack) < audioSignalTracks.lastIndex) //true --> es gibt noch weitere Tracks nach der activen
                        {
                            activTrack = audioSignalTracks[audioSignalTracks.indexOf(activTrack) + 1] //dann nächsten Track in der Liste heranziehen
                        }

                    }
                }
            }

            // Called after every draw that had a wave.
            drawCallback?.onAudioWaveDraw()
        }
    }

    /**
     * Same layering and track walk as drawMainChannelWave. The only difference is that the active
     * marker circle is skipped for track types with coloured icons.
     */
    private fun drawOtherChannelWave(canvas: Canvas) {
        waveData?.let {

            //first dem BlankSignal Teil zeichnen
            signalPaint.color = colorWhite300
            blankSignals.forEach {  blankSignal ->
                val yPos = getYPos(blankSignal.time)
                if (yPos > 0) {
                    drawCalender.timeInMillis = blankSignal.time
                    if (drawCalender.get(Calendar.MINUTE) % 30 == 0 && drawCalender.get(Calendar.SECOND) == 0) {
                        //default signal Marker
                        canvas.drawLine(viewWidth.toFloat(), yPos, viewWidth - defaultSignalWidth - scalingOffset, yPos, signalPaint)
                        //falls aktuelle Measurement jede volle 30Min geht, den Zeitstempel anzeigen --> nur in ActiveState anzeigen
                        if (isActive && scalingOffset >= maxSignalOffset ) {
                            textPaint.color = colorWhite500
                            textPaint.textSize = resources.getDimension(R.dimen.WAVE_TEXT_SIZE)
                            canvas.drawText(
                                DayTimeUtils.formatTimeWithHourMinutes(blankSignal.time), viewWidth - resources.getDimension(
                                    R.dimen.DEFAULT_TIMEMARKER_OFFSET
                                ), yPos + (it.secondsPerSample * pixelPerSecond / 2),
                                textPaint)
                        }
                    } else {
                        //Blank Signal Marker
                        canvas.drawLine(viewWidth.toFloat(), yPos, viewWidth.toFloat() - blankSignal.intensity - scalingOffset, yPos, signalPaint)
                    }
                }
            }



            var activTrack: AudioSignalTrack? = audioSignalTracks.firstOrNull()
            audioSignals.forEach { signal ->
                val yPos = getYPos(signal.time)
                if (yPos < (viewHeight - parentHeight/2))
                {
                    drawCalender.timeInMillis = signal.time
                    if (drawCalender.get(Calendar.MINUTE) % 30 == 0 && drawCalender.get(Calendar.SECOND) == 0) {
                        //default signal Marker
                        signalPaint.color = colorWhite500
                        canvas.drawLine(viewWidth.toFloat(), yPos, viewWidth - resources.getDimension(R.dimen.AUDIO_SIGNAL_DEFAULT_MARKER_WIDTH) - scalingOffset, yPos, signalPaint)
                        //falls aktuelle Measurement jede volle 30Min geht, den Zeitstempel anzeigen --> nur in ActiveState anzeigen
                        if (isActive && scalingOffset >= maxSignalOffset) {
                            textPaint.color = colorWhite500
                            textPaint.textSize = resources.getDimension(R.dimen.WAVE_TEXT_SIZE)
                            canvas.drawText(
                                DayTimeUtils.formatTimeWithHourMinutes(signal.time), viewWidth - resources.getDimension(
                                    R.dimen.DEFAULT_TIMEMARKER_OFFSET
                                ), yPos + (it.secondsPerSample * pixelPerSecond / 2),
                                textPaint)
                        }
                    } else {
                        //Audio Sgnal Marker
                        signalPaint.color = colorWhite400
                        canvas.drawLine(viewWidth.toFloat(), yPos, viewWidth.toFloat() - signal.intensity - scalingOffset, yPos, signalPaint)
                    }

                    if (activTrack != null && signal.time < activTrack!!.track.trackStart) {
                        //Track Marker
                        when (activTrack!!.track.type.typeValue){
                            TrackType.TrackTypeValue.Voice -> { //nothing
                            }
                            else -> {
                                //aktive Tracks zeichnen
                                if (isActive) {
                                    // The colour is set even when the circle is skipped; the icon
                                    // is still drawn if one exists.
                                    markerPaint.color = colorWhite100
                                    //bei Tracks mit farbigem Icon wird kein Trackmarker angezeigt
                                    if (!activTrack!!.track.type.typeValue.hasColoredIcon()){
                                        canvas.drawCircle(
                                            trackActiveXPos,
                                            getTrackYPos(activTrack!!.track.trackStart),
                                            resources.getDimension(R.dimen.ACTIVE_TRACKMARKER_RADIUS),
                                            markerPaint)
                                    }
                                    val icon = activTrack!!.trackIcon
                                    if (icon != null) {
                                        activTrack!!.calcTrackRect(
                                            trackActiveXPos.toInt(),
                                            getTrackYPos(activTrack!!.track.trackStart).toInt())
                                        canvas.drawBitmap(
                                            icon, activTrack!!.srcRect, activTrack!!.destRect, activTrack!!.iconPaint)
                                    }
                                }
                                //denn nicht aktive Tracks zeichnen
                                else {
                                    markerPaint.color = colorWhite500
                                    val refMdId = activTrack!!.track.refMdId
                                    handlerDelegate?.likeHandler?.run {
                                        markerPaint.color = if (isLiked(refMdId)) colorPrimary else colorWhite500
                                    }
                                    canvas.drawCircle(
                                        trackDefaultXPos,
                                        getTrackYPos(activTrack!!.track.trackStart),
                                        resources.getDimension(R.dimen.INACTIVE_TRACKMARKER_RADIUS),
                                        markerPaint)
                                }
                            }
                        }
                        if (audioSignalTracks.indexOf(activTrack) < audioSignalTracks.lastIndex) //true --> es gibt noch weitere Tracks nach der activen
                        {
                            activTrack = audioSignalTracks[audioSignalTracks.indexOf(activTrack) + 1] //dann nächsten Track in der Liste heranziehen
                        }

                    }
                }
            }

            drawCallback?.onAudioWaveDraw()
        }
    }

    /**
     * Runs every autoScrollInterval ms through autoScrollRunnable and does nothing without a wave
     * that has samples.
     */
    private fun moveAhead() {
        waveData?.let { localWaveData ->
            if (localWaveData.waveSamples == null) return

            val now = Calendar.getInstance()
            // Moving referenceTime to now shifts every y down by pixelPerSecond per elapsed second
            // on the next draw. The view height is not measured again, because only invalidate is
            // called.
            referenceTime = now.run { timeInMillis }

            now.let { calendar ->
                calendar.add(Calendar.SECOND, 15)
                // Adding 15 s leaves the second-of-minute modulo 15 unchanged, so signals are
                // rebuilt only when a run falls on second 0, 15, 30 or 45. Other runs just redraw
                // with the old lists.
                if (calendar.get(Calendar.SECOND) % 15 == 0) {
                    currentChannel?.let {
                        if (it.isMainChannel) {
                            audioSignals = AudioWaveUtils.getMainStreamAudioSignals(localWaveData, referenceTime)
                            blankSignals = AudioWaveUtils.getMainStreamBlankSignals((localWaveData), referenceTime)
                        } else {
                            audioSignals = AudioWaveUtils.getChannelAudioSignals(localWaveData, referenceTime)
                            blankSignals = AudioWaveUtils.getChannelBlankSignals(localWaveData, referenceTime)
                        }
                    }
                }
            }
            invalidate()
        }
    }

}
