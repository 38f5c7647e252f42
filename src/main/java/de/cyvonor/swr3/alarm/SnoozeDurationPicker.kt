/*
 * Shows a dialog with a number picker from 1 to 30 minutes, starting at the stored snooze length.
 * Only Ok reports the value, to valueChangeListener, while cancel leaves everything as it was.
 */
package de.cyvonor.swr3.alarm

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.widget.NumberPicker

import androidx.fragment.app.DialogFragment

import de.cyvonor.android.impl.TboApplication

class SnoozeDurationPicker : DialogFragment() {

    /**
     * The caller sets this before show(), and while it is null, Ok only closes the dialog.
     */
    var valueChangeListener: NumberPicker.OnValueChangeListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val numberPicker = NumberPicker(activity)
        numberPicker.minValue = 1
        numberPicker.maxValue = 30
        numberPicker.value = TboApplication.alarmStorage.getSnoozeDurationInMin()

        val builder = AlertDialog.Builder(activity)
        builder.setTitle("Snooze-Dauer")
        builder.setMessage("in Minuten:")
        // The same value goes as both old and new, because the picker's earlier value is not
        // tracked.
        builder.setPositiveButton("Ok") { _, _ ->
            valueChangeListener?.onValueChange(numberPicker, numberPicker.value, numberPicker.value)
        }
        builder.setNegativeButton("Abbrechen", null)
        builder.setView(numberPicker)

        return builder.create()
    }
}
