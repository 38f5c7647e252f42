/*
 * An error for content blocked for legal reasons that keeps the request origin; shouldBeVisible is
 * false only for INTERNAL, so a null origin stays visible.
 */
package de.cyvonor.swr3.ccc.errors.impl

import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.ccc.errors.base.Error
import de.cyvonor.swr3.player.meta.YbridOrigin

class GeoBlockingError(val origin: YbridOrigin?) : Error(
    R.string.geo_blocking_dialog_title,
    R.string.geo_blocking_dialog_message,
    false,
    emptyArray()
) {
    fun shouldBeVisible() = origin != YbridOrigin.INTERNAL
}
