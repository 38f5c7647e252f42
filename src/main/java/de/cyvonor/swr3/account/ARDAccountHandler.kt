package de.cyvonor.swr3.account

import android.content.Context
import de.cyvonor.swr3.account.api.AccountRepository
import de.cyvonor.swr3.ccc.navigation.NavigationManager
import de.cyvonor.swr3.interfaces.api.ApiServer
import de.cyvonor.swr3.register.AppRegisterStorage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Finishes the account login of the login web page: when the page leads back to the app's own
 * server, that address is requested here, and if the answer carries the login header the account
 * info is loaded and the login page is left.
 */
@Singleton
class ARDAccountHandler @Inject constructor(
    private val context: Context,
    private val appRegisterStorage: AppRegisterStorage,
    val accountRepository: AccountRepository,
    val navigationManager: NavigationManager
) {

    /**
     * True for an address on the app's own server other than the login page itself, i.e. the
     * return from the login.
     */
    fun hasSWRAuthPattern(url: String): Boolean =
        url.startsWith(ApiServer.getCurrentEnv().baseUrl) &&
                url != AccountUtils.getLoginUrl(context, appRegisterStorage.appId)

    fun checkLoginHeader(url: String) {
        // The scope is made per call and kept nowhere, so nothing can cancel the check. It
        // outlives the screen that started it.
        CoroutineScope(Dispatchers.Main).launch {
            if (accountRepository.checkUrl(url)) {
                // The coroutine was launched on Dispatchers.Main, so the action runs on the main
                // thread after the check resumes.
                ARDAccountHandlerCheckLoginHeaderAction(this@ARDAccountHandler).run()
            } else {
                Timber.w("checkLoginHeader() - no login header")
            }
        }
    }
}
