/*
 * Shows three push-notification switches (breaking news, highlights, sport) and stores their state
 * in `TboApplication.settingsStorage`. `onCreateView` finds the switch views, and `onResume` then
 * binds each one. A switch shows as on only when its stored flag is true and notification posting
 * is permitted. Toggles are written back only while that permission is held. Without the
 * permission, each switch gets a click listener that opens a dialog leading to the system
 * permission settings.
 */
package de.cyvonor.swr3.settings.ui

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import de.cyvonor.android.impl.TboApplication
import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.location.PermissionHandler
import de.cyvonor.swr3.settings.SettingTypeLink
import de.cyvonor.swr3.settings.SettingTypeSwitch
import de.cyvonor.swr3.settings.interfaces.SettingActionListener

class SettingsPushFragment : Fragment(), SettingActionListener
{
    // Assigned in `onCreateView`; `onResume` reads them, so they must not be touched before the
    // view exists.
    lateinit var breakingNews: SettingItemSwitch
    lateinit var highlights: SettingItemSwitch
    lateinit var sport: SettingItemSwitch
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        val view = inflater.inflate(R.layout.fragment_settings_push, container, false)
        
        breakingNews = view.findViewById(R.id.settings_push_item_breaking)
        highlights = view.findViewById(R.id.settings_push_item_highlights)
        sport = view.findViewById(R.id.settings_push_item_sport)
        
        return view
    }
    
    override fun onResume()
    {
        super.onResume()
        // Checked again on every resume, so returning from the system settings after granting the
        // permission rebinds the switches with their real stored values.
        val hasPermission = PermissionHandler.isPostPermissionPermitted(breakingNews.context)
        
        // without notification permission the switches show as off and a click explains how to grant it
        breakingNews.setupItem(getString(R.string.setting_push_breaking_title), getString(R.string.setting_push_breaking), this, SettingTypeSwitch.PUSH_BREAKING, TboApplication.settingsStorage.isBreakingPushAllowed && hasPermission, if (!hasPermission) View.OnClickListener { onDisabledClick(it) } else null)
        
        // Same pattern as above: with a stored true but no permission, the switch shows off and
        // gets the dialog listener; with permission, the listener is null.
        highlights.setupItem(getString(R.string.setting_push_highlight_title), getString(R.string.setting_push_highlight), this, SettingTypeSwitch.PUSH_HIGHLIGHTS, TboApplication.settingsStorage.isHighlightsPushAllowed && hasPermission, if (!hasPermission) View.OnClickListener { onDisabledClick(it) } else null)
        
        sport.setupItem(getString(R.string.setting_push_sport_title), getString(R.string.setting_push_sport), this, SettingTypeSwitch.PUSH_SPORT, TboApplication.settingsStorage.isSportPushAllowed && hasPermission, if (!hasPermission) View.OnClickListener { onDisabledClick(it) } else null)
        
    }
    
    override fun onSwitchToggled(type: SettingTypeSwitch?, checked: Boolean) {
        
        // Toggles made without permission are dropped, so the stored preference stays as it was
        // and shows again once permission is granted.
        if (!PermissionHandler.isPostPermissionPermitted(requireContext())) return
        
        // The `else` branch covers a null type and any other switch type, which leave the storage
        // unchanged.
        when (type) {
            SettingTypeSwitch.PUSH_BREAKING -> TboApplication.settingsStorage.isBreakingPushAllowed = checked
            SettingTypeSwitch.PUSH_HIGHLIGHTS -> TboApplication.settingsStorage.isHighlightsPushAllowed = checked
            SettingTypeSwitch.PUSH_SPORT -> TboApplication.settingsStorage.isSportPushAllowed = checked
            else -> {
            }
        }
    }
    
    // This screen binds only switches, so link clicks have nothing to do here.
    override fun onLinkClicked(type: SettingTypeLink?)
    {
    }
    
    /**
     * Shows an alert dialog if a switch item is clicked and the notification permission is missing.
     *
     * @param view clicked view
     */
    private fun onDisabledClick(view: View) {
        
        // Checked again at click time, since permission can change after `onResume` has bound the
        // listener.
        if (!PermissionHandler.isPostPermissionPermitted(view.context)) {
            activity?.let { activity ->
                AlertDialog.Builder(activity)
                    .setTitle(R.string.settings_push_alert_title)
                    .setMessage(R.string.settings_push_alert_message)
                    .setPositiveButton(R.string.settings_push_alert_positive) { dlg: DialogInterface, _: Int ->
                        
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // Only reached on API 26 and above; on older versions the positive
                            // button just dismisses the dialog.
                            PermissionHandler.openPermissionSettings(activity)
                        }
                        dlg.dismiss()
                    }
                    .setNegativeButton(R.string.settings_push_alert_negative) { dlg: DialogInterface, _: Int -> dlg.dismiss() }
                    .create()
                    .show()
            }
        }
    }
    
    companion object
    {
        /**
         * Creates a new instance of the [Fragment].
         */
        @JvmStatic fun newInstance(): Fragment
        {
            return SettingsPushFragment()
        }
    }
}
