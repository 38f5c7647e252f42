/*
 * Direction of a scroll, with Unknown when none can be told.
 */
package de.cyvonor.swr3.player.ui.scrubbar

enum class ScrollDirection {
    Down,
    Up,
    Unknown
}
