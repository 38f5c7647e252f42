/*
 * A FrameLayout that stacks a download icon and a horizontal progress bar. bind observes the
 * item's download state to swap between them and wires the click and long-press handlers to the
 * DownloadHandler. The click action depends on the state at the moment of the click. Mobile
 * downloads go through GlobalNetworkMonitor and the settings before starting.
 */
package de.cyvonor.swr3.download.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner

import de.cyvonor.android.impl.TboApplication
import de.cyvonor.swr3.accessibilty.AccessibilityAction
import de.cyvonor.swr3.accessibilty.ContentDescriptionUtils
import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.ccc.errors.AllowOnMobileNetworkDialog
import de.cyvonor.swr3.ccc.errors.DialogHandler
import de.cyvonor.swr3.download.DownloadContentItem
import de.cyvonor.swr3.download.DownloadHandler
import de.cyvonor.swr3.download.DownloadState.UiDownloadState
import de.cyvonor.swr3.download.network.GlobalNetworkMonitor

/**
 * Download button of one entry: it starts the download, shows its progress and cancels it while
 * running, and plays the entry once it is on the device; a long press deletes it again.
 */
class DownloadView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    /**
     * Called when an already downloaded entry is clicked, so the host can start playback.
     */
    fun interface OnPlayRequestCallback {
        fun onPlayRequest()
    }

    private val iconView = ImageView(context)
    /**
     * Uses the horizontal style so a determinate bar is drawn; max 100 makes progress a 0–100
     * value.
     */
    private val progressBar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)

    init {
        // The icon fills the view, while the bar is centred at its own height and hidden until a
        // running state shows it.
        addView(iconView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(progressBar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER))
        progressBar.max = 100
        progressBar.visibility = View.GONE
    }

    fun setIconColor(@ColorRes color: Int) {
        // Takes a color resource id, not a color value; it is resolved against the current theme
        // context.
        iconView.setColorFilter(ContextCompat.getColor(context, color))
    }

    /**
     * The click goes to clickTarget if one is given, else to this view.
     */
    fun bind(
        downloadHandler: DownloadHandler,
        item: DownloadContentItem,
        dialogHandler: DialogHandler,
        onAlreadyDownloaded: OnPlayRequestCallback,
        clickTarget: View?,
        lifecycleOwner: LifecycleOwner
    ) {
        // Tied to lifecycleOwner, so updates stop when it is destroyed. For example, RUNNING with
        // progress 40 hides the icon and shows the bar at 40 of 100; FINISHED shows the downloaded
        // icon.
        item.downloadStateData.observe(lifecycleOwner) { downloadState ->
            iconView.visibility = if (downloadState.state == UiDownloadState.RUNNING) View.GONE else View.VISIBLE
            progressBar.visibility = if (downloadState.state == UiDownloadState.RUNNING) View.VISIBLE else View.GONE
            progressBar.progress = downloadState.progress
            iconView.setImageResource(
                if (downloadState.state == UiDownloadState.FINISHED) R.drawable.ic_downloaded else R.drawable.ic_download
            )
        }
        contentDescription = ContentDescriptionUtils.getActionDescription(AccessibilityAction.DOWNLOAD)

        (clickTarget ?: this).setOnClickListener {
            // Reads the item's current state at click time, not the last value the observer saw.
            when (item.downloadState.state) {
                UiDownloadState.START -> {
                    // Downloading over the mobile network needs the setting or a confirmation.
                    if (TboApplication.networkMonitor.networkType == GlobalNetworkMonitor.NetworkType.MOBILE
                        && !TboApplication.settingsStorage.isDownloadMobileAllowed
                    ) {
                        // The download starts only when the user confirms the dialog.
                        dialogHandler.onDialog(AllowOnMobileNetworkDialog { downloadHandler.download(item) })
                    } else {
                        downloadHandler.download(item)
                    }
                }
                // A click during a running download cancels it.
                UiDownloadState.RUNNING -> downloadHandler.cancel(item)
                UiDownloadState.FINISHED -> onAlreadyDownloaded.onPlayRequest()
            }
        }
        // A long press on a downloaded entry deletes it from the device.
        (clickTarget ?: this).setOnLongClickListener {
            // Returns true, consuming the long press, only for a downloaded item; otherwise it
            // returns false and nothing is deleted.
            item.isDownloaded().also { downloaded -> if (downloaded) downloadHandler.delete(item) }
        }
    }
}
