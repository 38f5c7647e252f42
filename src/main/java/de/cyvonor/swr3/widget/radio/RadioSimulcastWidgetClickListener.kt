package de.cyvonor.swr3.widget.radio

/**
 * Receives the taps on the radio widget's buttons.
 */
interface RadioSimulcastWidgetClickListener {
    /**
     * Each button has its own callback, and neither passes arguments.
     */
    fun onRadioWidgetPlayButtonClicked()
    fun onStudioMailButtonClicked()
}
