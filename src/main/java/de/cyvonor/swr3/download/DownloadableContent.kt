package de.cyvonor.swr3.download

import androidx.lifecycle.MutableLiveData

/**
 * Content that can be saved on the device through the DownloadManager.
 */
interface DownloadableContent {
    var contentId: Long
    /**
     * The DownloadManager's id for the request. contentId is the entry's own id.
     */
    var downloadId: Long
    val downloadStateData: MutableLiveData<DownloadState>
}
