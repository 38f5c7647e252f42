package de.cyvonor.swr3.settings.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.settings.SettingTypeSwitch
import de.cyvonor.swr3.settings.interfaces.SettingActionListener

/**
 * A setting entry with a title, a line of text and a switch. With a [disabledClick] the switch
 * cannot be changed and a tap on the entry goes to that listener instead.
 */
class SettingItemSwitch(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private val switch: SwitchCompat

    init {
        inflate(context, R.layout.view_setting_item_switch, this)
        switch = findViewById(R.id.setting_item_switch)
        // Every entry's switch has the same id, so none may restore another's saved state.
        switch.isSaveEnabled = false
    }

    /**
     * May be called repeatedly, e.g. on every resume. Each call replaces the previous state and
     * listeners.
     */
    fun setupItem(
        title: String,
        subtitle: String,
        listener: SettingActionListener,
        type: SettingTypeSwitch,
        checked: Boolean,
        disabledClick: View.OnClickListener? = null
    ) {
        findViewById<TextView>(R.id.setting_item_title).text = title
        findViewById<TextView>(R.id.setting_item_subtitle).text = subtitle
        // The listener is attached after the state is set, so setting up reports no toggle.
        switch.setOnCheckedChangeListener(null)
        switch.isChecked = checked
        // A disabled switch still shows the given state.
        switch.isEnabled = disabledClick == null
        if (disabledClick == null) {
            switch.setOnCheckedChangeListener { _, isChecked -> listener.onSwitchToggled(type, isChecked) }
            // A tap anywhere on the entry toggles the switch, which then reports through its
            // listener.
            setOnClickListener { switch.toggle() }
        } else {
            // The disabled switch has no change listener, so disabledClick gets the taps and no
            // toggle is reported.
            setOnClickListener(disabledClick)
        }
    }
}
