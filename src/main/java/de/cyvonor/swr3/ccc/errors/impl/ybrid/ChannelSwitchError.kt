/*
 * An error whose message is formatted with the channel's name, or with an empty string when the
 * name is null.
 */
package de.cyvonor.swr3.ccc.errors.impl.ybrid

import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.ccc.errors.base.Error
import de.cyvonor.swr3.channels.ChannelApp

class ChannelSwitchError(channel: ChannelApp) : Error(
    R.string.error_title,
    R.string.channel_switch_error_message,
    false,
    arrayOf(channel.name ?: "")
)
