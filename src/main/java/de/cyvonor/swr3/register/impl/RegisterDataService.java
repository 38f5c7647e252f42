package de.cyvonor.swr3.register.impl;

import android.content.Context;

import de.cyvonor.swr3.ccc.api.SwrServiceProvider;
import de.cyvonor.swr3.ccc.errors.base.Error;
import de.cyvonor.swr3.ccc.errors.impl.ConnectionError;
import de.cyvonor.swr3.ccc.utils.NetworkUtils;
import de.cyvonor.swr3.content.ContentRepository;
import de.cyvonor.swr3.player.meta.stream.StreamApi;
import de.cyvonor.swr3.register.AppRegisterStorage;
import de.cyvonor.swr3.register.RegisterEndpoint;
import de.cyvonor.swr3.register.RegisterService;

import javax.inject.Inject;
import javax.inject.Singleton;

import retrofit2.Call;

import timber.log.Timber;

/**
 * This class handles all register related things - register on a backend error
 * check stores the user data - offers a API to get the data on a fast manner
 */
@Singleton
public class RegisterDataService implements RegisterEndpoint {

    /**
     * Shared with RegistrationStorage, which also serves as the Retrofit callback for register
     * calls.
     */
    private final AppRegisterStorage registerStorage;

    private final RegisterService service;
    private final Context context;
    private final ContentRepository contentRepository;
    private final StreamApi streamApi;

    @Inject
    RegisterDataService(final Context context, final AppRegisterStorage registerStorage, final SwrServiceProvider provider, final ContentRepository contentRepository, final StreamApi streamApi) {
        this.registerStorage = registerStorage;
        service = provider.getRegisterService();
        this.context = context;
        this.contentRepository = contentRepository;
        this.streamApi = streamApi;
    }

    /**
     * Try to automagically restore an app id. If not, try to achieve an app id.
     *
     * @param callback RegisterCallback gets invoked on error ore on success
     */
    public void startRegisterIfRequired(final RegisterCallback callback) {
        // Passing false checks the stored app id without triggering the no-app-id callback.
        if (registerStorage.isNotRegistered(false)) {
            if (NetworkUtils.hasNetwork(context)) {
                Timber.w("No App ID -  start register");
                startRegister(callback);
            } else {
                // Without a network no request is made and the caller gets a ConnectionError at
                // once.
                callback.onError(new ConnectionError(null));
            }
        } else {
            callback.onRegistered();
        }
    }

    /**
     * do a register due to changed region
     *
     * @param registerCallback callback on error / success
     */
    public void registerAfterRegionChange(final RegisterCallback registerCallback) {
        // The storage holds only one callback, so setting this one replaces any pending register
        // callback.
        registerStorage.setCallback(new RegisterCallback() {
            @Override
            public void onRegistered() {
                Timber.d(false, "Change Register success for %s",
                        registerStorage.getStationName());
                // The caller is notified before content is cleared and channels reload for the new
                // region.
                registerCallback.onRegistered();
                contentRepository.clearContent();
                streamApi.reloadChannels();
                streamApi.requestRefreshDueToRegionChange();
            }

            @Override
            public void onError(Error error) {
                registerCallback.onError(error);
            }
        });

        // This passes the existing app id, unlike the first register, which sends only the station
        // name.
        service.register(registerStorage.getStationName(), registerStorage.getAppId()).enqueue(registerStorage);
    }

    /**
     * try to automatically restore an app id
     */
    private void startRegister(final RegisterCallback registerCallback) {

        final Call<RegisterResponse> call = service.register(registerStorage.getStationName());

        registerStorage.setCallback(new RegisterCallback() {
            // Allows up to 3 retries after the first attempt, so 4 requests in total before giving
            // up.
            private static final int MAX_RETRIES = 3;
            private int retryCounter = 0;

            @Override
            public void onRegistered() {
                Timber.i(false, "User registered");
                registerCallback.onRegistered();
            }

            @Override
            public void onError(Error error) {

                if (retryCounter < MAX_RETRIES) {
                    Timber.w(false, "Register failed - %s# Retry", ++retryCounter);
                    // Re-registered because another register call may have replaced the storage
                    // callback in the meantime.
                    registerStorage.setCallback(this);
                    service.register(registerStorage.getStationName()).enqueue(registerStorage);
                } else {
                    // After the last retry all stored preferences are wiped before the error is
                    // forwarded.
                    registerStorage.clearAllData();
                    // just forward
                    registerCallback.onError(error);
                }
            }
        });

        call.enqueue(registerStorage);
    }

    /**
     * clears the stored registration data and registers again
     */
    public void clearRegisterAndTryAgain(final RegisterCallback callback) {
        // The stored data is wiped first, so startRegisterIfRequired always sees the app as
        // unregistered.
        registerStorage.clearAllData();
        startRegisterIfRequired(callback);
    }

    /**
     * callback for register success
     */
    public interface RegisterCallback {
        void onRegistered();

        void onError(Error error);
    }

    /**
     * callback if app id needed regain
     */
    public interface NoAppIdCallback {
        void onNoAppId();
    }
}
