/*
 * A card used as a traffic tab; it caches its title view once inflation finishes, sets the title
 * from a string resource, and switches the card background between a white color and transparent
 * to show selection.
 */
package de.cyvonor.swr3.content.traffic.view.tabbar

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import de.cyvonor.swr3.app_implementation.common.R

class CustomTabView(context: Context, attrs: AttributeSet) : CardView(context, attrs) {

    private lateinit var titleTextView: AppCompatTextView

    companion object {
        @JvmStatic
        fun from(parent: ViewGroup): CustomTabView {
            // The cast only succeeds if the layout's root is a CustomTabView; attachToRoot is
            // false, so the caller must add the tab to the parent itself.
            return LayoutInflater.from(parent.context)
                .inflate(R.layout.view_traffic_tab, parent, false) as CustomTabView
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        titleTextView = findViewById(R.id.tab_view_title_text_view)
    }

    fun bind(textRes: Int) {
        // Calling before onFinishInflate throws on the lateinit field.
        titleTextView.text = context.getString(textRes)
    }

    fun updateColor(isSelected: Boolean) {
        setCardBackgroundColor(
            ContextCompat.getColor(
                context,
                if (isSelected) R.color.white_500 else android.R.color.transparent
            )
        )
    }
}
