package de.cyvonor.swr3.content

import android.app.Application
import androidx.lifecycle.LiveData
import de.cyvonor.swr3.content.pojo.ContentBlock
import de.cyvonor.swr3.content.pojo.ContentBlocks

/**
 * The radio page: its blocks, and its banner, which is shown apart from the list.
 */
class RadioContentViewModel(application: Application) : ContentViewModel(application) {

    /**
     * Both getters read the repository on each access, so callers observe its LiveData directly.
     */
    val radioContentLiveData: LiveData<ContentBlocks>
        get() = contentRepository.radioContent

    val bannerContentLiveData: LiveData<ContentBlock?>
        get() = contentRepository.bannerContent

    fun fetch() {
        contentRepository.fetch()
    }
}
