package de.cyvonor.swr3.player.ui.scrubbar.model

import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.Rect

import de.cyvonor.swr3.tracks.data.Track

/**
 * A track as the stream wave marks it, with its icon (if any) drawn iconSize px wide and high.
 * A null iconPaint draws the icon untinted.
 */
class AudioSignalTrack(val track: Track, val trackIcon: Bitmap?, private val iconSize: Int, val iconPaint: Paint?) {
    /**
     * The whole icon bitmap.
     */
    val srcRect: Rect = Rect(0, 0, trackIcon?.width ?: 0, trackIcon?.height ?: 0)

    /**
     * Where the icon goes; set by calcTrackRect.
     */
    val destRect: Rect = Rect()

    /**
     * Centres the icon on the given point.
     */
    fun calcTrackRect(centerX: Int, centerY: Int) {
        // Width and height always equal iconSize. For odd sizes the extra pixel goes right and
        // down: 25 at (100, 50) gives 88..113 and 38..63.
        val half = iconSize / 2
        destRect.set(centerX - half, centerY - half, centerX - half + iconSize, centerY - half + iconSize)
    }
}
