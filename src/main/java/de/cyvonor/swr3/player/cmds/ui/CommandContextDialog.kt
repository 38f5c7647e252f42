/*
 * Shows a full-window overlay dialog that lists the given player commands, with one item view per
 * command. onCreate sets the overlay style and injects commandClickHandler. onViewCreated then
 * binds each command to an item, passing the fragment as lifecycle owner. A tap on an item hands
 * the command, its view and castClickListener to commandClickHandler and then dismisses the
 * dialog.
 */
package de.cyvonor.swr3.player.cmds.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.fragment.app.DialogFragment

import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.ccc.dagger.DaggerWrapper
import de.cyvonor.swr3.interfaces.player.PlayerCommand
import de.cyvonor.swr3.player.cmds.CommandClickHandler

import javax.inject.Inject

/**
 * The defaults give the no-argument constructor that the system uses to recreate the dialog; a
 * recreated dialog has no commands, and a tap on its backdrop closes it.
 */
class CommandContextDialog(private val commands: List<PlayerCommand> = emptyList(), private val castClickListener: View.OnClickListener = View.OnClickListener {}) : DialogFragment() {
    @Inject
    lateinit var commandClickHandler: CommandClickHandler

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.FullWindowOverlayDialog)

        // Must run before any item tap, because the tap lambda reads the lateinit
        // commandClickHandler, which throws if it was never injected.
        DaggerWrapper.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.view_command_context_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.setOnClickListener { dismiss() }
        val itemsContainer = view.findViewById<LinearLayout>(R.id.view_command_context_dialog_container)
        // Items are appended in list order, and an empty list leaves the container empty.
        commands.forEach { cmd ->
            val v = CommandContextDialogItemView.create(itemsContainer)
            v.bind(cmd, this) {
                commandClickHandler.onCommandClick(v, it, castClickListener)
                dismiss()
            }
            itemsContainer.addView(v)
        }
    }
}
