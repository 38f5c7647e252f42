package de.cyvonor.swr3.content

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import de.cyvonor.swr3.app_implementation.common.R

/**
 * Spaces the modules of a page list apart; the last one also keeps the space below it.
 */
class ContentItemDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Every item, the last one included, gets the same bottom gap. The size is read from
        // resources on each call.
        outRect.bottom = parent.resources.getDimensionPixelSize(R.dimen.content_module_spacing)
    }
}
