package de.cyvonor.swr3.player

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import de.cyvonor.swr3.app_implementation.common.R

/**
 * The small player above the tab bar; a tap on it opens the maxi player.
 */
class MiniPlayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : PlayerView(context, attrs) {

    override val isMiniPlayer: Boolean = true

    init {
        // attachToRoot is true, so the layout's views become children of this view itself.
        LayoutInflater.from(context).inflate(R.layout.view_mini_player, this, true)
    }
}
