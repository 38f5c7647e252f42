/*
 * Builds the list view for overlay screens in onCreateView and offers one shared item decoration
 * that moves only the adapter's first item down.
 */
package de.cyvonor.swr3.ccc.navigation

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.utils.UiUtils

/**
 * Base of the overlay screens that show one vertical list; subclasses fill [recyclerView].
 */
open class OverlayRecyclerFragment : Fragment() {

    /**
     * Set in onCreateView; reading it before the view exists throws
     * UninitializedPropertyAccessException.
     */
    lateinit var recyclerView: RecyclerView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_overlay_recycler, container, false)
        recyclerView = view.findViewById(R.id.overlay_recycler_view)
        // Without a layout manager the RecyclerView lays out no rows at all.
        recyclerView.layoutManager = LinearLayoutManager(view.context)
        return view
    }

    /**
     * Keeps the first row clear of the overlay header.
     */
    object RecyclerItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // RecyclerView clears outRect before this call, so every row except adapter position 0
            // keeps zero offsets; a view with no adapter position yields -1 and gets none.
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.top = UiUtils.getDimensPx(R.dimen.overlay_recycler_padding_top)
            }
        }
    }
}
