package de.cyvonor.android.impl

import de.cyvonor.swr3.download.DownloadHandler
import de.cyvonor.swr3.download.LikeHandler
import de.cyvonor.swr3.player.PlayerHandler
import de.cyvonor.swr3.tooltips.TooltipManager

/**
 * Hands the screen's handlers on to the views and view holders it shows.
 */
interface HandlerDelegate {
    /**
     * Views and holders take all four from the screen, so they share its instances.
     */
    val playerHandler: PlayerHandler
    val downloadHandler: DownloadHandler
    val likeHandler: LikeHandler
    val tooltipManager: TooltipManager
}
