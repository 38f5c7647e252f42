/*
 * Robolectric tests of the home screen's radio and now pages and of the overlays they open: the
 * news overview and an article, traffic by road, weather per place, and closing a breaking news
 * item. Each test starts the home screen, takes a page's list through pageList and waits with
 * waitUntil until the loaded texts appear. It then checks order by filtering the shown texts
 * against a fixed set, so other texts in the list do not affect the check. Overlays are reached
 * through overlay(home), and detail screens through home.overlayFragment's childFragment.
 */
package de.cyvonor.swr3.content

import android.view.View
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import de.cyvonor.android.impl.TboApplication
import de.cyvonor.android.impl.data.SharedPrefsManager
import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.ccc.navigation.NavigationActivity
import de.cyvonor.swr3.content.weather.model.geo.GeoPosition
import de.cyvonor.swr3.home.HomePage
import de.cyvonor.swr3.player.PlayerHandler
import de.cyvonor.swr3.player.UrlPlayer
import de.cyvonor.swr3.testing.BackendRule
import de.cyvonor.swr3.testing.all
import de.cyvonor.swr3.testing.overlay
import de.cyvonor.swr3.testing.pageList
import de.cyvonor.swr3.testing.startHome
import de.cyvonor.swr3.testing.tapMore
import de.cyvonor.swr3.testing.tapOn
import de.cyvonor.swr3.testing.texts
import de.cyvonor.swr3.testing.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The radio and now pages and the screens they open, against the backend stand-in's content. */
@RunWith(RobolectricTestRunner::class)
class ContentPagesTest {
    @get:Rule
    val server = BackendRule()

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun theRadioPageListsItsModulesAndItsBanner() {
        val home = startHome()
        val list = pageList(home, HomePage.RADIO)
        // The page loads after start, so the test waits for the last of the expected texts before
        // reading the list.
        waitUntil { texts(list).contains("Der erste Hit") }
        // The untitled show is left out; the banner block is shown above the list, not in it.
        assertEquals(listOf("Sendungen", "Die Morgenshow", "Podcasts", "Folge 2: Der Wecker", "Der erste Hit"),
            texts(list).filter { it in setOf("Sendungen", "Die Morgenshow", "Podcasts", "Folge 2: Der Wecker", "Der erste Hit", "Ohne Titel") })
        // The banner's texts are read from its own view outside the list.
        assertEquals(listOf("Alle Infos zum Sommerfestival"), texts(home.findViewById(R.id.radio_banner_module)))
    }

    @Test
    fun theNowPageListsNewsTrafficAndWeather() {
        val list = pageList(startHome(), HomePage.NOW)
        val shown = listOf("Sturmwarnung für Baden", "Nachrichten am Morgen", "Neue Stadtbahnlinie eröffnet", "Autobahnen", "Karlsruhe")
        // Waits for one text from each section at once, so the list is read only after all of them
        // are there.
        waitUntil { texts(list).containsAll(shown) }
        val texts = texts(list)
        // The section headers must appear in this order.
        assertEquals(listOf("Sturmwarnung für Baden", "Nachrichten zum Hören", "Nachrichten", "Verkehr", "Wetter"),
            texts.filter { it in setOf("Sturmwarnung für Baden", "Nachrichten zum Hören", "Nachrichten", "Verkehr", "Wetter") })
        assertFalse("an expired breaking news item is shown", texts.contains("A5 wieder frei"))
        // Highways: the four reports on the A5 or A8, one of them a warning.
        val highways = texts.indexOf("Autobahnen")
        // The two texts right after the "Autobahnen" header are the warning count and then the
        // number of reports; subList's end is exclusive, so this takes highways + 1 and highways +
        // 2.
        assertEquals(listOf("1 Warnung", "4"), texts.subList(highways + 1, highways + 3))
    }

    @Test
    fun moreOpensTheNewsOverviewAndAnArticleItsDetail() {
        val home = startHome()
        val list = pageList(home, HomePage.NOW)
        waitUntil { texts(list).contains("Neue Stadtbahnlinie eröffnet") }
        // Taps the more link of the "Nachrichten" section, which opens the overview in the
        // overlay.
        tapMore(list, "Nachrichten")
        val articles = listOf("Neue Stadtbahnlinie eröffnet", "Freibäder starten in die Saison", "Konzertsommer im Schlossgarten")
        waitUntil { texts(overlay(home)).containsAll(articles) }
        // The three articles appear in this order in the overview.
        assertEquals(articles, texts(overlay(home)).filter { it in articles })

        tapOn(overlay(home), "Freibäder starten in die Saison")
        // The article detail is a child fragment of the overlay; the test waits until its view
        // holds the web view.
        waitUntil { home.overlayFragment?.childFragment?.view?.findViewById<WebView>(R.id.custom_web_view) != null }
        val page = home.overlayFragment!!.childFragment!!.requireView().findViewById<WebView>(R.id.custom_web_view)
        // The web view loads the article's page address.
        assertEquals("https://www.example.org/news/6002", shadowOf(page).lastLoadedUrl)
    }

    @Test
    fun trafficOpensItsOverviewAndARoadsReportsGroupedByType() {
        val home = startHome()
        val list = pageList(home, HomePage.NOW)
        // "4", the count of highway reports, shows that the traffic section has loaded.
        waitUntil { texts(list).contains("4") }
        tapOn(list, app.getString(R.string.traffic_highways))
        waitUntil { texts(overlay(home)).contains("A8") }
        val tabs = overlay(home).findViewById<TabLayout>(R.id.fragment_traffic_container_tab_bar)
        // Each tab shows its title in a custom view; the texts are gathered in tab order, so the
        // expected order is highways, federals, others.
        assertEquals(listOf(R.string.traffic_highways, R.string.traffic_federals, R.string.traffic_others).map(app::getString),
            (0 until tabs.tabCount).flatMap { texts(tabs.getTabAt(it)!!.customView) })

        // Opening road A5 shows its reports grouped by type.
        tapOn(overlay(home), "A5")
        val types = listOf(R.string.traffic_type_warning, R.string.traffic_type_congestion, R.string.traffic_type_construction).map(app::getString)
        waitUntil { texts(overlay(home)).containsAll(types) }
        // Only the detail fragment's view is read, not the whole overlay.
        val detail = texts(home.overlayFragment!!.childFragment!!.view)
        assertEquals(types, detail.filter { it in types })
        // The text right after the warning header is that group's count, 1.
        assertEquals("1", detail[detail.indexOf(types[0]) + 1])
        // An A5 report is shown while an A8 report is not, so the detail holds only the tapped
        // road.
        assertTrue(detail.contains("A5 Frankfurt Richtung Basel, Gegenstände auf der Fahrbahn bei Bruchsal."))
        assertFalse(detail.contains("A8 Stuttgart Richtung Karlsruhe, vor Pforzheim-Ost 3 km Stau."))
    }

    /** Starts the app with [place] as the second weather place and taps its weather on "Jetzt". */
    private fun openWeatherOf(place: GeoPosition): NavigationActivity {
        // Set before startHome, so the started app has the second place when it builds the now
        // page.
        TboApplication.settingsStorage.secondWeatherLocation = place
        val home = startHome()
        val list = pageList(home, HomePage.NOW)
        // The !! requires a place with a city, whose name is the text that is waited for and
        // tapped.
        waitUntil { texts(list).contains(place.city!!) }
        tapOn(list, place.city!!)
        return home
    }

    @Test
    fun weatherOpensItsOverviewWithATabPerPlaceAndTheNextDays() {
        val home = openWeatherOf(GeoPosition(city = "Stuttgart", lat = 48.78, lon = 9.18))
        // Two tabs: the place that comes first and the one set as second.
        waitUntil { overlay(home).findViewById<TabLayout>(R.id.fragment_weather_container_tab_bar)?.tabCount == 2 }
        val tabs = overlay(home).findViewById<TabLayout>(R.id.fragment_weather_container_tab_bar)
        // The first tab holds "Karlsruhe", the second the place that was set.
        assertEquals(listOf("Karlsruhe", "Stuttgart"), (0 until 2).flatMap { texts(tabs.getTabAt(it)!!.customView) })
        // Tapping the second place's weather selects its tab, position 1.
        assertEquals(1, tabs.selectedTabPosition)
        waitUntil { overlay(home).findViewById<RecyclerView>(R.id.weather_next_days_recyclerView)?.adapter != null }
        val nextDays = overlay(home).findViewById<RecyclerView>(R.id.weather_next_days_recyclerView)
        // The second place has two next days.
        assertEquals(2, nextDays.adapter!!.itemCount)
    }

    @Test
    fun aPlaceWithoutNextDaysOpensItsOverview() {
        // The stand-in's Hamburg has today's weather but an empty list of days.
        val home = openWeatherOf(GeoPosition(city = "Hamburg", lat = 53.55, lon = 10.0))
        // Collects the item count of every next-days list in the overlay, as the pager may hold
        // several; a list without an adapter gives null.
        fun nextDays() = all(overlay(home)).filter { it.id == R.id.weather_next_days_recyclerView }.map { (it as RecyclerView).adapter?.itemCount }.toList()
        waitUntil { overlay(home).findViewById<ViewPager2>(R.id.fragment_weather_container_view_pager) != null }
        // Switches to page 1, the second place, without smooth scrolling.
        overlay(home).findViewById<ViewPager2>(R.id.fragment_weather_container_view_pager).setCurrentItem(1, false)
        // A 0 means some next-days list has an adapter with no items: the empty list of days was
        // shown instead of being skipped.
        waitUntil { 0 in nextDays() }
        // The selected tab follows page 1.
        assertEquals(1, overlay(home).findViewById<TabLayout>(R.id.fragment_weather_container_tab_bar).selectedTabPosition)
    }

    @Test
    fun aClosedBreakingNewsItemStaysClosed() {
        val list = pageList(startHome(), HomePage.NOW)
        waitUntil { texts(list).contains("Sturmwarnung für Baden") }
        // The close area of the breaking news item is its only click target used here.
        list.findViewById<View>(R.id.item_content_breaking_close_click_area).performClick()
        // The page is fetched again; the stand-in still serves the item, the app leaves it out.
        waitUntil { !texts(list).contains("Sturmwarnung für Baden") && texts(list).contains("Nachrichten am Morgen") }
        // The closing is stored under the item's id, 5001.
        assertTrue(SharedPrefsManager.isRead(5001))
    }
}
