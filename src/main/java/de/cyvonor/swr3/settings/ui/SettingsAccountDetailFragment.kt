/*
 * Shows the signed-in account's mail and lets the user disconnect the account. A tap on the
 * disconnect card opens a confirmation dialog, and its positive button starts the reset: the
 * stored mail is cleared, all registration data is wiped, then RegisterDataService is asked to
 * register again. On success the screen navigates back; on failure the app is flagged as not
 * registered. Dependencies are injected in onCreate, so they are ready before the view exists or a
 * button is pressed.
 */
package de.cyvonor.swr3.settings.ui

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import de.cyvonor.android.impl.TboApplication
import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.ccc.dagger.DaggerWrapper
import de.cyvonor.swr3.ccc.errors.base.Error
import de.cyvonor.swr3.ccc.navigation.NavigationManager
import de.cyvonor.swr3.ccc.utils.ImageUtils
import de.cyvonor.swr3.register.AppRegisterStorage
import de.cyvonor.swr3.register.impl.RegisterDataService
import javax.inject.Inject
import timber.log.Timber

class SettingsAccountDetailFragment : Fragment() {

    @Inject
    lateinit var appRegisterStorage: AppRegisterStorage

    @Inject
    lateinit var registerDataService: RegisterDataService

    @Inject
    lateinit var navigationManager: NavigationManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injecting here, before onCreateView and onViewCreated, makes the lateinit fields usable
        // by every later callback on this screen.
        DaggerWrapper.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_settings_account, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // If no mail is stored, the text view is set to null and shows nothing.
        view.findViewById<TextView>(R.id.fragment_settings_account_mail).text =
            TboApplication.accountStorage.accountMail

        view.findViewById<CardView>(R.id.fragment_settings_account_disconnect).setOnClickListener {
            showDisconnectFlow()
        }

        /* init header image */
        view.findViewById<ImageView>(R.id.fragment_settings_account_header_iv).apply {
            // ImageUtils returns a drawable resource id chosen for this context, which is then
            // resolved to the drawable.
            setImageDrawable(ContextCompat.getDrawable(context, ImageUtils.getHeaderBackgroundDrawable(context)))
        }
    }

    private fun showDisconnectFlow() {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(getString(R.string.dialog_account_disconnect_title))
        builder.setMessage(getString(R.string.dialog_account_disconnect_message))
        builder.setPositiveButton(getString(R.string.dialog_account_disconnect_pos_btn)) { _, _ ->
            initAppReset()
        }
        // The empty handler leaves the dialog to close on its own, so nothing is reset.
        builder.setNegativeButton(getString(R.string.dialog_account_disconnect_neg_btn)) { _, _ ->
        }
        builder.create().show()

    }

    /**
     * The order matters: the old account mail and registration data are removed first, so the new
     * registration starts from empty stored data.
     */
    private fun initAppReset() {
        // 1. - reset all registered account data
        TboApplication.accountStorage.accountMail = null

        // 2. - clear all stored registration data
        appRegisterStorage.clearAllData()

        // 3. - init appId recreation
        registerDataService.startRegisterIfRequired(object: RegisterDataService.RegisterCallback {
            override fun onRegistered() {
                Timber.w("app reset successful")

                // After a successful re-registration the user leaves this screen, since the
                // account it showed is gone.
                navigationManager.navigateBack()
            }

            override fun onError(error: Error) {
                // The old data is already gone, so the app has no app id: the no-app-id dialog tells
                // the user and registers the app again from its button.
                Timber.e("app reset failed - app has no app id - restart needed")
                // Unlike success, this path does not navigate back, so the user stays on this
                // screen.
                appRegisterStorage.isNotRegistered(true)
            }
        })
    }

    companion object {
        fun newInstance(): SettingsAccountDetailFragment {
            return SettingsAccountDetailFragment()
        }
    }
}
