/*
 * Robolectric tests of the widgets on the now, radio and user pages. Before each test the player
 * singletons and the weather place are reset, then startHome opens a fresh home screen. After each
 * test the player handler is torn down. Expected texts are read from the Backend's JSON data
 * files, so the tests follow that data instead of fixed strings.
 */
package de.cyvonor.swr3.widget

import android.view.View
import com.google.gson.JsonParser
import de.cyvonor.android.impl.TboApplication
import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.ccc.navigation.NavigationActivity
import de.cyvonor.swr3.content.weather.view.WeatherOverviewContainerFragment
import de.cyvonor.swr3.home.HomePage
import de.cyvonor.swr3.player.StreamingPlayer
import host.AudioDevice
import de.cyvonor.swr3.testing.BackendRule
import host.hostMediaService
import de.cyvonor.swr3.testing.appIdOf
import de.cyvonor.swr3.testing.forgetPlayerSingletons
import de.cyvonor.swr3.testing.pageList
import host.passUntil
import de.cyvonor.swr3.testing.playerHandlerOf
import de.cyvonor.swr3.testing.startHome
import de.cyvonor.swr3.testing.texts
import de.cyvonor.swr3.testing.waitUntil
import de.cyvonor.swr3.widget.studiomail.StudioMailFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.nio.file.Files
import java.time.ZoneId
import java.time.ZonedDateTime

/** The widgets above the lists of the now, radio and user pages. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AudioDevice::class])
class WidgetTest {
    @get:Rule
    val server = BackendRule()

    private lateinit var home: NavigationActivity
    /**
     * A getter, so each access reads the player of the current home screen.
     */
    private val stream get() = playerHandlerOf(home).streamingMicroPlayer as StreamingPlayer

    @Before
    fun start() {
        // Must run before startHome so the new app builds its own player singletons.
        forgetPlayerSingletons()
        // The storages outlive a test (the app's companion keeps them): the weather place of another test goes.
        TboApplication.settingsStorage.let {
            it.useCurrentLocationFirst = false
            // With the current location off, the widget shows the default place; the weather test
            // expects Karlsruhe there.
            it.firstWeatherLocation = it.defaultLocation
        }
        home = startHome()
        // Called only after startHome, once the home screen and its player exist.
        hostMediaService()
    }

    @After
    fun release() = playerHandlerOf(home).onDestroy()

    @Test
    fun theNewsWidgetPlaysTheMainAndTheRegionalNewsInTheStream() {
        pageList(home, HomePage.NOW)
        val widget = home.findViewById<View>(R.id.news_simulcast_widget_view)
        val main = widget.findViewById<View>(R.id.view_news_simulcast_widget_info_layout_multi_main)
        val regional = widget.findViewById<View>(R.id.view_news_simulcast_widget_info_layout_multi_regional)
        // Both layouts fill in after loading; their first texts are checked only once neither is
        // empty.
        waitUntil { texts(main).isNotEmpty() && texts(regional).isNotEmpty() }
        assertEquals("Nachrichten", texts(main).first())
        assertEquals("Regionalnachrichten", texts(regional).first())
        // A lambda, so every poll asks the Backend again for the session of the app id this home
        // screen registered.
        val session = { server.backend.player.session(appIdOf(home)) }
        main.findViewById<View>(R.id.news_simulcast_widget_play_card_view).performClick()
        // Playing alone is not enough; the Backend session must also name a news id.
        passUntil { stream.isPlayingAudio.value == true && session()?.newsId != null }
        regional.findViewById<View>(R.id.news_simulcast_widget_play_card_view).performClick()
        passUntil { stream.isPlayingAudio.value == true && session()?.newsId != null }
    }

    @Test
    fun theRadioWidgetShowsTheShowOnAirOpensTheStudioMailAndPlaysLive() {
        pageList(home, HomePage.RADIO)
        val programme = JsonParser.parseString(Files.readString(backend.Backend.DATA.resolve("player/programme.json"))).asJsonObject
        val hour = ZonedDateTime.now(ZoneId.of("Europe/Berlin")).hour
        // "to" is exclusive: with shows 6–9 and 9–12, hour 9 picks the second. first throws if no
        // show covers the hour.
        val show = programme.getAsJsonArray("shows").map { it.asJsonObject }.first { hour >= it["from"].asInt && hour < it["to"].asInt }
        val widget = home.findViewById<View>(R.id.radio_simulcast_widget_view)
        // The widget's first text must be that show's title.
        waitUntil { texts(widget).firstOrNull() == show["title"].asString }

        widget.findViewById<View>(R.id.radio_simulcast_widget_studio_mail_container).performClick()
        waitUntil { home.overlayFragment?.childFragment is StudioMailFragment }

        // The show's play card starts the live stream.
        widget.findViewById<View>(R.id.radio_simulcast_widget_show_play_card_view).performClick()
        passUntil { stream.isPlayingAudio.value == true }
    }

    @Test
    fun theWeatherWidgetShowsTheNextThreeDaysAndOpensTheForecast() {
        pageList(home, HomePage.USER)
        val place = JsonParser.parseString(Files.readString(backend.Backend.DATA.resolve("content/weather/karlsruhe.json"))).asJsonObject
        // The first three daily averages, truncated toward zero: 12.7 becomes "12" and -0.5
        // becomes "0".
        val days = place.getAsJsonObject("contentEntryForecast").getAsJsonObject("dailyForecasts").getAsJsonArray("forecastList")
            .take(3).map { it.asJsonObject.getAsJsonObject("temperature")["average"].asDouble.toInt().toString() }
        val widget = home.findViewById<View>(R.id.weather_simulcast_widget_view)
        waitUntil { texts(widget).contains("Karlsruhe") }
        // Compared in order today, tomorrow, day after, against each card's last text.
        assertEquals(days, listOf(R.id.weather_widget_today_card_view, R.id.weather_widget_tomorrow_card_view,
            R.id.weather_widget_day_after_tomorrow_card_view).map { texts(widget.findViewById(it)).last() })
        // Tapping anywhere on the widget opens the weather forecast overlay.
        widget.performClick()
        waitUntil { home.overlayFragment?.childFragment is WeatherOverviewContainerFragment }
    }
}
