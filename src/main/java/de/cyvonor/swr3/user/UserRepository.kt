package de.cyvonor.swr3.user

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations

import de.cyvonor.swr3.content.SubContentType
import de.cyvonor.swr3.download.DownloadContentItem
import de.cyvonor.swr3.download.persistence.DownloadDatabase
import de.cyvonor.swr3.download.persistence.DownloadItem

/**
 * The user's downloads from the download database: podcast episodes and shows. Each getter returns
 * the same LiveData on every call, so observers can be removed again.
 */
class UserRepository(application: Application) {

    /**
     * Both queries below share this one DAO.
     */
    private val downloadItemDao = DownloadDatabase.getAppDataBase(application).downloadItemDao()

    /**
     * Built once per repository. The mapping runs on the main thread each time the query emits.
     */
    private val userPodcasts: LiveData<List<DownloadContentItem>> =
        Transformations.map(downloadItemDao.getAllByType(SubContentType.PODCAST)) { items -> items.map(DownloadItem::toDownloadContentItem) }

    /**
     * AUDIO entries are listed as the user's shows.
     */
    private val userShows: LiveData<List<DownloadContentItem>> =
        Transformations.map(downloadItemDao.getAllByType(SubContentType.AUDIO)) { items -> items.map(DownloadItem::toDownloadContentItem) }

    fun getUserPodcasts(): LiveData<List<DownloadContentItem>> = userPodcasts

    fun getUserShows(): LiveData<List<DownloadContentItem>> = userShows
}
