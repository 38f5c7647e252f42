/*
 * One row of the command dialog, inflated from a layout that holds a text view and an icon view.
 * bind fills both from a command and wires a tap that runs the command's own click listener and
 * then the caller's callback, but only while the command reports enabled. The view observes that
 * enabled state itself, and each change only sets the icon's alpha.
 */
package de.cyvonor.swr3.player.cmds.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.interfaces.basic.cmds.IsEnabledProperty
import de.cyvonor.swr3.interfaces.player.PlayerCommand
import de.cyvonor.swr3.player.meta.YbridOrigin

class CommandContextDialogItemView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs), Observer<IsEnabledProperty> {
    private var text: TextView? = null
    private var icon: ImageView? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        text = findViewById(R.id.item_command_context_dialog_text)
        icon = findViewById(R.id.item_command_context_dialog_icon)
    }

    /**
     * Needs onFinishInflate to have run first, as create ensures. Otherwise text and icon stay
     * null and the safe calls skip them.
     */
    fun bind(cmd: PlayerCommand, lifecycleOwner: LifecycleOwner, onClick: (cmd: PlayerCommand) -> Unit) {
        text?.text = cmd.displayName
        icon?.setImageResource(cmd.getIcon().iconResId)
        val listener = cmd.createCommandClickListener(YbridOrigin.MAXI_BUTTON)
        setOnClickListener {
            // Checked at tap time, and a null value counts as disabled.
            if (cmd.isEnabled.value?.isEnabled == true) {
                listener.onClick(it)
                onClick(cmd)
            }
        }
        cmd.isEnabled.observe(lifecycleOwner, this)
    }

    override fun onChanged(value: IsEnabledProperty) {
        if (value.isEnabled) {
            icon?.drawable?.mutate()?.alpha = 255
        }
        else {
            // mutate keeps this alpha on this view's drawable instead of on state shared with
            // other users of the same resource. 63 of 255 is about a quarter opacity.
            icon?.drawable?.mutate()?.alpha = 63
        }
    }

    companion object {
        fun create(parent: ViewGroup): CommandContextDialogItemView {
            return LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_command_context_dialog, parent, false) as CommandContextDialogItemView
        }
    }
}
