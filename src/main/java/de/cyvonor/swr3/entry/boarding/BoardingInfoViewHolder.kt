/*
 * Binds a BoardingInfoItem into an onboarding page: optional title, text, image, next-button
 * label, optional skip button, and a background view toggled by a flag. Any other BoardingItem
 * passed to bind leaves the views unchanged. Button actions are the two callbacks supplied by the
 * adapter.
 */
package de.cyvonor.swr3.entry.boarding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import de.cyvonor.swr3.app_implementation.common.R

class BoardingInfoViewHolder(
    itemView: View,
    private val skipClick: () -> Unit,
    private val nextClick: () -> Unit,
) : BoardingViewHolder(itemView) {

    private val image: ImageView = itemView.findViewById(R.id.item_boarding_image)
    private val title: TextView = itemView.findViewById(R.id.item_boarding_title)
    private val text: TextView = itemView.findViewById(R.id.item_boarding_text)
    private val buttonNext: CardView = itemView.findViewById(R.id.item_boarding_next)
    private val buttonNextText: TextView = itemView.findViewById(R.id.item_boarding_next_text)
    private val buttonSkip: CardView = itemView.findViewById(R.id.item_boarding_skip)
    private val buttonSkipText: TextView = itemView.findViewById(R.id.item_boarding_skip_text)
    private val background: View = itemView.findViewById(R.id.item_boarding_bg_view)

    override fun bind(boardingItem: BoardingItem) {
        // Holders are reused across items, so every field below is set in both branches where it
        // can differ, except the skip listener, whose button is simply hidden.
        if (boardingItem is BoardingInfoItem) {
            // title
            boardingItem.title?.let {
                this.title.visibility = View.VISIBLE
                this.title.setText(it)
            } ?: run {
                this.title.visibility = View.GONE
            }

            // instructions
            this.text.setText(boardingItem.text)

            // next button
            this.buttonNextText.setText(boardingItem.nextButtonText)

            // skip button
            boardingItem.skipButtonText?.let {
                this.buttonSkipText.setText(it)
                this.buttonSkip.visibility = View.VISIBLE

                this.buttonSkip.setOnClickListener { skipClick() }
                // With a skip label, next and skip run different callbacks.
                this.buttonNext.setOnClickListener { nextClick() }

            } ?: run {
                this.buttonSkip.visibility = View.GONE
                // Without a skip label, the next button runs skipClick, taking the same path as
                // skipping.
                this.buttonNext.setOnClickListener { skipClick() }
            }

            // content
            this.image.setImageDrawable(
                ContextCompat.getDrawable(
                    this.image.context,
                    boardingItem.image,
                ),
            )

            // background
            background.visibility = if (boardingItem.hasBackgroundColor) View.VISIBLE else View.GONE
        }
    }
}
