/*
 * Robolectric tests of the main NavigationActivity: the tabs by swipe and tap, deep links, the
 * settings and maxi player overlays, the studio mail widget, registering again after the app id is
 * lost, error dialogs, and autoplay by time since the last start. freshInstall runs before each
 * test and the global media router is reset after each. The extension helpers read the pager
 * position, the header subtitle, the overlay's child fragment and title, and the mini player's
 * visibility, so the tests check shown state. registeredBefore prepares a later start by storing
 * an app id before any screen starts.
 */
package de.cyvonor.swr3.home

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.mediarouter.media.MediaRouter
import androidx.viewpager.widget.ViewPager
import de.briritra.dasding.MainActivity
import de.cyvonor.android.impl.TboApplication
import de.cyvonor.android.impl.data.SharedPrefsManager
import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.ccc.errors.impl.ConnectionError
import de.cyvonor.swr3.ccc.errors.impl.server.UpdateAppError
import de.cyvonor.swr3.ccc.navigation.MainWorkerFragment
import de.cyvonor.swr3.ccc.navigation.NavigationActivity
import de.cyvonor.swr3.entry.EntryActivity
import de.cyvonor.swr3.entry.boarding.BoardingItemId
import de.cyvonor.swr3.player.MaxiPlayerFragment
import de.cyvonor.swr3.player.StreamingPlayer
import de.cyvonor.swr3.settings.ui.SettingsFragment
import de.cyvonor.swr3.settings.ui.SettingsPushFragment
import host.AudioDevice
import de.cyvonor.swr3.testing.BackendRule
import de.cyvonor.swr3.testing.forgetPlayerSingletons
import host.passUntil
import de.cyvonor.swr3.testing.freshInstall
import de.cyvonor.swr3.testing.launch
import de.cyvonor.swr3.testing.nextAppActivity
import de.cyvonor.swr3.testing.shown
import de.cyvonor.swr3.testing.startMainScreen
import de.cyvonor.swr3.testing.tap
import de.cyvonor.swr3.testing.shownTexts
import de.cyvonor.swr3.testing.waitUntil
import de.cyvonor.swr3.webviews.InAppWebFragment
import de.cyvonor.swr3.widget.studiomail.StudioMailFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowSystem
import java.io.IOException
import com.google.gson.JsonParser
import de.cyvonor.swr3.register.impl.Station
import de.cyvonor.swr3.register.impl.StationName
import host.hostMediaService
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    @get:Rule
    val server = BackendRule()

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun fresh() = freshInstall()

    /** The maxi player's cast button makes a media router for the whole process; the next app starts without it. */
    @After
    fun forgetMediaRouter() = MediaRouter.resetGlobalRouter()

    private fun NavigationActivity.page() = findViewById<ViewPager>(R.id.activity_navigation_mainViewPager).currentItem

    private fun NavigationActivity.subtitle() = findViewById<TextView>(R.id.activity_navigation_header_subtitleTextView).text.toString()

    private fun NavigationActivity.child() = overlayFragment?.childFragment

    private fun NavigationActivity.overlayTitle() = (shown(R.id.overlay_container_header_title) as TextView).text.toString()

    /**
     * Returns the mini player's visibility flag, compared against View.VISIBLE or View.INVISIBLE.
     */
    private fun NavigationActivity.miniPlayer() = findViewById<View>(R.id.activity_navigation_miniPlayerView).visibility

    /**
     * Cast to the platform AlertDialog; null while no dialog has been shown.
     */
    private fun latestDialog() = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog?

    /** A finger drawn from right to left across the top of the view. */
    private fun swipeLeft(view: View) {
        val start = SystemClock.uptimeMillis()
        // The y position is 5% of the height, near the top edge of the view.
        val y = view.height * 0.05f
        fun touch(action: Int, step: Int) =
            view.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 10L, action, view.width * (0.9f - step * 0.08f), y, 0))
        touch(MotionEvent.ACTION_DOWN, 0)
        for (step in 1..10) touch(MotionEvent.ACTION_MOVE, step)
        touch(MotionEvent.ACTION_UP, 10)
        waitUntil { true }
    }

    @Test
    fun theTabsSwitchBySwipeAndByTap() {
        val main = startMainScreen().get()
        // One swipe left moves from page 0 to page 1.
        swipeLeft(main.findViewById(R.id.activity_navigation_mainViewPager))
        assertEquals(1, main.page())
        assertEquals(app.getString(R.string.home_page_now), main.subtitle())

        // The third child of the tab layout is the user tab.
        main.findViewById<ViewGroup>(R.id.navigation_tabLayout).getChildAt(2).performClick()
        waitUntil { true }
        assertEquals(2, main.page())
        assertEquals(app.getString(R.string.home_page_user), main.subtitle())
    }

    @Test
    fun deepLinksOpenTheirPageOrAWebOverlayThatShares() {
        val base = server.backend.baseUrl()
        // The path m/news opens the now page.
        val screen = startMainScreen(base + "m/news")
        val main = screen.get()
        assertEquals(HomePage.NOW.position, main.page())

        // The new intent carries a deeplink extra and is delivered between pause and resume, as
        // when a running app is brought back.
        screen.pause().newIntent(Intent().putExtra("deeplink", base + "p/user")).resume()
        waitUntil { true }
        assertEquals(HomePage.USER.position, main.page())

        val page = base + "hilfe.html?teil=2&kurz=ja"
        // The page address is URL-encoded into the url parameter, so its own ? and & stay part of
        // it, while title sets the overlay's title.
        screen.pause().newIntent(Intent().putExtra("deeplink", base + "web?url=" + URLEncoder.encode(page, "UTF-8") + "&title=Hilfe")).resume()
        waitUntil { main.child() is InAppWebFragment }
        assertEquals("Hilfe", main.overlayTitle())
        // Cleared so that the next started activity is the share.
        shadowOf(app).clearNextStartedActivities()
        main.tap(R.id.overlay_container_header_share_icon_wrapper)
        // The share is wrapped in a chooser, whose EXTRA_INTENT holds the intent with the text.
        val share = shadowOf(app).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The shared text is the title, a newline, then the page address.
        assertEquals("Hilfe\n$page", share.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun theGearOpensTheSettingsInAnOverlayThatGoesBackAndCloses() {
        val main = startMainScreen().get()
        main.tap(R.id.activity_navigation_settingsImageView)
        assertTrue(main.child() is SettingsFragment)
        assertEquals(app.getString(R.string.settings_title), main.overlayTitle())
        // The mini player is hidden while the overlay shows and visible again once it is closed.
        assertEquals(View.INVISIBLE, main.miniPlayer())

        main.tap(R.id.settings_item_push)
        assertTrue(main.child() is SettingsPushFragment)
        // Back leaves the push settings and returns to the settings list with its title.
        main.onBackPressed()
        waitUntil { true }
        assertTrue(main.child() is SettingsFragment)
        assertEquals(app.getString(R.string.settings_title), main.overlayTitle())

        main.tap(R.id.overlay_container_header_close_icon_wrapper)
        assertNull(main.overlayFragment)
        assertEquals(View.VISIBLE, main.miniPlayer())
    }

    @Test
    fun theMiniPlayerOpensTheMaxiPlayerThatBackCloses() {
        val main = startMainScreen().get()
        main.tap(R.id.activity_navigation_miniPlayerView)
        // The maxi player is found by its fragment tag and is gone again after back.
        assertTrue(main.supportFragmentManager.findFragmentByTag("maxi_player_fragment_tag") is MaxiPlayerFragment)

        main.onBackPressed()
        waitUntil { true }
        assertNull(main.supportFragmentManager.findFragmentByTag("maxi_player_fragment_tag"))
        assertEquals(View.VISIBLE, main.miniPlayer())
    }

    @Test
    fun theRadioWidgetOpensTheStudioMail() {
        val main = startMainScreen().get()
        main.tap(R.id.radio_simulcast_widget_studio_mail_container)
        assertTrue(main.child() is StudioMailFragment)
        assertEquals(app.getString(R.string.studio_mail_fragment_title), main.overlayTitle())
    }

    @Test
    fun withoutAnAppIdItsDialogRegistersTheAppAgain() {
        // All onboarding ids are marked as seen, so MainActivity goes straight to the main screen.
        SharedPrefsManager.storeSeenOnboardingIds(BoardingItemId.values().toList())
        val entry = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val screen = launch<NavigationActivity>(nextAppActivity())
        // The old id is kept to show that registering again yields a new one.
        val lost = entry.appRegisterStorage.appId
        // With the register storage cleared, the open screen has no app id, and on the next resume
        // it shows the dialog.
        entry.appRegisterStorage.clearAllData()

        screen.pause().resume()
        waitUntil { latestDialog() != null }
        assertEquals(app.getString(R.string.app_id_error_message), shadowOf(latestDialog()).message)
        // The positive button starts EntryActivity, which registers and starts the main screen
        // again.
        latestDialog()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val again = launch<EntryActivity>(nextAppActivity()).get()
        assertEquals(NavigationActivity::class.java.name, nextAppActivity().component!!.className)
        // Two registrations: the first start and the one after the dialog.
        assertEquals(2, server.backend.registration.count())
        assertNotEquals(lost, again.appRegisterStorage.appId)
    }

    @Test
    fun anUpdateErrorOffersTheStoreAndAConnectionErrorOfflineShowsTheToast() {
        val main = startMainScreen().get()
        // The error is passed straight to dialogHandler, without a failing request.
        main.dialogHandler.onError(UpdateAppError())
        assertEquals(app.getString(R.string.app_update_dialog_title), shadowOf(latestDialog()).title)
        shadowOf(app).clearNextStartedActivities()
        latestDialog()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        // The started intent opens the market details page of this package.
        assertEquals("market://details?id=" + app.packageName, shadowOf(app).nextStartedActivity.dataString)

        val connectivity = shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        // Both the active network and the registered network callbacks report no network, so the
        // app sees itself offline when the error arrives.
        connectivity.setActiveNetworkInfo(null)
        connectivity.networkCallbacks.forEach { it.onLost(ShadowNetwork.newInstance(0)) }
        main.dialogHandler.onError(ConnectionError(IOException("offline")))
        waitUntil { true }
        // The connection message appears among the texts on screen.
        assertTrue(app.getString(R.string.connection_error_message) in main.shownTexts())
    }

    /** A later start, in a new process: the app id of an earlier start is stored before the app makes its objects. */
    private fun registeredBefore() {
        val station = Station(StationName.from(app as TboApplication))
        // Registers over plain HTTP against the backend's register address for this station,
        // before the app builds its own objects.
        val register = URL(server.backend.baseUrl() + "v2/app/register?station=" + station.stationName.idValue).openConnection() as HttpURLConnection
        register.requestMethod = "POST"
        // The id is read from the JSON reply at data.id.
        val id = JsonParser.parseString(register.inputStream.reader().readText()).asJsonObject["data"].asJsonObject["id"].asString
        // Mode 0 is MODE_PRIVATE; commit writes at once, so the id is in the station's preferences
        // file before the main screen starts.
        app.getSharedPreferences("v0.6.04_state_" + station.legacyPrefIdentifier.idValue, 0).edit().putString("appId", id).commit()
    }

    @Test
    @Config(shadows = [AudioDevice::class])
    fun autoplayStartsTheStreamOnlyWhenTheLastStartIsOverSixHoursAgo() {
        // Forgets the player singletons, so this test's start makes new players.
        forgetPlayerSingletons()
        registeredBefore()
        hostMediaService()
        val settings = TboApplication.settingsStorage.apply { isAutoplayAllowed = true }
        // One hour in milliseconds, 3_600_000.
        val hour = 60 * 60 * 1000L
        // Five hours ago, under the six-hour limit, so this start must not play.
        settings.lastAppStart = ShadowSystem.currentTimeMillis() - 5 * hour
        val screen = startMainScreen()
        val handler = (screen.get().supportFragmentManager.findFragmentByTag(MainWorkerFragment.FRAGMENT_TAG) as MainWorkerFragment).playerHandler
        val playing = { (handler.streamingMicroPlayer as StreamingPlayer).isPlayingAudio.value == true }
        // Waits until the app has stored a start time within the last hour, that is until it has
        // recorded this start, before checking that nothing plays.
        passUntil { settings.lastAppStart > ShadowSystem.currentTimeMillis() - hour }
        assertFalse(playing())

        // Seven hours ago, over the limit; the resume that follows counts as a new start and must
        // start the stream.
        settings.lastAppStart = ShadowSystem.currentTimeMillis() - 7 * hour
        screen.pause().resume()
        passUntil(condition = playing)
        // The handler is destroyed at the end of the test.
        handler.onDestroy()
    }
}
