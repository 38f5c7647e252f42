/*
 * Shows the onboarding pages in a ViewPager2, records a tracking screen when the fragment is
 * attached and when any info page is selected, and decides where the first adapter callback leads.
 * onCreateView inflates the pager and registers the page listener. onViewCreated builds a
 * BoardingAdapter with four callbacks and then gives it the item list held in the companion. That
 * first callback checks AppRegisterStorage and jumps to the first state or region selection page
 * while one is missing, and otherwise invokes the companion callback. The current page index is
 * saved in onSaveInstanceState and set again after the adapter is filled.
 */
package de.cyvonor.swr3.entry.boarding

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import de.cyvonor.android.impl.TboApplication
import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.ccc.dagger.DaggerWrapper
import de.cyvonor.swr3.register.AppRegisterStorage
import javax.inject.Inject

class BoardingFragment : Fragment() {
    @Inject
    lateinit var appRegisterStorage: AppRegisterStorage

    /**
     * Assigned in onCreateView; onSaveInstanceState reads it, so that method would throw on a
     * fragment whose view was never created.
     */
    private lateinit var viewPager: ViewPager2

    companion object {
        private const val INSTANCE_STATE_PAGE_NUM = "instanceStatePageNum"
        /**
         * The callback and items live in the companion, so the last newInstance call wins for
         * every instance; EntryActivity calls it again when it is recreated, so a restored
         * fragment gets them as well.
         */
        private var callback: (() -> Unit)? = null
        private var boardingItems = listOf<BoardingItem>()

        @JvmStatic
        fun newInstance(
            callback: () -> Unit,
            boardingItems: List<BoardingItem> = TboApplication.onboarding,
        ) = BoardingFragment().apply {
            Companion.callback = callback
            Companion.boardingItems = boardingItems
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fills appRegisterStorage, which the adapter callbacks built in onViewCreated depend on,
        // so injection must happen here first.
        DaggerWrapper.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? =
        inflater.inflate(R.layout.fragment_onboarding, container, false).apply {
            viewPager = findViewById(R.id.fragment_onboarding_view_pager)
            viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    // position indexes the companion list, the same list the adapter receives in
                    // onViewCreated, so page and item match; only info pages are tracked, with a
                    // label such as "2 - <title>", or "2 - null" when the item has no title.
                    if (boardingItems[position] is BoardingInfoItem) {
                        val boardingItem = boardingItems[position] as BoardingInfoItem

                        TboApplication.tracking.trackScreen(
                            "Onboarding",
                            "",
                            "${position} - ${boardingItem.title?.let { getString(it) }}",
                            null,
                            "",
                            0L,
                            null,
                        )
                    }
                }
            })
        }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putInt(INSTANCE_STATE_PAGE_NUM, viewPager.currentItem)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        TboApplication.tracking.trackScreen("Onboarding", "", "", null, "", 0L, null)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        val boardingAdapter = BoardingAdapter(
            {
                // Reads the items back from the adapter rather than from the companion list.
                val adapter = viewPager.adapter as BoardingAdapter
                val stateItems = adapter.items.filterIsInstance<BoardingStateSelectionItem>()
                val regionItems = adapter.items.filterIsInstance<BoardingRegionSelectionItem>()

                // If user did not select any state yet, but onboarding has state selection item
                if (!appRegisterStorage.hasBoardingState() && stateItems.isNotEmpty()) {
                    // Example: items [info, state, region] with no stored state jumps to index 1.
                    viewPager.currentItem = adapter.items.indexOf(stateItems.first())

                } else if (!appRegisterStorage.hasBoardingRegion() && stateItems.isEmpty() && regionItems.isNotEmpty()
                ) {
                    viewPager.currentItem = adapter.items.indexOf(regionItems.first())

                } else {
                    // Null when newInstance was never called in this process, in which case
                    // nothing happens.
                    callback?.invoke()
                }
            },
            {
                viewPager.currentItem += 1
            },
            { state ->
                appRegisterStorage.storeBoardingState(state)
                // Reads the state back from storage instead of using the argument, so the adapter
                // sees exactly what was stored.
                val selectedState = appRegisterStorage.getBoardingState()
                val adapter = viewPager.adapter as BoardingAdapter
                adapter.updateOnStateSelection(viewPager.currentItem, selectedState)
            },
            { region ->
                appRegisterStorage.storeBoardingRegion(region)
            },
            appRegisterStorage
        )
        // The adapter and its items are set before the page restore below, so the saved index
        // refers to a filled adapter.
        viewPager.adapter = boardingAdapter
        boardingAdapter.items = boardingItems

        savedInstanceState?.let { outState ->
            // restore the page after recreation
            if (outState.containsKey(INSTANCE_STATE_PAGE_NUM)) {
                viewPager.currentItem = outState.getInt(INSTANCE_STATE_PAGE_NUM)
            }
        }
    }
}
