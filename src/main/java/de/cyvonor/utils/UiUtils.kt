package de.cyvonor.utils

import androidx.annotation.DimenRes

import de.cyvonor.android.impl.TboApplication

/**
 * The application context is used, so values follow the app's configuration rather than any
 * activity's.
 */
object UiUtils {
    /**
     * A dimension resource in whole pixels for this device.
     */
    @JvmStatic
    fun getDimensPx(@DimenRes dimenRes: Int): Int = TboApplication.appContext.resources.getDimensionPixelSize(dimenRes)
}
