/*
 * Extends Retrofit's Callback of RegisterResponse, so an implementation can be handed straight to
 * Call.enqueue. It then receives onResponse or onFailure for a registration call. Beyond that, it
 * offers getters and setters for the stored registration, plus two callbacks set from outside.
 */
package de.cyvonor.swr3.register;

import de.cyvonor.swr3.entry.boarding.BoardingRegion;
import de.cyvonor.swr3.entry.boarding.BoardingState;
import de.cyvonor.swr3.register.impl.RegisterDataService;
import de.cyvonor.swr3.register.impl.RegisterResponse;
import de.cyvonor.swr3.register.impl.Station;

import retrofit2.Callback;

/**
 * Stores the app registration (app id, station, boarding state and region) and receives the
 * register responses.
 */
public interface AppRegisterStorage extends Callback<RegisterResponse> {

    Station getStation();

    String getStationName();

    String getMainChannelId();

    void storeBoardingState(BoardingState state);

    void storeBoardingRegion(BoardingRegion region);

    BoardingState getBoardingState();

    BoardingRegion getBoardingRegion();

    boolean hasBoardingState();

    boolean hasBoardingRegion();

    boolean isRegistered();

    boolean isNotRegistered();

    /**
     * An overload of isNotRegistered that takes a flag named showDialog.
     */
    boolean isNotRegistered(boolean showDialog);

    String getAppId();

    void clearAllData();

    void setCallback(RegisterDataService.RegisterCallback callback);

    void setAppIdCallback(RegisterDataService.NoAppIdCallback appIdCallback);
}
