/*
 * A text view that caps how far the system font scale can enlarge its text and, when its height is
 * fixed, trims its lines to what fits. The constructor reads a growth cap, which defaults to 1 (no
 * growth), and applies the smaller of the capped size and the scaled size. onMeasure measures once
 * to learn the line count, then limits the lines and measures again.
 */
package de.cyvonor.android

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView

import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.ccc.utils.DeviceUtils

import kotlin.math.min

class AccessibilityTextView : AppCompatTextView {

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        val typedArray = context.obtainStyledAttributes(
            attrs, R.styleable.AccessibilityTextView, 0, 0
        )
        val maxFontSizeGrowthPercentage = typedArray.getFloat(
            R.styleable.AccessibilityTextView_maxFontSizeGrowthPercentage,
            1f
        )
        typedArray.recycle()
        // textSize is in pixels with font scale already applied, so dividing by scaledDensity
        // recovers the sp value. With a cap of 1.5, a size of 16 and a font scale of 2, the result
        // is min(24, 32) = 24.
        val originalFontSize = textSize / resources.displayMetrics.scaledDensity
        // font scale is applied manually, so the size is set in dp to avoid scaling twice
        setTextSize(
            TypedValue.COMPLEX_UNIT_DIP, min(
                maxFontSizeGrowthPercentage * originalFontSize,
                originalFontSize * DeviceUtils.getFontScale()
            )
        )
    }

    /**
     * With a fixed height, limits the lines to those that fit
     * and ellipsizes the remaining text.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        if (layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            return
        }
        val maxLines = calcMaxLines()
        setMaxLines(maxLines)
        setEllipsize(TextUtils.TruncateAt.END)
        // A second measure is needed so the new line limit and ellipsis take effect in the
        // measured size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    private fun calcMaxLines(): Int {
        var fittingLines = lineCount
        // Removes lines until they fit, but never goes below 1. For example, with lineHeight 20,
        // measuredHeight 50 and 4 lines, the loop steps 80 to 60 to 40 and returns 2.
        while (lineHeight * fittingLines > measuredHeight && fittingLines > 1) {
            fittingLines -= 1
        }
        return fittingLines
    }
}
