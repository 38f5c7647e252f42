package de.cyvonor.swr3.entry.boarding

import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * A page of the onboarding pager.
 */
abstract class BoardingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun bind(boardingItem: BoardingItem)
}
