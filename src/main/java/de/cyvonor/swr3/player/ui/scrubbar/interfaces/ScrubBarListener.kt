package de.cyvonor.swr3.player.ui.scrubbar.interfaces

import android.animation.Animator

/**
 * A part of the player screen that fades with the scrub bar; it adds its animators to the list.
 */
interface ScrubBarListener {
    /**
     * allAnimators collects the animators of every listener, so add to it without clearing.
     */
    fun toggleUI(controlsShown: Boolean, allAnimators: MutableList<Animator>)
}
