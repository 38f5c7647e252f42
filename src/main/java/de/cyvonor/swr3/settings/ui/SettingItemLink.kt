package de.cyvonor.swr3.settings.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.settings.SettingTypeLink
import de.cyvonor.swr3.settings.interfaces.SettingActionListener

/**
 * A setting entry with a title and a line of text that reports its type when tapped.
 */
class SettingItemLink(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    init {
        // The layout is attached to this FrameLayout, so the lookups in setupItem find its views.
        inflate(context, R.layout.view_setting_item_link, this)
    }

    /**
     * May be called again; each call replaces the texts and the click listener, so only the latest
     * type and listener are reported.
     */
    fun setupItem(title: String, subtitle: String, listener: SettingActionListener, type: SettingTypeLink) {
        findViewById<TextView>(R.id.setting_item_title).text = title
        findViewById<TextView>(R.id.setting_item_subtitle).text = subtitle
        setOnClickListener { listener.onLinkClicked(type) }
    }
}
