/*
 * Talks to the account endpoints through the Retrofit AccountService. It offers two calls: a
 * blocking header check that runs on the IO dispatcher inside a coroutine, and an asynchronous
 * account-info request that reports to a SimpleCallback.
 */
package de.cyvonor.swr3.account.api

import de.cyvonor.swr3.account.AccountUtils
import de.cyvonor.swr3.ccc.api.SwrServiceProvider
import de.cyvonor.swr3.ccc.errors.impl.ConnectionError
import de.cyvonor.swr3.ccc.errors.impl.server.ServerErrorFactory
import de.cyvonor.swr3.player.meta.ResponseCode
import de.cyvonor.swr3.player.meta.ybrid.SimpleCallback
import de.cyvonor.swr3.register.AppRegisterStorage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber
import java.io.IOException
import javax.inject.Inject

class AccountApi @Inject constructor(
    swrServiceProvider: SwrServiceProvider,
    private val appRegisterStorage: AppRegisterStorage
) {

    private val accountService: AccountService = swrServiceProvider.getService(AccountService::class.java)

    /**
     * Requests the address and tells whether the answer carries the login header.
     */
    suspend fun checkUrlForHeaders(url: String): Boolean = withContext(Dispatchers.IO) {
        try {
            // execute() blocks the thread, which is why this call sits inside
            // withContext(Dispatchers.IO).
            val response = accountService.getUrl(url).execute()
            // Only the headers are needed, so the body is closed to release the connection rather
            // than leave it open.
            response.body()?.close()
            // Any value of the header, even an empty one, counts; only a missing header gives
            // false.
            response.headers()[AccountUtils.LOGIN_HEADER] != null
        } catch (e: IOException) {
            Timber.e(e)
            false
        }
    }

    fun getAccountInfo(callback: SimpleCallback<AccountApiResponse>) {
        accountService.getAccountInfo(appRegisterStorage.appId).enqueue(object : Callback<AccountApiResponse> {
            override fun onResponse(call: Call<AccountApiResponse>, response: Response<AccountApiResponse>) {
                val body = response.body()
                if (response.isSuccessful && body != null) {
                    callback.onData(body)
                } else {
                    // A 400 is reported as RC_400. Every other failure, including a 2xx response
                    // with an empty body, is reported as OTHER, with the server error built from
                    // that code.
                    callback.onError(
                        ServerErrorFactory.from(response.code()),
                        if (response.code() == 400) ResponseCode.RC_400 else ResponseCode.OTHER
                    )
                }
            }

            override fun onFailure(call: Call<AccountApiResponse>, t: Throwable) {
                callback.onError(ConnectionError(t), ResponseCode.OTHER)
            }
        })
    }
}
