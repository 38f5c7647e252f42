/*
 * Describes a sharing command to the player UI using fixed values: the label "Teilen", the SHARING
 * icon, no number, a state that is always enabled and never working, and errors taken from its own
 * ErrorProperty.
 */
package de.cyvonor.swr3.player.cmds.other

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import de.cyvonor.android.impl.UiExecutable
import de.cyvonor.swr3.ccc.errors.base.Error
import de.cyvonor.swr3.interfaces.basic.cmds.ErrorProperty
import de.cyvonor.swr3.interfaces.basic.cmds.IsEnabledProperty
import de.cyvonor.swr3.interfaces.basic.cmds.IsWorkingProperty
import de.cyvonor.swr3.player.StreamingPlayer
import de.cyvonor.swr3.player.cmds.CommandIcon
import de.cyvonor.swr3.player.cmds.playback.PlayerCommand
import de.cyvonor.swr3.player.meta.YbridOrigin

class SharingCommand(val streamingPlayer: StreamingPlayer) : PlayerCommand(), UiExecutable {
    private val errorProperty: ErrorProperty = ErrorProperty()
    private val icon: CommandIcon = CommandIcon.SHARING

    /**
     * Hands out the error LiveData held by errorProperty, so observers see whatever that property
     * posts.
     */
    override fun get(): LiveData<Error?> {
        return errorProperty.get()
    }

    override fun getName(): String {
            return "Teilen"
        }

    override fun getIcon(): CommandIcon {
        return icon;
    }

    override fun getNumber(): Int? = null

    override fun getDisplayName(): String = "Teilen"

    /**
     * Each call builds a new LiveData that already holds TRUE. Nothing keeps or updates it, so an
     * observer only ever sees the command as enabled.
     */
    override fun getIsEnabled(): LiveData<IsEnabledProperty> {
        return MutableLiveData(IsEnabledProperty.TRUE)
    }

    override fun getIsWorking(): LiveData<IsWorkingProperty> {
        return MutableLiveData(IsWorkingProperty.FALSE)
    }

    override fun executeFromUiThread(context: Context, origin: YbridOrigin?) {}
}
