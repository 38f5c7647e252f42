/*
 * Names the three interaction kinds for the wave: touch, scroll, or none.
 */
package de.cyvonor.swr3.player.ui.scrubbar.model

enum class WaveInteraction {
    TOUCH, SCROLL, NONE
}
