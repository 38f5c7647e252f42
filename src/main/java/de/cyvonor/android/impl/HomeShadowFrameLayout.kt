package de.cyvonor.android.impl

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.widget.FrameLayout

import androidx.core.content.ContextCompat

import de.cyvonor.swr3.app_implementation.common.R

/**
 * Holds the home screen and shades it while an overlay is open.
 */
class HomeShadowFrameLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    fun activate() {
        // The foreground is drawn over all children, so the shade covers the screen without
        // changing the layout.
        foreground = ColorDrawable(ContextCompat.getColor(context, R.color.home_shadow))
    }

    fun deactivate() {
        foreground = null
    }
}
