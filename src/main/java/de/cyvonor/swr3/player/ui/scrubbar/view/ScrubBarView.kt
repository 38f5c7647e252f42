/*
 * Hosts a scrollable audio wave inside a ScrollView and maps its scroll position to a playback
 * time in both directions. bind() picks the wave view by player type. Streaming players get a
 * StreamAudioWaveView and seek through updateAndExecuteJumpToTime, while file and track players
 * get a ContentAudioWaveView and seek through shiftToTime. Touch and scroll events update
 * waveTimeLiveData at once and restart a one-second timer, and when that timer fires the playtime
 * goes to waveScrollOffsetLiveData, whose observer seeks the player. In the other direction,
 * player offsets, pause data and auto-scroll callbacks animate the ScrollView to the matching
 * position, and offsetIsChanging mutes the scroll listener during that animation.
 */
package de.cyvonor.swr3.player.ui.scrubbar.view

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ScrollView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer

import de.cyvonor.android.impl.HandlerDelegate
import de.cyvonor.android.impl.TboApplication
import de.cyvonor.swr3.accessibilty.ContentDescriptionUtils
import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.interfaces.player.UrlMicroPlayer
import de.cyvonor.swr3.interfaces.player.UrlPlayer
import de.cyvonor.swr3.player.AbstractPlayer
import de.cyvonor.swr3.player.MainUrlPlayer
import de.cyvonor.swr3.player.PlayerPausedData
import de.cyvonor.swr3.player.PlayerType
import de.cyvonor.swr3.player.StreamingPlayer
import de.cyvonor.swr3.player.backtolive.Offset
import de.cyvonor.swr3.player.data.DataViewModelTrigger
import de.cyvonor.swr3.player.meta.YbridOrigin
import de.cyvonor.swr3.player.ui.scrubbar.AudioWaveDrawCallback
import de.cyvonor.swr3.player.ui.scrubbar.ScrollDirection
import de.cyvonor.swr3.player.ui.scrubbar.ScrollSpeed
import de.cyvonor.swr3.player.ui.scrubbar.interfaces.AudioWaveObserver
import de.cyvonor.swr3.player.ui.scrubbar.interfaces.AutoScrollCallback
import de.cyvonor.swr3.player.ui.scrubbar.model.AudioWaveData
import de.cyvonor.swr3.player.ui.scrubbar.model.WaveInteraction
import de.cyvonor.swr3.tracks.data.ScheduleNow
import de.cyvonor.swr3.tracks.data.TrackList

import java.util.Calendar

import kotlin.math.abs

import timber.log.Timber

/**
 * The Observer<Boolean> side receives the player's isPlayingAudio and passes it to the wave view
 * as permission to scroll; the draw and auto-scroll callbacks are registered on the wave view in
 * bind().
 */
class ScrubBarView(private val context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs), Observer<Boolean>,
    AudioWaveDrawCallback, AutoScrollCallback {
    private lateinit var waveScrollView: ScrollView
    private lateinit var waveCurrentPositionView: View

    /**
     * Handler() without a looper binds to the looper of the thread that constructs this view, and
     * all three handlers here run their runnables there.
     */
    private val lastInteractionHandler = Handler()
    // commits the wave position as playtime once the interaction has settled
    private val lastInteractionRunnable: Runnable = object : Runnable {
        override fun run() {
            // -1 means no commit is pending; it is reset below, so a second run without new
            // interaction does nothing.
            if (lastScrollDetectedAt == -1L) {
                return
            }
            // While the finger is down and the last scroll step was slow, nothing is committed;
            // the next ACTION_UP or fast scroll reschedules this runnable through
            // checkForOffsetCalculation.
            if (lastTouchWaveInteraction != WaveInteraction.NONE && lastScrollWaveInteraction != WaveInteraction.SCROLL) {
                return
            }
            lastScrollDetectedAt = -1L
            (context as? Activity)!!.runOnUiThread {
                // The same playtime feeds the seek observer set up in bind() and the public
                // waveTimeLiveData.
                val currentPlaytime = audioWaveView?.getCurrentPlaytime(waveScrollOffset)
                waveScrollOffsetLiveData.value = currentPlaytime
                mutableWaveTimeLiveData.value = currentPlaytime
                audioWaveView?.deactivate()

                // Shrinks the position marker back from the big width set on ACTION_DOWN.
                waveCurrentPositionView.layoutParams.width =
                    resources.getDimension(R.dimen.WAVE_CURRENT_POSITION_SMALL_WIDTH).toInt()
                waveCurrentPositionView.requestLayout()
            }
        }
    }

    private val offsetHandler = Handler()
    /**
     * Clears offsetIsChanging 1000 ms after scrollToTime starts its 500 ms animation, so scroll
     * events from the animation, plus a margin, are not taken as user input.
     */
    private val offsetRunnable: Runnable = object : Runnable {
        override fun run() {
            offsetIsChanging = false
        }
    }

    private val refreshHandler = Handler()
    private val refreshRunnable: Runnable = object : Runnable {

        override fun run() {
            dataVMTrigger?.fetchVMData()
            // Reposts itself, so after the first run() in bind() data is fetched every 10 s until
            // onDestroy removes the callbacks.
            refreshHandler.postDelayed(this, 10000L)
        }
    }

    /**
     * Only live offsets move the wave. This observer is detached on ACTION_DOWN and attached again
     * when shiftOffsetChangedLiveData emits true.
     */
    private val offsetChangedObserver = Observer<Offset> { offset ->
        if (offset.isLive) {
            onOffsetChanged("offsetChangedObserver", offset.offsetInMs)
        }
    }

    private var currentPlayer: AbstractPlayer? = null
    private var waveData: AudioWaveData? = null
    private var audioWaveView: AudioWaveView? = null
    private var dataVMTrigger: DataViewModelTrigger? = null

    /**
     * Receives a value only when an interaction is committed, while mutableWaveTimeLiveData also
     * follows every touch and scroll step.
     */
    private val waveScrollOffsetLiveData = MediatorLiveData<Long>()
    private val mutableWaveTimeLiveData = MediatorLiveData<Long>()

    private var lastTouchWaveInteraction = WaveInteraction.NONE
    private var lastScrollWaveInteraction = WaveInteraction.NONE
    /**
     * Last scrollY/oldScrollY pair, used to drop repeated identical scroll callbacks.
     */
    private var lastOldScrollY = 0
    private var lastNewScrollY = 0
    private var offsetIsChanging = false
    private var scrollDiffDp: Int = 0
    private var waveIsTouched: Boolean = false

    private var waveScrollOffset: Int = -1
    /**
     * Only compared against -1, as a pending-commit flag.
     */
    private var lastScrollDetectedAt: Long = -1

    private var scrollDirection = ScrollDirection.Unknown
    /**
     * Compared with scrollDiffDp to tell a fast scroll step from a slow drag.
     */
    private val waveScrollThreshold = resources.getDimension(R.dimen.WAVE_SCROLL_THRESHOLD).toInt()

    val waveTimeLiveData: LiveData<Long>
        get() = mutableWaveTimeLiveData

    private var pendingPlayerPausedTime = -1L
    /**
     * Paused timestamp from playerPausedLiveData, or -1 while playing; read in onAudioWaveDraw.
     */
    private var playerPausedTime = -1L
    private var playerIsPaused = true
    private var currentPlayerPosition = 0L

    init {
        contentDescription = ContentDescriptionUtils.getAudioWaveDescription()
    }

    /**
     * Children exist only after inflation, so the lateinit views must not be used earlier. bind()
     * installs the listeners again.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()

        waveScrollView = findViewById(R.id.scrubbar_scrollview)
        waveCurrentPositionView = findViewById(R.id.scrubbar_current_position)
        waveScrollView.isVerticalScrollBarEnabled = false

        addOnTouchListener()
        addScrollListener()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun addOnTouchListener() {
        // With this listener in place, streaming without the ybrid feature records no interaction
        // and returns false.
        waveScrollView.setOnTouchListener { view, motionEvent ->
            if (currentPlayer?.type == PlayerType.STREAMING && !TboApplication.instance.ybridFeature) {
                return@setOnTouchListener false
            }
            when (motionEvent?.action) {
                // Stops following live offsets so the wave does not move under the finger, and
                // captures the current position and playtime.
                MotionEvent.ACTION_DOWN -> {
                    (currentPlayer as? StreamingPlayer)?.let {
                        it.offsetLiveData.removeObserver(offsetChangedObserver)
                        Timber.d("offsetChangedObserver removed")
                    }
                    audioWaveView?.activate()

                    waveIsTouched = true
                    lastTouchWaveInteraction = WaveInteraction.TOUCH
                    waveScrollOffset = waveScrollView.scrollY

                    mutableWaveTimeLiveData.value = audioWaveView?.getCurrentPlaytime(waveScrollOffset)

                    waveCurrentPositionView.layoutParams.width =
                        resources.getDimension(R.dimen.WAVE_CURRENT_POSITION_BIG_WIDTH).toInt()
                    waveCurrentPositionView.requestLayout()
                }
                // Clearing TOUCH lets checkForOffsetCalculation schedule the commit.
                MotionEvent.ACTION_UP -> {
                    waveIsTouched = false
                    lastTouchWaveInteraction = WaveInteraction.NONE
                    checkForOffsetCalculation()
                }
            }
            // Passes the event to the ScrollView's own onTouchEvent so it still scrolls, and
            // returns that result.
            view?.onTouchEvent(motionEvent) ?: true
        }
    }

    private fun addScrollListener() {
        waveScrollView.setOnScrollChangeListener { _, _, scrollY, _, oldScrollY ->
            if (currentPlayer?.type == PlayerType.STREAMING && !TboApplication.instance.ybridFeature) {
                return@setOnScrollChangeListener
            }
            // Scrolls driven by scrollToTime's animation are ignored so they are not taken as user
            // input.
            if (offsetIsChanging) {
                return@setOnScrollChangeListener
            }
            waveScrollOffset = scrollY
            mutableWaveTimeLiveData.value = audioWaveView?.getCurrentPlaytime(waveScrollOffset)

            // The playtime was already pushed above; only the direction, speed and interaction
            // steps are skipped for a repeated pair.
            if (lastNewScrollY == waveScrollOffset && lastOldScrollY == oldScrollY) {
                return@setOnScrollChangeListener
            }
            lastNewScrollY = scrollY
            lastOldScrollY = oldScrollY
            // applyDimension with DIP multiplies by density, so a step from 100 to 112 px at
            // density 2.0 gives 24.
            scrollDiffDp = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                abs(waveScrollOffset - oldScrollY).toFloat(),
                resources.displayMetrics
            ).toInt()

            if (audioWaveView is StreamAudioWaveView) {
                // A larger scrollY counts as Down; an equal value falls to Up.
                scrollDirection = if (waveScrollOffset > oldScrollY) {
                    ScrollDirection.Down
                } else {
                    ScrollDirection.Up
                }
                (audioWaveView as StreamAudioWaveView).getScrolledTrackAndShow(
                    scrollDirection, ScrollSpeed.getScrollSpeed(scrollDiffDp), oldScrollY, lastNewScrollY
                )

            }

            // A step above the threshold counts as SCROLL, which allows the commit even while the
            // finger is still down.
            lastScrollWaveInteraction = when {
                scrollDiffDp > waveScrollThreshold -> {
                    WaveInteraction.SCROLL
                }
                else -> WaveInteraction.NONE
            }

            checkForOffsetCalculation()
        }
    }

    private fun removeTouchListener() {
        // Scroll events are ignored, and the touch listener consumes every event without
        // forwarding it, so the user cannot scroll the wave.
        waveScrollView.setOnScrollChangeListener { _, _, _, _, _ -> }
        waveScrollView.setOnTouchListener { view, motionEvent -> true }
    }

    fun registerActiveCallback(callback: AudioWaveObserver) {
        // Has no effect before bind() creates the wave view.
        audioWaveView?.registerWaveCallback(callback)
    }

    private fun checkForOffsetCalculation() {
        // Debounces the commit: each qualifying call moves it to one second after the latest call.
        if (lastTouchWaveInteraction != WaveInteraction.NONE && lastScrollWaveInteraction != WaveInteraction.SCROLL) {
            return
        }
        lastScrollDetectedAt = System.currentTimeMillis()
        triggerHandler()
    }

    private fun triggerHandler() {
        lastInteractionHandler.removeCallbacks(lastInteractionRunnable)
        lastInteractionHandler.postDelayed(lastInteractionRunnable, 1000)
    }

    override fun onChanged(isPlaying: Boolean) {
        // Called with isPlayingAudio values from the observer registered in bind().
        audioWaveView?.allowScrolling(isPlaying)
    }

    /**
     * Must run after inflation, because it touches waveScrollView and replaces its child with the
     * new wave view.
     */
    fun bind(
        owner: LifecycleOwner,
        currentPlayer: AbstractPlayer,
        handlerDelegate: HandlerDelegate,
        trackListData: LiveData<TrackList>,
        showListData: LiveData<List<ScheduleNow>>,
        vmTrigger: DataViewModelTrigger
    ) {
        this.currentPlayer = currentPlayer

        when (currentPlayer.type) {
            PlayerType.STREAMING -> {
                if (!TboApplication.instance.ybridFeature) {
                    removeTouchListener()
                } else {
                    addOnTouchListener()
                    addScrollListener()
                }
                (currentPlayer as StreamingPlayer).isPlayingAudio.observe(owner, this)
                currentPlayer.playerPausedLiveData.observe(owner, onPlayerPausedData())
                currentPlayer.offsetLiveData.observe(owner, offsetChangedObserver)
                // A true shift flag attaches the offset observer again after a touch removed it.
                currentPlayer.shiftOffsetChangedLiveData.observe(owner, Observer<Boolean> { shiftChanged ->
                    if (shiftChanged) {
                        Timber.d("offsetChangedObserver observed")
                        currentPlayer.offsetLiveData.observe(owner, offsetChangedObserver)
                    }
                })
                // wave updates
                currentPlayer.audioWaveLiveData.observe(owner, Observer { waveData -> this.waveData = waveData })

                // track&show data
                trackListData.observe(owner, Observer { trackList -> onTrackListChanged(trackList) })
                showListData.observe(owner, Observer { showList -> onShowListChanged(showList) })

                this.dataVMTrigger = vmTrigger
                // The committed wave playtime seeks the streaming player, tagged with the WAVE
                // origin.
                waveScrollOffsetLiveData.observe(owner, Observer { offsetTime ->
                    currentPlayer.updateAndExecuteJumpToTime(offsetTime!!, YbridOrigin.WAVE)
                })
                val audioWaveView = StreamAudioWaveView(context)
                audioWaveView.bind(owner, currentPlayer, handlerDelegate)
                audioWaveView.registerDrawCallback(this)
                this.audioWaveView = audioWaveView

                // Calling run() directly fetches at once and starts the 10 s loop.
                refreshRunnable.run()
            }
            PlayerType.FILE, PlayerType.TRACK -> {
                addOnTouchListener()
                addScrollListener()
                (currentPlayer as UrlMicroPlayer).isPlayingAudio.observe(owner, this)

                val audioWaveView = ContentAudioWaveView(context)
                audioWaveView.bind(owner, currentPlayer, handlerDelegate)
                audioWaveView.registerAutoScrollCallback(this)
                this.audioWaveView = audioWaveView

                waveScrollOffsetLiveData.observe(owner, Observer { offsetTime ->
                    (currentPlayer as UrlPlayer).shiftToTime(offsetTime!!)
                })
                // The position captured now is scrolled to one second later through a separate
                // Handler that onDestroy does not clear.
                currentPlayerPosition = currentPlayer.currentPosition
                Handler().postDelayed({
                    onOffsetChanged("bind() scrollTrigger", currentPlayerPosition)
                }, 1000)
            }
        }

        // The ScrollView then holds only the wave view created above.
        this.waveScrollView.removeAllViews()
        this.waveScrollView.addView(this.audioWaveView)
    }

    override fun onInterceptTouchEvent(motionEvent: MotionEvent?): Boolean {
        // Never intercepts, so touches always reach the ScrollView and its listener.
        return false
    }

    private fun onPlayerPausedData(): Observer<PlayerPausedData> {
        // A new observer is built on each call, and it records the paused state and timestamp or
        // resets them to -1.
        return Observer { playerPausedData ->
            if (playerPausedData.playerIsPaused) {
                playerIsPaused = true
                playerPausedTime = playerPausedData.pausedTimeStamp
                pendingPlayerPausedTime = playerPausedData.pausedTimeStamp
            } else {
                playerIsPaused = false
                playerPausedTime = -1L
                pendingPlayerPausedTime = -1L
            }
        }
    }

    private fun onTrackListChanged(trackList: TrackList) {
        val waveView = audioWaveView
        if (waveView is StreamAudioWaveView) {
            waveView.updateTrackList(trackList)
        }
    }

    private fun onShowListChanged(showList: List<ScheduleNow>) {
        val waveView = audioWaveView
        if (waveView is StreamAudioWaveView) {
            waveView.updateShowList(showList)
        }
    }

    private fun onOffsetChanged(source: String, offsetTime: Long) {
        scrollToTime(offsetTime)
    }

    /**
     * Does not move the wave while the user is touching it or after a fast scroll step, so a
     * pending user choice is not overwritten.
     */
    private fun scrollToTime(offsetTime: Long) {
        audioWaveView?.let {
            if (lastTouchWaveInteraction != WaveInteraction.NONE || lastScrollWaveInteraction == WaveInteraction.SCROLL) {
                return
            }
            val scrollY = it.getScrollOffsetForTimeOffset(offsetTime)
            // Set before animating so the scroll listener skips the animated scrollY changes; any
            // earlier clear is cancelled and posted again after 1000 ms.
            offsetIsChanging = true
            offsetHandler.removeCallbacks(offsetRunnable)
            ObjectAnimator.ofInt(
                waveScrollView,
                "scrollY",
                scrollY
            ).setDuration(500).apply {
                interpolator = AccelerateDecelerateInterpolator()
                start()
            }
            offsetHandler.postDelayed(offsetRunnable, 1000)
        }
    }

    override fun onAudioWaveDraw() {
        // Runs only while the wave is not being handled by the user and the player is paused.
        audioWaveView?.let { waveView ->
            if (waveView.isActive) {
                return
            }
            if (playerIsPaused) {
                waveData?.let { waveData ->
                    val willFitSec = waveData.waveLength * waveData.secondsPerSample
                    val willFitMilli = Calendar.getInstance().apply {
                        add(Calendar.SECOND, -willFitSec)
                    }.timeInMillis

                    // A paused time older than that edge is moved to the edge for streaming
                    // players; otherwise the wave scrolls to the paused time.
                    if (playerPausedTime < willFitMilli) {
                        if (currentPlayer?.type == PlayerType.STREAMING) {
                            (currentPlayer as StreamingPlayer).setPausedTimeTo(willFitMilli)
                        }
                    } else {
                        onOffsetChanged("onAudioWaveDraw()", playerPausedTime)
                    }
                }
            }
        }
    }

    override fun onContentWaveAutoScroll() {
        // Keeps the wave in step with the content player's current position.
        if (currentPlayer?.type in listOf(PlayerType.FILE, PlayerType.TRACK)) {
            onOffsetChanged("onContentWaveAutoScroll()", (currentPlayer as MainUrlPlayer).currentPosition)
        }
    }

    fun onDestroy() {
        // Stops the refresh loop and any pending commit or offset clear, and releases the wave
        // view.
        dataVMTrigger = null
        audioWaveView?.onDestroy()
        refreshHandler.removeCallbacksAndMessages(null)
        lastInteractionHandler.removeCallbacksAndMessages(null)
        offsetHandler.removeCallbacksAndMessages(null)
    }
}
