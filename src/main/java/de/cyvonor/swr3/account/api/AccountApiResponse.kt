package de.cyvonor.swr3.account.api

/**
 * The account info of the app's user as the server sends it.
 */
data class AccountApiResponse(val data: Data) {
    data class Data(val account: Account)

    /**
     * email may be null, so callers must handle a missing address.
     */
    data class Account(val email: String?)
}
