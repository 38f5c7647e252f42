/*
 * Exposes the weather repository's forecast block as LiveData and forwards fetch requests to it.
 * The repository is injected in init, so both members can be used from construction on.
 */
package de.cyvonor.swr3.content.weather

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import de.cyvonor.swr3.ccc.dagger.DaggerWrapper
import de.cyvonor.swr3.content.pojo.ContentBlock
import javax.inject.Inject

/**
 * The weather overview's forecasts: the weather module's block.
 */
class WeatherOverviewViewModel(application: Application) : AndroidViewModel(application) {

    @Inject
    lateinit var weatherRepository: WeatherRepository

    init {
        DaggerWrapper.inject(this)
    }

    val weatherContentBlockLiveData: LiveData<ContentBlock?>
        get() = weatherRepository.weatherContentBlock

    fun fetch() {
        weatherRepository.fetch()
    }
}
