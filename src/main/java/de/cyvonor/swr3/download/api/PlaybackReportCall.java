/*
 * Sends a batch of playback reports through one Retrofit call and turns the outcome into a
 * SimpleReportCallback result. On failure, the same list is handed back so the caller can store
 * it.
 */
package de.cyvonor.swr3.download.api;

import de.cyvonor.swr3.ccc.errors.impl.ConnectionError;
import de.cyvonor.swr3.ccc.errors.impl.server.ServerErrorFactory;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Wraps the Retrofit report call; a successful status has no body and counts as delivered.
 */
public class PlaybackReportCall {

    /**
     * A Retrofit Call runs only once, so each instance serves a single enqueue.
     */
    private final Call<Void> wrapped;

    public PlaybackReportCall(Call<Void> wrapped) {
        this.wrapped = wrapped;
    }

    public void enqueue(final List<PlaybackReport> reports, final SimpleReportCallback<Void> callback) {
        wrapped.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    callback.onData(null);
                } else {
                    Timber.w("response.isSuccessful() == false | %s", response);
                    // An HTTP error status becomes a server error chosen by its code.
                    callback.onError(ServerErrorFactory.from(response.code()), reports);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Timber.e("onFailure() | %s", t);
                // No response at all, such as no network or a timeout, becomes a ConnectionError.
                callback.onError(new ConnectionError(t), reports);
            }
        });
    }
}
