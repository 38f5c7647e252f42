package de.cyvonor.swr3.download.api

import de.cyvonor.swr3.ccc.errors.base.Error
import de.cyvonor.swr3.player.PlaybackReportUtils

import javax.inject.Inject
import javax.inject.Singleton

/**
 * Sends playback reports; reports that could not be delivered are kept in the local report file,
 * from where the next report takes them along.
 */
@Singleton
class PlaybackReportRepository @Inject constructor(private val reportApi: PlaybackReportApi) {

    fun reportPlayback(reports: List<PlaybackReport>) {
        reportApi.reportTrack(reports, object : SimpleReportCallback<Void> {
            // Nothing to do on success, because delivered reports need no local copy.
            override fun onData(data: Void?) {}

            override fun onError(error: Error, unsentReports: List<PlaybackReport>) {
                // Server errors and connection failures both store the reports, so the next report
                // retries them.
                PlaybackReportUtils.storeLocalReports(unsentReports)
            }
        })
    }
}
