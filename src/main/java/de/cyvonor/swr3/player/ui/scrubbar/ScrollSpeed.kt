/*
 * Buckets a scroll difference into speeds: above 100 is Fast, above 20 is Medium, and anything
 * else is Slow, so exactly 100 is Medium.
 */
package de.cyvonor.swr3.player.ui.scrubbar

enum class ScrollSpeed {
    Slow,
    Medium,
    Fast;

    companion object {
        fun getScrollSpeed(scrollDiff: Int): ScrollSpeed {
            return if (scrollDiff > 100) {
                Fast
            } else if (scrollDiff > 20) {
                Medium
            } else {
                Slow
            }
        }
    }
}
