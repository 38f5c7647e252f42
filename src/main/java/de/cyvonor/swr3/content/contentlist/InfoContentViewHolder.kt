/*
 * Shows info-type content blocks. An item decoration adds vertical padding before the first and
 * after the last nested item. The holder places itself between the nested content and the real
 * navigation listener, forwarding only web view requests and silently dropping every other
 * navigation callback.
 */
package de.cyvonor.swr3.content.contentlist

import android.graphics.Rect
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import de.cyvonor.android.impl.HandlerDelegate
import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.ccc.navigation.OverlayNavigationItem
import de.cyvonor.swr3.content.ModuleType
import de.cyvonor.swr3.content.pojo.ContentBlock
import de.cyvonor.swr3.content.pojo.ContentEntryAudio
import de.cyvonor.swr3.content.pojo.ContentEntryBreaking
import de.cyvonor.swr3.content.pojo.SubContent
import de.cyvonor.swr3.content.structure.BaseAdapter
import de.cyvonor.swr3.home.NavigationDelegate

class InfoContentViewHolder(view: View) : ContentViewHolderBase(view), NavigationDelegate {

    /**
     * Real listener from the latest bind; null until bind runs.
     */
    private var listener: NavigationDelegate? = null

    init {
        subContentRecyclerView.addItemDecoration( object: RecyclerView.ItemDecoration() {

            override fun getItemOffsets(outRect: Rect, itemPosition: Int, parent: RecyclerView) {

                val offsetPx = parent.context.resources.getDimensionPixelSize(R.dimen.content_item_breaking_top_bottom_offset)

                // With three items, position 0 gets top padding, 1 none and 2 bottom padding.
                if(itemPosition == 0) {
                    outRect.set(0, offsetPx, 0, 0)
                }

                parent.adapter?.apply {
                    if (itemCount > 0 && itemPosition == itemCount - 1) {
                        outRect.set(0, 0, 0, offsetPx)
                    }

                    // Checked last so a single item gets both top and bottom padding, replacing
                    // the two settings made above.
                    if (itemCount == 1) {
                        outRect.set(0, offsetPx, 0, offsetPx)
                    }
                }
            }
        })
    }

    override fun bind(
        contentBlock: ContentBlock,
        contentAdapter: BaseAdapter<SubContent>,
        listener: NavigationDelegate,
        lifecycleOwner: LifecycleOwner,
        handlerDelegate: HandlerDelegate
    ) {
        this.listener = listener

        // Passes this holder as the listener, so the nested content's callbacks go through the
        // filtering methods below.
        super.bind(contentBlock, contentAdapter, this, lifecycleOwner, handlerDelegate)
    }

    override fun onShowWebView(url: String, title: String) {
        listener?.onShowWebView(url, title)
    }

    /**
     * Playback, dismiss, show-more, overlay and offline requests from info content are ignored.
     */
    override fun onPlayIconClicked(item: ContentEntryAudio?) {}
    override fun onDismissItem(item: ContentEntryBreaking?) {}
    override fun onShowMoreRequest(block: ContentBlock?) {}
    override fun onShowOverlayRequest(navigationItem: OverlayNavigationItem?, vararg items: SubContent) {}
    override fun onShowOverlayRequest(navigationItem: OverlayNavigationItem?, position: Int, vararg items: SubContent) {}
    override fun onOfflineRequest(type: ModuleType?) {}
}
