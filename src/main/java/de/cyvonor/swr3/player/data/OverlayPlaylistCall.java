/*
 * Adapts the Retrofit call that loads the overlay playlist to SimpleCall, so callers see either
 * data or an error, and only through SimpleCallback. The request runs asynchronously once enqueue
 * is called. The result falls into one of three cases: data, an empty body, or a server or
 * connection error.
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

public class OverlayPlaylistCall implements SimpleCall<OverlayPlaylistData>{

    private final Call<OverlayPlaylistData> wrapped;

    public OverlayPlaylistCall(Call<OverlayPlaylistData> wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    public SimpleCall<OverlayPlaylistData> enqueue(SimpleCallback<OverlayPlaylistData> callback) {
        // A Retrofit call can be enqueued only once, so enqueuing this wrapper a second time
        // throws, and a retry has to go through clone.
        wrapped.enqueue(new Callback<OverlayPlaylistData>() {
            @Override
            public void onResponse(Call<OverlayPlaylistData> call, Response<OverlayPlaylistData> response) {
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

            // Reached when no usable HTTP response arrives, for example when the network is down;
            // the throwable is kept inside a ConnectionError for the callback.
            @Override
            public void onFailure(Call<OverlayPlaylistData> call, Throwable t) {
                Timber.e("onFailure() | %s", t);
                Error e = new ConnectionError(t);
                callback.onError(e, ResponseCode.OTHER);
            }
        });
        // Returning the wrapper itself lets callers keep a handle after enqueuing.
        return this;
    }

    @Override
    public Call<OverlayPlaylistData> clone() {
        return wrapped.clone();
    }
}
