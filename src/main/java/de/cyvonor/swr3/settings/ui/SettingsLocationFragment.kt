/*
 * Lets the user set the two weather slots, either to the device's position or to a place found by
 * name. onCreate injects dialogHandler and gets the view model. onCreateView binds each search
 * field to its slot. Each search result, removal or switch change goes through the view model, and
 * the page then redraws from TboApplication.settingsStorage in updateViews. Between onResume and
 * onPause a preference listener also calls updateViews, so stored changes show on the page.
 * Turning on a slot's current-location switch also starts location updates, or asks for the
 * location permission first.
 */
package de.cyvonor.swr3.settings.ui

import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import de.cyvonor.android.impl.TboApplication
import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.ccc.dagger.DaggerWrapper
import de.cyvonor.swr3.ccc.errors.DialogHandler
import de.cyvonor.swr3.ccc.errors.SwrToast
import de.cyvonor.swr3.location.PermissionHandler
import de.cyvonor.swr3.settings.SettingTypeLink
import de.cyvonor.swr3.settings.SettingTypeSwitch
import de.cyvonor.swr3.settings.SettingsLocationViewModel
import de.cyvonor.swr3.settings.SettingsLocationViewModel.Slot
import de.cyvonor.swr3.settings.interfaces.SettingActionListener
import javax.inject.Inject

/**
 * The weather locations: for each of the two slots the current location or a place searched by
 * name; the second slot can also be left empty.
 */
class SettingsLocationFragment : Fragment(), SettingActionListener {

    @Inject
    lateinit var dialogHandler: DialogHandler

    private lateinit var viewModel: SettingsLocationViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fills dialogHandler; it must run before a search callback reaches onToast, since reading
        // the lateinit field earlier throws.
        DaggerWrapper.inject(this)
        // Scoped to this fragment, so the same view model instance is returned until the fragment
        // is finally destroyed.
        viewModel = ViewModelProvider(this).get(SettingsLocationViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_settings_location, container, false)
        // Each field is bound to one slot, so a place found from the first field only ever goes to
        // Slot.FIRST.
        setupSearch(view.findViewById(R.id.settings_location_first_search), Slot.FIRST)
        setupSearch(view.findViewById(R.id.settings_location_second_search), Slot.SECOND)
        // Only the second slot can be cleared; updateViews then shows the settings_location_none
        // text for it.
        view.findViewById<View>(R.id.settings_location_second_remove).setOnClickListener {
            viewModel.removeSecondLocation()
            updateViews()
        }
        return view
    }

    // A place that the device's position saves while the page is shown shows at once.
    private val settingsChanged = SharedPreferences.OnSharedPreferenceChangeListener { _, _ -> updateViews() }

    override fun onResume() {
        super.onResume()
        // Paired with the unregister in onPause, so the listener fires only while the page is
        // resumed.
        TboApplication.settingsStorage.sharedPrefs.registerOnSharedPreferenceChangeListener(settingsChanged)
        // The current location may have come in meanwhile.
        updateViews()
    }

    override fun onPause() {
        super.onPause()
        TboApplication.settingsStorage.sharedPrefs.unregisterOnSharedPreferenceChangeListener(settingsChanged)
    }

    private fun setupSearch(searchEdit: EditText, slot: Slot) {
        searchEdit.setOnEditorActionListener { _, actionId, _ ->
            val query = searchEdit.text.toString().trim()
            // A different editor action, or a query that trims to empty such as "  ", returns
            // false and leaves the action unconsumed.
            if (actionId != EditorInfo.IME_ACTION_SEARCH || query.isEmpty()) return@setOnEditorActionListener false
            // The callback gets null when nothing was found, which shows a toast and keeps the
            // typed text.
            viewModel.search(query) { position ->
                if (position == null) {
                    dialogHandler.onToast(SwrToast.LocationNotFoundToast())
                } else {
                    viewModel.setLocation(slot, position)
                    // The field is cleared only on success, so a failed query stays in it for
                    // editing.
                    searchEdit.text.clear()
                    updateViews()
                }
            }
            // The search action is consumed as soon as the search is started, before its result
            // arrives.
            true
        }
    }

    private fun updateViews() {
        // Both the search callback and the preference listener call this; without a view nothing
        // is drawn.
        val view = view ?: return
        val settingsStorage = TboApplication.settingsStorage
        view.findViewById<TextView>(R.id.settings_location_first_city).text = settingsStorage.firstWeatherLocation.city
        view.findViewById<TextView>(R.id.settings_location_second_city).text =
            settingsStorage.secondWeatherLocation?.city ?: getString(R.string.settings_location_none)
        // Each redraw passes the stored switch state and this fragment as listener, so a toggle
        // comes back to onSwitchToggled.
        view.findViewById<SettingItemSwitch>(R.id.settings_location_first_current).setupItem(
            getString(R.string.settings_location_current_title), getString(R.string.settings_location_current_info), this,
            SettingTypeSwitch.CURRENT_LOCATION_FIRST, settingsStorage.useCurrentLocationFirst
        )
        view.findViewById<SettingItemSwitch>(R.id.settings_location_second_current).setupItem(
            getString(R.string.settings_location_current_title), getString(R.string.settings_location_current_info), this,
            SettingTypeSwitch.CURRENT_LOCATION_SECOND, settingsStorage.useCurrentLocationSecond
        )
    }

    override fun onSwitchToggled(type: SettingTypeSwitch?, checked: Boolean) {
        // A null type or any other switch type returns without doing anything.
        val slot = when (type) {
            SettingTypeSwitch.CURRENT_LOCATION_FIRST -> Slot.FIRST
            SettingTypeSwitch.CURRENT_LOCATION_SECOND -> Slot.SECOND
            else -> return
        }
        viewModel.useCurrentLocation(slot, checked)
        // Only switching on asks for the position; switching off just stores the choice.
        if (checked) requestCurrentLocation()
    }

    /**
     * Without the permission it is asked for; PermissionActivity starts the updates once granted.
     */
    private fun requestCurrentLocation() {
        // Without an attached activity nothing is requested, but the choice was already stored on
        // the line before.
        val activity = activity ?: return
        if (PermissionHandler.isLocationAccessPermitted(activity)) {
            TboApplication.locationHandler.startLocationUpdates()
        } else {
            PermissionHandler.requestLocationPermission(activity)
        }
    }

    /**
     * Link clicks are ignored on this page.
     */
    override fun onLinkClicked(type: SettingTypeLink?) {}

    companion object {
        @JvmStatic
        fun newInstance(): SettingsLocationFragment = SettingsLocationFragment()
    }
}
