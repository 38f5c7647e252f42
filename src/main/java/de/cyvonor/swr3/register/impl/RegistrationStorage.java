/*
 * Keeps registration and boarding choices in one private SharedPreferences file and serves as the
 * Retrofit callback for register calls. A caller sets a RegisterCallback with setCallback, then
 * enqueues a call with this object; onResponse saves the returned app id, timestamps and station
 * and then reports onRegistered, while error responses and failures go to onError. The current
 * Station is held in memory, starts from the saved station name when there is one, and is replaced
 * when a response names a station. The boarding state and region getters write defaults the first
 * time they are read.
 */
package de.cyvonor.swr3.register.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import de.cyvonor.android.impl.TboApplication;
import de.cyvonor.swr3.ccc.dagger.WeakRegistry;
import de.cyvonor.swr3.ccc.errors.impl.ConnectionError;
import de.cyvonor.swr3.ccc.errors.impl.server.ServerErrorFactory;
import de.cyvonor.swr3.entry.boarding.BoardingRegion;
import de.cyvonor.swr3.entry.boarding.BoardingState;
import de.cyvonor.swr3.register.AppRegisterStorage;
import de.cyvonor.swr3.tracking.TrackingAnalytics;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.threeten.bp.Instant;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;

import retrofit2.Call;
import retrofit2.Response;

import timber.log.Timber;

/**
 * central storage element for - user information - boarding region - boarding
 * state - station name - station id (app id)
 */
@Singleton
public class RegistrationStorage implements AppRegisterStorage {

    //region BasePreferenceNames
    private static final String KEY_STATE = "state";
    private static final String KEY_REGION = "region";

    private static final String KEY_STATION_NAME = "stationName";
    private static final String KEY_APP_ID = "appId";

    private static final String STATION_BASE_SWR1 = "swr1";
    private static final String STATION_BASE_SWR4 = "swr4";
    //endregion

    private final SharedPreferences pref;
    private final WeakRegistry weakRegistry;
    /**
     * Single slot: each setCallback replaces the earlier listener, and every later response or
     * failure goes to whichever one is set at that moment; with none set, a successful response is
     * still stored but nobody is told.
     */
    private RegisterDataService.RegisterCallback callback;
    private RegisterDataService.NoAppIdCallback appIdCallback;
    private boolean dialogShown = false;
    /**
     * Not final because store swaps in a new Station when a response carries a station name.
     */
    private Station station;

    @Inject
    RegistrationStorage(final Context context, final Station station, final WeakRegistry weakRegistry) {

        // The file name joins a fixed prefix with the injected station's legacy identifier, so
        // each identifier reads and writes its own separate set of keys.
        pref = context.getSharedPreferences("v0.6.04_state_" + station.getLegacyPrefIdentifier().getIdValue(), Context.MODE_PRIVATE);
        // A station name saved by an earlier registration takes priority; when fromString yields
        // null, the injected station is kept.
        final StationName name = StationName.fromString(pref.getString(KEY_STATION_NAME, null));

        if (null != name) {
            this.station = new Station(name);
        } else {
            this.station = station;
        }

        this.weakRegistry = weakRegistry;
    }

    @Override
    public Station getStation() {
        return station;
    }

    //region REGION STATE STATION
    @Override
    public String getStationName() {
        return buildStationName();
    }

    public String getStationState() {
        // Unlike getBoardingState, this returns null when no state is stored and writes no
        // default.
        String state = pref.getString(KEY_STATE, null);
        if (state != null)
            return BoardingState.from(state).getValue();
        return null;
    }

    private String buildStationName() {
        // The id is rewritten only if it contains a base name: an id containing "swr1" becomes
        // "swr1" plus the boarding state value, else one containing "swr4" becomes "swr4" plus the
        // region's URL add-on; any other id is returned unchanged.
        String station = this.station.getStationName().getIdValue();
        if (station.contains(STATION_BASE_SWR1)) {
            station = STATION_BASE_SWR1 + getBoardingState().getValue();
        } else {
            if (station.contains(STATION_BASE_SWR4)) {
                station = STATION_BASE_SWR4 + getBoardingRegion().getUrlAddOn();
            }
        }
        return station;
    }

    @Override
    public String getMainChannelId() {
        // Both getters may store and track defaults as a side effect when nothing is saved yet.
        return station.getMainChannel(getBoardingState(), getBoardingRegion());
    }

    @Override
    public void storeBoardingState(final BoardingState state) {
        pref.edit().putString(KEY_STATE, state.getValue()).apply();
        TboApplication.getTracking().setBoardingState(state);
    }

    @Override
    public void storeBoardingRegion(final BoardingRegion region) {
        pref.edit().putString(KEY_REGION, region.getDisplayName()).apply();
    }
    //endregion

    //region REGION BOARDING
    @Override
    public BoardingState getBoardingState() {
        final String state = pref.getString(KEY_STATE, null);
        if (state != null) {
            return BoardingState.from(state);
        } else {
            // Reading with nothing stored saves the default, so only the first such read tracks
            // the fallback and later reads find a value.
            final BoardingState defState = BoardingState.getDefault();
            TrackingAnalytics.trackDefaultFallback(defState);
            storeBoardingState(defState);
            return defState;
        }
    }

    @Override
    public BoardingRegion getBoardingRegion() {
        final String region = pref.getString(KEY_REGION, null);
        if (region != null) {
            // Parsing the region depends on the current state, and getBoardingState may first
            // store its own default.
            return BoardingRegion.from(region, getBoardingState());
        } else {
            final BoardingRegion defRegion = BoardingRegion.getDefault(getBoardingState());
            TrackingAnalytics.trackDefaultFallback(defRegion);
            storeBoardingRegion(defRegion);
            return defRegion;
        }
    }

    @Override
    public boolean hasBoardingState() {
        return pref.getString(KEY_STATE, null) != null;
    }

    @Override
    public boolean hasBoardingRegion() {
        return pref.getString(KEY_REGION, null) != null;
    }
    //endregion

    //region REGION DATA STORAGE AND MANIPULATION

    private void store(final RegisterResponse response) {

        if (null != response.data) {
            final RegisterData data = response.data;
            Timber.d(false, "startRegister().onResponse().appId == %s", data.id);
            // Each value goes through its own editor and apply; the numeric id is saved as a
            // string so that isRegistered can test it.
            pref.edit().putString(KEY_APP_ID, String.valueOf(data.id)).apply();
            pref.edit().putLong("registeredAt", data.registeredAt).apply();
            pref.edit().putLong("updatedAt", data.updatedAt).apply();

            final StationName usedStationName;
            // The station name from the response is tried first, then the one derived from the
            // region state.
            if (StationName.fromResponse(response) != null) {
                usedStationName = StationName.fromResponse(response);
            } else {
                usedStationName = BoardingRegion.getStateFromResponse(response);
            }

            // When neither yields a name, the current station and its saved name stay as they
            // were.
            if (null != usedStationName) {
                this.station = new Station(usedStationName);
                pref.edit().putString(KEY_STATION_NAME, usedStationName.getIdValue()).apply();
            }
        }
        // Reached even when the response has no data, so onRegistered fires although no app id was
        // stored.
        TboApplication.getTracking().setStation(station.getStationEnum());
        if (callback != null)
            callback.onRegistered();
    }

    public ZonedDateTime getRegisteredAt() {
        // -1 marks a missing value; zero or any negative timestamp also gives null.
        final long registrationTimestamp = pref.getLong("registeredAt", -1);

        if (registrationTimestamp > 0) {
            return ZonedDateTime.ofInstant(Instant.ofEpochMilli(registrationTimestamp), ZoneId.systemDefault());
        }
        return null;
    }

    public ZonedDateTime getUpdatedAt() {
        final long updatedAt = pref.getLong("updatedAt", -1);
        if (updatedAt > 0) {
            return ZonedDateTime.ofInstant(Instant.ofEpochMilli(updatedAt), ZoneId.systemDefault());
        }
        return null;
    }

    private String getAppIdFromPref() {
        // Defaults to an empty string, so a missing key and a stored empty id both count as not
        // registered.
        return pref.getString(KEY_APP_ID, "");
    }

    @Deprecated
    public void clearAppId() {
        pref.edit().remove(KEY_APP_ID).apply();
    }
    //endregion

    //region REGION DATA CHECK

    @Override
    public boolean isRegistered() {
        return !getAppIdFromPref().equals("");
    }

    @Override
    public boolean isNotRegistered() {
        // The no-argument variant always notifies the no-app-id callback when unregistered; the
        // flag variant below does so only on request.
        if (!isRegistered()) {
            showAppIdDialog();
            return true;
        }
        return false;
    }

    @Override
    public boolean isNotRegistered(final boolean showDialog) {
        if (showDialog && !isRegistered()) {
            showAppIdDialog();
        }
        return !isRegistered();
    }

    private void showAppIdDialog() {
        if (null != appIdCallback) {
            appIdCallback.onNoAppId();
        }
    }

    @Override
    public String getAppId() {
        final String appId = getAppIdFromPref();
        // Only logs; callers still get the empty string and must handle it.
        if (TextUtils.isEmpty(appId)) {
            Timber.e(new RuntimeException("getAppId() will return empty value"));
        }
        return appId;
    }

    @Override
    public void clearAllData() {
        Timber.w("clearAllData() | only for testing purposes");
        // Wipes every key in this file, including boarding state, region and station name, but
        // leaves the in-memory station as it is; the next state or region read then stores
        // defaults again.
        pref.edit().clear().apply();
    }
    //endregion

    //region REGION OVERS'
    @Override
    public void setCallback(final RegisterDataService.RegisterCallback callback) {
        // RegisterDataService's retry listener sets itself here again before each new attempt, so
        // it keeps getting the results.
        this.callback = callback;
    }

    @Override
    public void onResponse(final Call<RegisterResponse> call, final Response<RegisterResponse> response) {
        // A non-success status or an empty body is reported as the server error for its status.
        if (response.isSuccessful() && response.body() != null) {
            Timber.d(false, "startRegister().onResponse()");
            store(response.body());
        } else {
            Timber.e("startRegister().onResponse() | ERROR |  %s", response);
            // The HTTP status code picks the server error reported, including for successful
            // responses whose body is null.
            if (callback != null)
                callback.onError(ServerErrorFactory.from(response.code()));
        }
    }

    @Override
    public void onFailure(final Call<RegisterResponse> call, final Throwable t) {
        Timber.e("startRegister().onFailure() | ERROR |  %s", t);
        // Transport failures are wrapped as a ConnectionError together with their cause.
        if (callback != null)
            callback.onError(new ConnectionError(t));
    }
    //endregion

    @Override
    public void setAppIdCallback(final RegisterDataService.NoAppIdCallback appIdCallback) {
        this.appIdCallback = appIdCallback;
    }

}
