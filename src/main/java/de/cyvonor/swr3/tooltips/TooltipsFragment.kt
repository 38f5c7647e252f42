/*
 * Shows a source's pending tooltips one image at a time, with a button that steps forward and then
 * finishes, plus a skip control. The source comes as a key in the arguments set by newInstance and
 * is resolved in onCreate. In onViewCreated, the manager's pending list is copied into
 * tooltipList. Each tooltip is marked done as soon as it is shown, and finishing or skipping marks
 * the whole list done and navigates back.
 */
package de.cyvonor.swr3.tooltips

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.ccc.dagger.DaggerWrapper
import de.cyvonor.swr3.ccc.navigation.NavigationManager

import javax.inject.Inject

class TooltipsFragment : Fragment() {

    @Inject lateinit var tooltipManager: TooltipManager
    @Inject lateinit var navigationManager: NavigationManager

    /**
     * Copy of the pending list, taken in each onViewCreated, and all index arithmetic refers to
     * it.
     */
    private val tooltipList: MutableList<TooltipManager.Tooltip> = mutableListOf()

    var source: TooltipSource? = null
        private set

    private var currentTooltipIndex: Int = 0

    private var tooltipImage: ImageView? = null
    private var buttonText: TextView? = null

    private val nextClickListener = View.OnClickListener {
        currentTooltipIndex += 1
        updateTooltip()
        // With three tooltips, the second click reaches index 2, the last index, so the button
        // switches to finish and to the dismiss listener.
        if(currentTooltipIndex == tooltipList.lastIndex) {
            buttonText?.setText(R.string.tooltips_button_finish)
            buttonText?.setOnClickListener(dismissClickListener)
        }
    }

    private val dismissClickListener = View.OnClickListener {
        // Marks every tooltip in the list done, including any that were skipped without being
        // shown.
        tooltipList.forEach {
            tooltipManager.setTooltipDone(it)
        }
        navigationManager.navigateBack()
    }

    private fun updateTooltip() {
        // Storing the done flag as soon as a tooltip is shown means a tooltip already seen does
        // not come back, even if the screen is left some other way.
        tooltipManager.setTooltipDone(tooltipList[currentTooltipIndex])
        tooltipImage?.let {
            it.setImageDrawable(it.context?.getDrawable(tooltipList[currentTooltipIndex].imageRes))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DaggerWrapper.inject(this)
        // A missing or unknown key leaves source null, so the list stays empty and only finish is
        // offered.
        arguments?.getString(ARG_SOURCE)?.let { source = TooltipSource.getSourceByKey(it) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_tooltips, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tooltipImage = view.findViewById(R.id.fragment_tooltips_preview)
        val skipButton = view.findViewById<TextView>(R.id.fragment_tooltips_skip)
        buttonText = view.findViewById(R.id.fragment_tooltips_button_text)

        source?.let { source ->
            tooltipManager.getTooltipList(source).let {
                tooltipList.clear()
                tooltipList.addAll(it)
                // The first image is shown only for a non-empty list, and the index must be reset
                // to 0 before updateTooltip reads it.
                if(tooltipList.firstOrNull() != null) {
                    currentTooltipIndex = 0
                    updateTooltip()
                }
            }
        }
        // No tooltip or a single one needs only finish; with more, the button first offers next.
        buttonText?.setText(
            if (tooltipList.size <= 1) {
                R.string.tooltips_button_finish
            } else {
                R.string.tooltips_button_next
            }
        )
        buttonText?.setOnClickListener(
            if (tooltipList.size <= 1) {
                dismissClickListener
            } else {
                nextClickListener
            }
        )
        skipButton.setOnClickListener(dismissClickListener)
    }

    companion object {
        fun newInstance(source: TooltipSource): Fragment {
            val fragment = TooltipsFragment()
            val args = Bundle()
            args.putString(ARG_SOURCE, source.key)
            fragment.arguments = args
            return fragment
        }

        const val TAG = "tooltips_fragment_tag"
        const val ARG_SOURCE = "tooltip_source"
    }
}
