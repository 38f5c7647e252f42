/*
 * Keeps the injected player and download handlers in a retained fragment. On its final destruction
 * it clears Glide's memory cache, shuts down the player, downloads and network monitor, and then
 * exits the process.
 */
package de.cyvonor.swr3.ccc.navigation

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import de.cyvonor.android.impl.TboApplication
import de.cyvonor.swr3.ccc.api.cover.GlideApp
import de.cyvonor.swr3.ccc.dagger.DaggerWrapper
import de.cyvonor.swr3.download.DownloadHandler
import de.cyvonor.swr3.player.PlayerHandler
import javax.inject.Inject
import kotlin.system.exitProcess

/** this fragment handles worker services or threads that should not be destroyed on configuration changes, such as media-player. */

class MainWorkerFragment : Fragment() {
    @Inject lateinit var playerHandler: PlayerHandler
    @Inject lateinit var downloadHandler: DownloadHandler

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Because the fragment is retained, a configuration change keeps this instance and skips
        // onDestroy, so onDestroy only runs on a real teardown.
        retainInstance = true
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        DaggerWrapper.inject(this)
    }

    override fun onDestroy() {
        super.onDestroy()

        context?.let { GlideApp.get(it).clearMemory() }

        playerHandler.onDestroy()
        downloadHandler.onDestroy()
        TboApplication.networkMonitor.onDestroy()
        // This ends the app process, so nothing after this line runs.
        exitProcess(0)
    }

    companion object {
        const val FRAGMENT_TAG = "MainWorkerFragment_TAG"
    }
}
