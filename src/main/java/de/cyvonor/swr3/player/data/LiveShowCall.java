/*
 * Wraps a Retrofit call for live show data as a SimpleCall and folds Retrofit's two callback paths
 * into one SimpleCallback. enqueue starts the request. A 2xx reply with a body reaches onData, and
 * every other outcome reaches onError with an Error and a ResponseCode.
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

public class LiveShowCall implements SimpleCall<LiveShowApiResponse>{

    private final Call<LiveShowApiResponse> wrapped;

    public LiveShowCall(Call<LiveShowApiResponse> wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    public SimpleCall<LiveShowApiResponse> enqueue(SimpleCallback<LiveShowApiResponse> callback) {
        wrapped.enqueue(new Callback<LiveShowApiResponse>() {
            @Override
            public void onResponse(Call<LiveShowApiResponse> call, Response<LiveShowApiResponse> response) {
                if (response.isSuccessful()) {
                    Timber.d(false, "onResponse() | %s", response);
                    // A 2xx reply may still carry no body, as with status 204, so it is reported
                    // as EMPTY_BODY instead of handing null to onData.
                    if (response.body() != null) {
                        callback.onData(response.body());
                    } else {
                        Error e = new GenericServerError();
                        callback.onError(e, ResponseCode.EMPTY_BODY);
                    }
                } else {
                    Timber.w("response.isSuccessful() == false | %s", response);
                    // Non-2xx statuses such as 404 or 503 get an Error that the factory picks from
                    // the status code, but the ResponseCode passed on is OTHER in every such case.
                    Error e = ServerErrorFactory.from(response.code());
                    callback.onError(e, ResponseCode.OTHER);
                }
            }

            @Override
            public void onFailure(Call<LiveShowApiResponse> call, Throwable t) {
                Timber.e("onFailure() | %s", t);
                Error e = new ConnectionError(t);
                callback.onError(e, ResponseCode.OTHER);
            }
        });
        return this;
    }

    @Override
    public Call<LiveShowApiResponse> clone() {
        return wrapped.clone();
    }
}
