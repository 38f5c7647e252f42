/*
 * Shows toast-style messages through a Snackbar. The String overload wraps the text in a centred
 * black TextView and hands it to the View overload. That overload clears the Snackbar's background
 * and padding and moves it to the top centre. It then inflates a card layout, puts the content
 * inside it and adds that to the Snackbar before showing it.
 */
package de.cyvonor.swr3.ccc.errors

import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import de.cyvonor.swr3.app_implementation.common.R

object ToastUi {

    fun show(parent: View, message: String, @BaseTransientBottomBar.Duration duration: Int = Snackbar.LENGTH_LONG) {
        val toastTextView = TextView(parent.context, null).apply {
            text = message
            gravity = Gravity.CENTER
            setTextColor(ContextCompat.getColor(parent.context, R.color.black_500))
        }
        show(parent, toastTextView, duration)
    }

    fun show(parent: View, content: View, @BaseTransientBottomBar.Duration duration: Int = Snackbar.LENGTH_LONG) {
        // Text is empty because the built-in text view is not used; the transparent background
        // leaves the card as the only visible surface.
        val snackbar = Snackbar.make(parent, "", duration).apply {
            animationMode = BaseTransientBottomBar.ANIMATION_MODE_SLIDE
            view.setBackgroundColor(Color.TRANSPARENT)
        }
        val snackbarLayout = (snackbar.view as Snackbar.SnackbarLayout).apply {
            setPadding(0, 0, 0, 0)
            // The layout params must be FrameLayout.LayoutParams or the cast throws; TOP with
            // CENTER_HORIZONTAL moves the bar from its usual bottom edge.
            layoutParams = (layoutParams as FrameLayout.LayoutParams).apply {
                gravity = Gravity.TOP.or(Gravity.CENTER_HORIZONTAL)
            }
        }
        // Inflating with a null root drops the layout root's own layout parameters.
        val view: View = LayoutInflater.from(snackbar.context).inflate(R.layout.view_toast_ui, null)

        view.findViewById<ConstraintLayout>(R.id.view_toast_ui_content_container).addView(content)
        view.findViewById<CardView>(R.id.view_toast_ui_card).setCardBackgroundColor(ContextCompat.getColor(view.context, R.color.white_475))
        // Index 0 places the card below the Snackbar's existing children.
        snackbarLayout.addView(view, 0)
        snackbar.show()
    }
}
