/*
 * Maps a requested pixel size to the nearest of three fixed cover sizes.
 */
package de.cyvonor.swr3.ccc.api.cover

import kotlin.math.abs

enum class CoverSizes(val size: Int) {
    P256(256), P512(512), P1024(1024);

    companion object {
        /** Returns the cover size closest to [size]. */
        @JvmStatic
        fun get(size: Int): CoverSizes {
            var current = P256
            // Compares the current best with each next size in declaration order; ties keep the
            // smaller one, so 384 yields P256.
            for (i: Int in 0..(values().size - 2)) {
                current =
                    if (abs(current.size - size) <= abs(values()[i + 1].size - size)) current else values()[i + 1]
            }
            return current
        }
    }
}
