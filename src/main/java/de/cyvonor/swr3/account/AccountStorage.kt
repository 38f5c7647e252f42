/*
 * Stores the account e-mail in a private preferences file. Setting it to null removes the key, so
 * the getter returns null again.
 */
package de.cyvonor.swr3.account

import android.content.Context
import android.content.SharedPreferences

private const val KEY_SHARED_PREFS = "shared_prefs_account"
private const val KEY_ACCOUNT_MAIL = "KEY_account_mail"

/**
 * Keeps the e-mail of the logged-in account; none while logged out.
 */
class AccountStorage(context: Context) {

    private val sharedPrefs: SharedPreferences = context.getSharedPreferences(KEY_SHARED_PREFS, Context.MODE_PRIVATE)

    var accountMail: String?
        get() = sharedPrefs.getString(KEY_ACCOUNT_MAIL, null)
        set(mail) {
            // apply() writes to disk in the background, but a read made right afterwards already
            // sees the new value in memory.
            sharedPrefs.edit().putString(KEY_ACCOUNT_MAIL, mail).apply()
        }
}
