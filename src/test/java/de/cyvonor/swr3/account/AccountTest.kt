/*
 * Robolectric tests of the account flow in the settings page, run against the BackendRule test
 * server. Each test first sets the stored account mail, which decides the state the settings page
 * opens in. The first test follows the login page to the return address and then to the profile.
 * The second disconnects and checks that the app is registered again. The third disconnects
 * without a network and waits for the error dialog.
 */
package de.cyvonor.swr3.account

import android.content.DialogInterface
import android.net.ConnectivityManager
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.TextView
import de.cyvonor.android.impl.TboApplication
import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.settings.ui.SettingsAccountDetailFragment
import de.cyvonor.swr3.settings.ui.SettingsFragment
import de.cyvonor.swr3.testing.BackendRule
import de.cyvonor.swr3.testing.latestDialog
import de.cyvonor.swr3.testing.openSettings
import de.cyvonor.swr3.testing.overlay
import de.cyvonor.swr3.testing.pressDialogButton
import de.cyvonor.swr3.testing.startNavigation
import de.cyvonor.swr3.testing.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    @get:Rule
    val server = BackendRule()

    private val app = RuntimeEnvironment.getApplication()

    /**
     * The first child of the account container is the row that opens the login page or the
     * profile, depending on whether a mail is stored.
     */
    private fun View.accountRow() = (findViewById<ViewGroup>(R.id.settings_account_container)).getChildAt(0)

    /**
     * Builds the request a main-frame GET navigation triggered by a tap would carry, as passed to
     * shouldOverrideUrlLoading.
     */
    private fun navigation(url: String) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    @Test
    fun theLoginPageLinksTheAccountWhoseMailIsShownAndWhoseProfileFollows() {
        // No stored mail means the account row opens the login page.
        TboApplication.accountStorage.accountMail = null
        val activity = startNavigation().get()
        activity.openSettings().accountRow().performClick()
        val web = activity.overlay<AccountWebFragment>().requireView().findViewById<WebView>(R.id.custom_web_view)
        val appId = activity.overlay<AccountWebFragment>().registerStorage.appId
        // The login address carries the app's registered id as the appId query parameter.
        assertEquals(server.backend.baseUrl() + "v2/account/login?appId=$appId", shadowOf(web).lastLoadedUrl)

        // The login page's form leads back to the app's server; the app asks that address itself.
        val back = server.backend.baseUrl() + "v2/account/login/return?appId=$appId&email=hoerer%40example.org"
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, navigation(back)))
        // After the return address the settings page is the overlay again and shows the mail as
        // the account title.
        val settings = activity.overlay<SettingsFragment>().requireView()
        assertEquals("hoerer@example.org", TboApplication.accountStorage.accountMail)
        assertEquals("hoerer@example.org", settings.findViewById<TextView>(R.id.item_setting_ard_title).text)

        // With a mail now stored, the same row opens the profile page instead of the login page.
        settings.accountRow().performClick()
        val profile = activity.overlay<AccountWebFragment>().requireView().findViewById<WebView>(R.id.custom_web_view)
        assertEquals(app.getString(R.string.ard_profile_url), shadowOf(profile).lastLoadedUrl)
    }

    @Test
    fun disconnectingForgetsTheMailAndRegistersTheAppAnew() {
        TboApplication.accountStorage.accountMail = "hoerer@example.org"
        val activity = startNavigation().get()
        val settings = activity.openSettings()
        // The register storage and its id are taken before disconnecting, to compare the id
        // afterwards.
        val registerStorage = activity.overlay<SettingsFragment>().appRegisterStorage
        val appId = registerStorage.appId
        // With a mail stored, this item opens the account details, which show that mail.
        settings.findViewById<View>(R.id.item_setting_ard_logout).performClick()
        val details = activity.overlay<SettingsAccountDetailFragment>().requireView()
        assertEquals("hoerer@example.org", details.findViewById<TextView>(R.id.fragment_settings_account_mail).text)

        details.findViewById<View>(R.id.fragment_settings_account_disconnect).performClick()
        // Confirms the disconnect in the dialog it opens.
        pressDialogButton(DialogInterface.BUTTON_POSITIVE)
        activity.overlay<SettingsFragment>()
        assertNull(TboApplication.accountStorage.accountMail)
        // A new appId that the backend knows shows that the app registered again after forgetting
        // the mail.
        assertNotEquals(appId, registerStorage.appId)
        assertTrue(server.backend.registration.isKnown(registerStorage.appId))
    }

    @Test
    fun aDisconnectWithoutNetworkOffersToRegisterTheAppAgain() {
        TboApplication.accountStorage.accountMail = "hoerer@example.org"
        val activity = startNavigation().get()
        activity.openSettings().findViewById<View>(R.id.item_setting_ard_logout).performClick()
        activity.overlay<SettingsAccountDetailFragment>().requireView().findViewById<View>(R.id.fragment_settings_account_disconnect).performClick()
        // The network is removed after the details open but before the disconnect is confirmed, so
        // the new registration cannot reach the server.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        pressDialogButton(DialogInterface.BUTTON_POSITIVE)
        // The error dialog with app_id_error_message appears only once the failed registration is
        // handled, so the test waits for it.
        waitUntil { shadowOf(latestDialog()).message == app.getString(R.string.app_id_error_message) }
    }
}
