/*
 * Fetches account details through AccountApi and saves the returned email into the shared account
 * storage, serving as its own callback for the request. getAccountInfo stores the caller's
 * callback before starting the request, so onData can notify it once the email is written;
 * failures are only logged.
 */
package de.cyvonor.swr3.account.api

import de.cyvonor.android.impl.TboApplication.Companion.accountStorage
import de.cyvonor.swr3.ccc.errors.base.Error
import de.cyvonor.swr3.player.meta.ResponseCode
import de.cyvonor.swr3.player.meta.ybrid.SimpleCallback
import javax.inject.Inject
import timber.log.Timber

class AccountRepository @Inject constructor(
    val accountApi: AccountApi
) : SimpleCallback<AccountApiResponse> {

    var dataReceivedCallback: (() -> Unit)? = null

    suspend fun checkUrl(url: String): Boolean {
        return accountApi.checkUrlForHeaders(url)
    }

    fun getAccountInfo(dataReceivedCallback: () -> Unit) {
        // Only the latest callback is kept, so a second call before the first response replaces
        // the earlier caller's callback.
        this.dataReceivedCallback = dataReceivedCallback
        accountApi.getAccountInfo(this)
    }

    override fun onData(response: AccountApiResponse) {
        accountStorage.accountMail = response.data.account.email
        dataReceivedCallback?.invoke()
    }

    override fun onError(error: Error, responseCode: ResponseCode?) {
        Timber.e("onError() - account call failed with code %s", responseCode)
    }
}
