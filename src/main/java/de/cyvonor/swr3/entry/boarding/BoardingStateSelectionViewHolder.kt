/*
 * Lets the user pick BW or RP, darkening that state's check mark and enabling the next button.
 * bind sets the button text and tints, then wires both state frames and the next button. A frame
 * tap shows its state's image, hides the other, reports through stateClick, stores selectedState
 * and then recolours both checks, which read that field. Next acts only once a state is chosen,
 * and calls skipClick or nextClick depending on the item's finishOnNext.
 */
package de.cyvonor.swr3.entry.boarding

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import de.cyvonor.android.impl.TboApplication
import de.cyvonor.swr3.app_implementation.common.R

class BoardingStateSelectionViewHolder(
    itemView: View,
    private val nextClick: () -> Unit,
    private val skipClick: () -> Unit,
    private val stateClick: (BoardingState) -> Unit
) : BoardingViewHolder(itemView) {

    private val imageALL: ImageView = itemView.findViewById(R.id.item_state_boarding_all)
    private val imageBW: ImageView = itemView.findViewById(R.id.item_state_boarding_bw)
    private val imageRP: ImageView = itemView.findViewById(R.id.item_state_boarding_rp)
    private val checkBW: ImageView = itemView.findViewById(R.id.item_state_boarding_check_bw)
    private val checkRP: ImageView = itemView.findViewById(R.id.item_state_boarding_check_rp)
    private val frameBW: FrameLayout = itemView.findViewById(R.id.item_state_boarding_frame_bw)
    private val frameRP: FrameLayout = itemView.findViewById(R.id.item_state_boarding_frame_rp)
    private val nextButtonText: TextView = itemView.findViewById(R.id.item_boarding_next_text)
    private val nextButton: CardView = itemView.findViewById(R.id.item_boarding_state_next)
    private val nextButtonFrame: FrameLayout = itemView.findViewById(R.id.item_boarding_state_next_frame)
    /**
     * Null until a frame is tapped; bind does not reset it, so a rebound holder keeps the earlier
     * choice for the checks and the next button.
     */
    private var selectedState: BoardingState? = null
    /**
     * Colours are resolved once per holder from the application context.
     */
    private val black100 = TboApplication.appContext.getColor(R.color.black_100)
    private val black500 = TboApplication.appContext.getColor(R.color.black_500)
    private val primary = TboApplication.appContext.getColor(R.color.primary)

    override fun bind(boardingItem: BoardingItem) {
        if (boardingItem !is BoardingStateSelectionItem) return
        nextButtonText.text = boardingItem.nextButtonText
        // imageALL gets black100 while both state images get primary.
        imageALL.setColorFilter(PorterDuffColorFilter(black100, PorterDuff.Mode.SRC_IN))
        imageBW.setColorFilter(PorterDuffColorFilter(primary, PorterDuff.Mode.SRC_IN))
        imageRP.setColorFilter(PorterDuffColorFilter(primary, PorterDuff.Mode.SRC_IN))
        // With no selection yet, both checks get black100.
        setCheckButton()
        frameBW.setOnClickListener {
            imageBW.visibility = View.VISIBLE
            imageRP.visibility = View.GONE
            nextButtonFrame.background = ContextCompat.getDrawable(TboApplication.appContext, R.drawable.bg_boarding_next_button)
            stateClick(BoardingState.BW)
            // Set after stateClick, so the callback runs while the previous value is still stored;
            // it must come before setCheckButton.
            selectedState = BoardingState.BW
            setCheckButton()
        }
        frameRP.setOnClickListener {
            imageRP.visibility = View.VISIBLE
            imageBW.visibility = View.GONE
            nextButtonFrame.background = ContextCompat.getDrawable(TboApplication.appContext, R.drawable.bg_boarding_next_button)
            stateClick(BoardingState.RP)
            selectedState = BoardingState.RP
            setCheckButton()
        }
        nextButton.setOnClickListener {
            if (selectedState != null) {
                // finishOnNext routes to skipClick instead of nextClick.
                if (boardingItem.finishOnNext) {
                    skipClick()
                } else {
                    nextClick()
                }
            }
        }
    }

    /**
     * Example: selectedState RP gives checkBW black100 and checkRP black500; null gives black100
     * to both.
     */
    private fun setCheckButton() {
        checkBW.setColorFilter(PorterDuffColorFilter(
            if (selectedState == BoardingState.BW) black500 else black100,
            PorterDuff.Mode.SRC_IN))
        checkRP.setColorFilter(PorterDuffColorFilter(
            if (selectedState == BoardingState.RP) black500 else black100,
            PorterDuff.Mode.SRC_IN))
    }

}
