/*
 * Lets the user pick a sleep-timer length in minutes, start it through the injected player
 * handler, and then watch or reset the remaining time. onCreate must inject dependencies before
 * onCreateView runs, because onCreateView reads playerHandler to subscribe to its sleep time. Each
 * emitted SleepTime decides the layout: setupStartUI shows the picker and minutes label, and
 * setupRunningUI hides them and shows the remaining-time text. The observer also rebinds the
 * single button's click action on every emission, so the button starts the timer while none is set
 * and stops it while one is running.
 */
package de.cyvonor.swr3.player.cmds.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import de.cyvonor.android.impl.DayTimeUtils
import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.ccc.dagger.DaggerWrapper
import de.cyvonor.swr3.ccc.navigation.NavigationManager
import de.cyvonor.swr3.player.PlayerHandler
import de.cyvonor.swr3.player.sleeptimer.SleepTime

import javax.inject.Inject

class SleeptimerFragment : Fragment() {
    @Inject lateinit var playerHandler: PlayerHandler
    @Inject lateinit var navigationManager: NavigationManager
    private lateinit var picker: NumberPicker
    /**
     * Milliseconds; holds the picker's current choice and is the value the start button passes to
     * the player handler.
     */
    private var selectedSleeptime: Long = 0
    private lateinit var timeContainer: LinearLayout
    private lateinit var timeRemainingText: TextView
    private lateinit var button: CardView
    private lateinit var buttonText: TextView
    private lateinit var timeIcon: ImageView
    private lateinit var minuten: TextView
    private lateinit var timeRemainingTitle: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before onCreateView, which reads the lateinit playerHandler; reading it
        // uninitialized would throw.
        DaggerWrapper.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_sleeptimer, container, false)
        picker = view.findViewById<NumberPicker>(R.id.fragment_sleeptimer_picker)
        picker.minValue = 0
        // Picker indices run from 0 to 11, one per entry in PICKER_VALUES, and displayedValues
        // maps each index to its label.
        picker.maxValue = PICKER_VALUES.size - 1
        picker.displayedValues = PICKER_VALUES
        picker.wrapSelectorWheel = true
        // Reads picker.value, not newVal; for example, index 2 is "15", giving 15 * 1000 * 60 =
        // 900000 ms.
        picker.setOnValueChangedListener { picker, oldVal, newVal ->
            val selectedVal = PICKER_VALUES[picker.value].toLong()
            // picker values are minutes, the sleep timer expects milliseconds
            selectedSleeptime = selectedVal * 1000 * 60
        }
        picker.visibility = View.VISIBLE
        timeContainer = view.findViewById<LinearLayout>(R.id.fragment_sleeptimer_time_container)
        timeRemainingText = view.findViewById<TextView>(R.id.fragment_sleeptimer_time_remaining)
        minuten = view.findViewById<TextView>(R.id.fragment_sleeptimer_title_minuten)
        button = view.findViewById<CardView>(R.id.fragment_sleeptimer_button)
        buttonText = view.findViewById<TextView>(R.id.fragment_sleeptimer_button_text)
        timeIcon = view.findViewById<ImageView>(R.id.fragment_sleeptimer_time_icon)
        timeRemainingTitle = view.findViewById<TextView>(R.id.fragment_sleeptimer_time_title_remaining)
        timeRemainingText.setTextColor(ContextCompat.getColor(view.context, R.color.black_500))
        // Observation is bound to the view lifecycle, so updates stop when the view is destroyed
        // and resume with the next view.
        playerHandler.sleepTime.observe(viewLifecycleOwner, sleeptimeObserver)
        // Matches the picker's starting index 0, so pressing start without moving the picker uses
        // 5 minutes, which is 300000 ms.
        selectedSleeptime = PICKER_VALUES[0].toLong() * 1000 * 60
        return view
    }

    private fun setupStartUI() {
        picker.visibility = View.VISIBLE
        val scale: Float = timeIcon.context.resources.displayMetrics.density
        val dimensionInDp: Float = timeIcon.context.resources.getDimension(R.dimen.sleeptimer_icon_start)
        val widthInPx = (dimensionInDp * scale).toInt()
        timeIcon.layoutParams.width = widthInPx
        timeIcon.layoutParams.height = widthInPx
        minuten.visibility = View.VISIBLE
        timeRemainingTitle.text = timeRemainingTitle.context.getString(R.string.sleeptimer_remaining_title_start)
        // A height of 0 collapses the remaining-time text while idle; setupRunningUI restores
        // WRAP_CONTENT.
        timeRemainingText.layoutParams.height = 0
    }

    private fun setupRunningUI() {
        picker.visibility = View.GONE
        minuten.visibility = View.GONE
        val scale: Float = timeIcon.context.resources.displayMetrics.density
        val dimensionInDp: Float = timeIcon.context.resources.getDimension(R.dimen.sleeptimer_icon_running)
        val widthInPx = (dimensionInDp * scale).toInt()
        timeIcon.layoutParams.width = widthInPx
        timeIcon.layoutParams.height = widthInPx
        timeRemainingTitle.text = timeRemainingTitle.context.getString(R.string.sleeptimer_remaining_title_running)
        timeRemainingTitle.visibility = View.VISIBLE
        timeRemainingText.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
    }

    /**
     * The lambda touches the bound views, so it may only fire after onCreateView has set them;
     * subscribing at the end of onCreateView keeps that order.
     */
    private val sleeptimeObserver = Observer<SleepTime> { sleepTime ->
        if (sleepTime.isSet) {
            // Replaces any earlier listener, so the button now stops the timer instead of starting
            // it.
            button.setOnClickListener {
                if (selectedSleeptime > 0) {
                    playerHandler.stopSleepTimer()
                    setupStartUI()
                }
            }
            buttonText.text = getString(R.string.sleeptimer_reset)
            setupRunningUI()
            timeRemainingText.text = DayTimeUtils.formatDuration(sleepTime.remainingTime, false)
            // A set timer with no time left is shown in the start layout, overriding the running
            // layout applied just above.
            if (sleepTime.remainingTime == 0L) {
                picker.visibility = View.VISIBLE
                minuten.visibility = View.VISIBLE
                setupStartUI()
            }
        } else {
            timeRemainingText.text = ""
            setupStartUI()
            buttonText.text = getString(R.string.sleeptimer_start)
            // The listener reads the field at click time, so it starts the timer with whatever the
            // picker holds then, not with the value at binding.
            button.setOnClickListener {
                playerHandler.startSleepTimer(selectedSleeptime)
                setupRunningUI()
            }
        }
    }

    companion object {
        /**
         * Minute labels from 5 to 60 in steps of 5; they are parsed to numbers only when a value
         * is chosen or set as the default.
         */
        private val PICKER_VALUES = arrayOf("5", "10", "15", "20", "25", "30", "35", "40", "45", "50", "55", "60")
        fun newInstance(): SleeptimerFragment {
            return SleeptimerFragment()
        }
    }
}
