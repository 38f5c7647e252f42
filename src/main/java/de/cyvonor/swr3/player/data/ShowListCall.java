/*
 * Bridges the Retrofit call for the show list to SimpleCall by translating HTTP results into
 * SimpleCallback calls. Success with a body delivers the parsed ShowListApiResponse. An empty body
 * yields GenericServerError with EMPTY_BODY. A failing status yields a status-based Error, and a
 * network failure yields ConnectionError, both with OTHER.
 */
package de.cyvonor.swr3.player.data;

import de.cyvonor.swr3.ccc.errors.base.Error;
import de.cyvonor.swr3.ccc.errors.impl.ConnectionError;
import de.cyvonor.swr3.ccc.errors.impl.server.GenericServerError;
import de.cyvonor.swr3.ccc.errors.impl.server.ServerErrorFactory;
import de.cyvonor.swr3.player.meta.ResponseCode;
import de.cyvonor.swr3.player.meta.ybrid.SimpleCall;
import de.cyvonor.swr3.player.meta.ybrid.SimpleCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class ShowListCall implements SimpleCall<ShowListApiResponse> {

    private final Call<ShowListApiResponse> wrapped;

    public ShowListCall(Call<ShowListApiResponse> wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    public SimpleCall<ShowListApiResponse> enqueue(SimpleCallback<ShowListApiResponse> callback) {
        wrapped.enqueue(new Callback<ShowListApiResponse>() {
            @Override
            public void onResponse(Call<ShowListApiResponse> call, Response<ShowListApiResponse> response) {
                // Status codes from 200 to 299 count as success here; a 404 or 500 falls to the
                // else branch.
                if (response.isSuccessful()) {
                    Timber.d(false, "onResponse() | %s", response);
                    if (response.body() != null) {
                        callback.onData(response.body());
                    } else {
                        Error e = new GenericServerError();
                        callback.onError(e, ResponseCode.EMPTY_BODY);
                    }
                } else {
                    Timber.w("response.isSuccessful() == false | %s", response);
                    Error e = ServerErrorFactory.from(response.code());
                    callback.onError(e, ResponseCode.OTHER);
                }
            }

            @Override
            public void onFailure(Call<ShowListApiResponse> call, Throwable t) {
                Timber.e("onFailure() | %s", t);
                Error e = new ConnectionError(t);
                callback.onError(e, ResponseCode.OTHER);
            }
        });
        return this;
    }

    /**
     * Returns a new, unexecuted copy of the wrapped Retrofit call rather than a ShowListCall, so a
     * caller who retries must wrap it again to keep this error mapping.
     */
    @Override
    public Call<ShowListApiResponse> clone() {
        return wrapped.clone();
    }
}
