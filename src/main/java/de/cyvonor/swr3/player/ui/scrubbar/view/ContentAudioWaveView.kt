package de.cyvonor.swr3.player.ui.scrubbar.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.os.Handler
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.lifecycle.LifecycleOwner
import de.cyvonor.android.impl.HandlerDelegate
import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.content.AudioItem
import de.cyvonor.swr3.interfaces.player.UrlMicroPlayer
import de.cyvonor.swr3.player.AbstractPlayer
import de.cyvonor.swr3.player.PlayerType
import de.cyvonor.swr3.player.ui.scrubbar.AudioWaveDrawCallback
import de.cyvonor.swr3.player.ui.scrubbar.control.AudioWaveUtils
import de.cyvonor.swr3.player.ui.scrubbar.interfaces.AudioWaveObserver
import de.cyvonor.swr3.player.ui.scrubbar.interfaces.AutoScrollCallback
import de.cyvonor.swr3.player.ui.scrubbar.model.AudioSignals
import de.cyvonor.swr3.tooltips.TooltipManager
import java.util.Calendar
import kotlin.math.roundToInt
import timber.log.Timber

/**
 * An [AudioWaveView] which is used to display on demand content.
 * This wave is intended to be within a [android.widget.ScrollView]. Therefore [getScrollOffsetForTimeOffset]
 * calculates a y-coordinate because the y-axis is the only scrollable axis in this case
 */
internal class ContentAudioWaveView(context: Context) :
    AudioWaveView(context) {
    private var drawCallback: AudioWaveDrawCallback? = null
    private var callback: AudioWaveObserver? = null
    private var autoScrollCallback: AutoScrollCallback? = null

    /**
     * Is this wave actually used or set to inactive for some reason
     */
    private var isActive = false

    /**
     * The current additional length of the drawn signals - animated on activation and deactivation
     */
    private var currentSignalOffset = 0f

    private val autoScrollInterval = 1000L
    private val autoScrollHandler = Handler()
    private var autoScrollRunnable = object : java.lang.Runnable {
        override fun run() {
            moveAhead()
            // The runnable posts itself again, so once started it repeats every autoScrollInterval
            // ms until its callbacks are removed.
            autoScrollHandler.postDelayed(this, autoScrollInterval)
        }
    }
    private var autoScrollAllowed = false
    private var handlerDelegate: HandlerDelegate? = null

    /**
     * A calendar object used to draw time markers on the wave
     */
    private val drawCalender = Calendar.getInstance()

    /**
     * The width of this view
     */
    private var viewWidth = 0

    /**
     * The height of this view - normally similar to the children height
     */
    private var viewHeight = 0

    /**
     * The height of the parent view - important since this view calculates its scroll offset according to the parent height
     */
    private var parentHeight = 0

    /**
     * The demand content which is used for the audio wave
     */
    private var currentAudioItem: AudioItem? = null

    /**
     * A set of fake signals which are responsible for the view to draw something on the canvas
     */
    private var audioSignals: AudioSignals = AudioSignals()

    /**
     * How many seconds can be displayed on one page / screen
     */
    private var numberOfSecondsPerPage = 0f

    /**
     * How many pixels are used to display one second
     */
    private var pixelPerSecond = 0f

    /**
     * The reference time where the time calculation for the view starts
     */
    private var referenceTime = 0L

    /**
     * The maximum drawing offset in pixels
     */
    private var nowOffset = 0

    /**
     * Is a scaling animation already running
     */
    private var scalingIsRunning = false

    init {
        getSignalPaint().strokeWidth = context.resources.getDimension(R.dimen.WAVE_SIGNAL_THICKNESS)

        // No reference time for now
        referenceTime = 0
    }

    override fun registerDrawCallback(callback: AudioWaveDrawCallback) {
        drawCallback = callback
    }

    override fun unregisterDrawCallback() {
        drawCallback = null
    }

    override fun registerWaveCallback(callback: AudioWaveObserver) {
        this.callback = callback
    }

    override fun unregisterWaveCallback() {
        this.callback = null
    }

    /**
     * Sets a callback for responding to auto scroll
     */
    fun registerAutoScrollCallback(callback: AutoScrollCallback) {
        autoScrollCallback = callback
    }

    /**
     * Calculates the position in the content relative the by given position on this view
     * @param scrollOffset The offset in pixels on the viewport
     * @return A time value within the time range of the [currentAudioItem] or 0L if there is no valid time
     */
    private fun calculateCurrentContentTime(scrollOffset: Int): Long {
        currentAudioItem?.let {
            // Content time is read at the vertical centre of the parent, not at the top edge of
            // the scrolled area.
            val scrollOffsetOnViewport = scrollOffset + parentHeight / 2

            // This takes the first signal drawn below the centre line and adds the remaining pixel
            // distance converted to whole seconds; e.g. 40 px at 20 px/s adds 2 s.
            for (signal in audioSignals) {
                val yPos = getYPos(signal.time)
                if (yPos > scrollOffsetOnViewport) {

                    // get offset from the beginning of the valid waves
                    val timeOffset = (yPos - scrollOffsetOnViewport) / pixelPerSecond

                    // add this to the beginning of the content
                    val calendar = Calendar.getInstance()
                    calendar.timeInMillis = signal.time
                    calendar.add(Calendar.SECOND, timeOffset.toInt())
                    return calendar.timeInMillis
                }
            }

            // Also reached when every signal lies above the centre line or there are no signals at
            // all.
            Timber.w(false, "no time found")
            return 0
        }

        Timber.w(false, "no waveData to calc streamTime")
        return 0
    }

    /**
     * Calculates the scroll offset to reach the right position for the given time offset. It will be a time offset relative to the demand content.
     * @param timeOffset The time offset from the beginning of the wave data in milliseconds
     * @return The calculated y offset
     */
    private fun calculateScrollOffsetForTime(timeOffset: Long): Int {
        // Times before the reference time map to the bottom-most scrollable offset.
        return if (timeOffset < referenceTime) {
            Timber.w(false, "offsetTime is before 0")
            viewHeight - parentHeight / 2
        } else {
            getYPos(timeOffset).roundToInt() - parentHeight / 2
        }
    }

    fun bind(
        owner: LifecycleOwner, currentPlayer: AbstractPlayer,
        handlerDelegate: HandlerDelegate
    ) {
        Timber.d(false, "bind() %s", owner)
        this.handlerDelegate = handlerDelegate
        // Only FILE and TRACK players are cast to UrlMicroPlayer; for any other type the item is
        // never set and the wave draws nothing.
        if (currentPlayer.type == PlayerType.FILE || currentPlayer.type == PlayerType.TRACK) {
            val audioItemData =
                (currentPlayer as UrlMicroPlayer).audioItemData
            audioItemData.observe(owner) { audioItem: AudioItem? ->
                currentAudioItem = audioItem
                // A null item still replaces the signals, built for a duration of 0.
                audioSignals = AudioWaveUtils.getContentSignals(audioItem?.durationInMs ?: 0L)
                // A new item changes the measured height, so a fresh layout pass is needed, not
                // just a redraw.
                requestLayout()
            }
        }
    }

    override fun isActive(): Boolean {
        return isActive
    }

    override fun activate() {
        isActive = true

        handlerDelegate?.tooltipManager?.setTooltipDone(TooltipManager.Tooltip.WAVE)

        requestLayout()
        startActivation()
    }

    override fun deactivate() {
        isActive = false
        requestLayout()
        backToNormal()
    }

    override fun getScrollOffsetForTimeOffset(timeOffset: Long): Int {
        return if (currentAudioItem != null) {
            calculateScrollOffsetForTime(timeOffset)
        } else {
            0
        }
    }

    /**
     * Before the drawing can begin we have to get the active state and size in [onMeasure]
     */
    private fun startActivation() {
        // Skips the animation when one is already running or the offset has already reached its
        // maximum.
        if (scalingIsRunning || currentSignalOffset >= getMaxSignalOffset()) {
            return
        }
        val valueAnimator = ValueAnimator
            .ofFloat(currentSignalOffset, getMaxSignalOffset())
        valueAnimator.duration = context.resources.getInteger(R.integer.maxiplayer_anim_duration)
            .toLong()
        valueAnimator.addUpdateListener {
            // If the view was deactivated mid-expand, this expand is cancelled and the collapse
            // starts from the current offset.
            if (!isActive) {
                valueAnimator.cancel()
                scalingIsRunning = false
                backToNormal()
            }
            currentSignalOffset = it.animatedValue as Float
            // The animator updates only a field, so without an invalidate the change never reaches
            // the screen.
            postInvalidate() // Important!!
        }
        valueAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {}
            override fun onAnimationCancel(animation: Animator) {}
            // The listener is told when the animation starts, not when activate is called, so an
            // activation skipped by the guard above gives no notification.
            override fun onAnimationStart(animation: Animator) {
                callback?.onActiveChanged(isActive)
                scalingIsRunning = true
            }
        })
        valueAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                scalingIsRunning = false
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationStart(animation: Animator) {}
        })
        valueAnimator.interpolator = AccelerateDecelerateInterpolator()
        valueAnimator.start()
    }

    /**
     * When the timer view is deactivated, we have to get back to normal
     */
    private fun backToNormal() {

        // Cannot go back to normal while a scaling animation is running; a running expand starts
        // the collapse itself once it sees the view inactive
        if (scalingIsRunning) {
            return
        }

        // switch animation to initial
        val valueAnimator = ValueAnimator.ofFloat(currentSignalOffset, 0f)
        valueAnimator.duration = context.resources.getInteger(R.integer.maxiplayer_anim_duration)
            .toLong()
        valueAnimator.addUpdateListener {
            // If the view was activated again mid-collapse, this collapse is cancelled and the
            // expand starts from the current offset. The flag is cleared first so the guard in
            // startActivation lets it through.
            if (isActive) {
                valueAnimator.cancel()
                scalingIsRunning = false
                startActivation()
            }
            // This still runs after the cancel, so the offset takes this frame's value before the
            // new animation moves it.
            currentSignalOffset = it.animatedValue as Float
            postInvalidate()
        }
        valueAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {}
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationStart(animation: Animator) {
                callback?.onActiveChanged(isActive)
                scalingIsRunning = true
            }
        })
        valueAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                scalingIsRunning = false
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationStart(animation: Animator) {}
        })
        valueAnimator.interpolator = AccelerateDecelerateInterpolator()
        valueAnimator.start()
    }

    override fun allowScrolling(scrollAllowed: Boolean) {
        autoScrollAllowed = scrollAllowed
        // Any queued run is removed before the immediate run, so only one repeating chain exists.
        // Passing false removes it, so the scrolling stops until it is allowed again.
        autoScrollHandler.removeCallbacks(autoScrollRunnable)
        if (autoScrollAllowed) {
            autoScrollRunnable.run()
        }
    }

    override fun getCurrentPlaytime(scrollOffset: Int): Long {
        Timber.d(false, "getCurrentPlaytime for offset: %s", scrollOffset)

        // No time if scrollOffset is too long
        if (scrollOffset > viewHeight) {
            Timber.d(false, "scrollOffset > viewHeight")
            return 0L
        }

        // no time if scrollOffset is too small
        if (scrollOffset <= 0) {
            Timber.d(false, "scrollOffset <= 0")
            return 0L
        }
        return calculateCurrentContentTime(scrollOffset)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        viewWidth = w
        viewHeight = h
        super.onSizeChanged(w, h, oldw, oldh)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        parentHeight = (parent as ViewGroup).measuredHeight
        currentAudioItem?.let {
            // Seconds per page and pixels per second are derived from the parent height, so
            // parentHeight must be read first; e.g. a 1200 px parent showing 60 s gives 20 px per
            // second.
            numberOfSecondsPerPage = AudioWaveUtils.getContentSecondsPerPage(it.durationInMs)
            pixelPerSecond = parentHeight / numberOfSecondsPerPage
            val width = context.resources.getDimension(R.dimen.WAVE_ACTIVE_WIDTH)
            val secondsPerSample = AudioWaveUtils.getContentSecondsPerSample(it.durationInMs)
            // The height is the pixel span of all samples plus one extra parent height, e.g. 100
            // signals × 20 px/s × 3 s + 1200 = 7200 px.
            val height = (audioSignals.size * pixelPerSecond * secondsPerSample + parentHeight).roundToInt()
            // The newest point sits half a parent height above the bottom, so it can be scrolled
            // to the vertical centre of the parent.
            nowOffset = height - parentHeight / 2
            setMeasuredDimension(width.toInt(), height)
        }
    }

    override fun onDestroy() {
        unregisterDrawCallback()
        unregisterWaveCallback()
        // Passing null removes every pending auto-scroll post, which stops the repeating runnable.
        autoScrollHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Returns the corresponding y coordinate in the given signal time
     * @param signalTime The time associated with an [AudioSignal]
     * @return The y coordinate
     */
    private fun getYPos(signalTime: Long) = nowOffset - (referenceTime + signalTime) / 1000 * pixelPerSecond

    /**
     * @see View.onDraw
     */
    override fun onDraw(canvas: Canvas) {
        currentAudioItem?.let { audioItem ->
            for (signal in audioSignals) {
                val yPos = getYPos(signal.time)

                // audio signal lies outside the drawable area of this viewport
                if (yPos > viewHeight - parentHeight / 2) {
                    continue
                }
                drawCalender.timeInMillis = signal.time
                // The signal time is used only as milliseconds here; a signal counts as a marker
                // when that value divides evenly by the interval, and markers get a fixed length
                // instead of the signal intensity.
                if (drawCalender.timeInMillis % AudioWaveUtils.getContentWaveMarkerMinuteInterval(
                        audioItem.durationInMs
                    ) == 0L
                ) {
                    getSignalPaint().color = getColorWhite500()

                    // draw signal from the right to the left
                    canvas.drawLine(
                        viewWidth.toFloat(),
                        yPos,
                        viewWidth - context.resources.getDimension(R.dimen.AUDIO_SIGNAL_DEFAULT_MARKER_WIDTH) - currentSignalOffset,
                        yPos,
                        getSignalPaint()
                    )
                } else {
                    getSignalPaint().color = getColorWhite400()

                    // draw signal from the right to the left
                    canvas.drawLine(
                        viewWidth.toFloat(), yPos,
                        viewWidth - signal.intensity - currentSignalOffset,
                        yPos, getSignalPaint()
                    )
                }
            }
            // Called only when an item is set, after all signals are drawn.
            drawCallback?.onAudioWaveDraw()
        }
    }

    /**
     * Move to the next signal
     */
    private fun moveAhead() {
        autoScrollCallback?.onContentWaveAutoScroll()
        // Relayout lets onMeasure recompute the height and now offset after each auto-scroll step.
        requestLayout()
    }
}
