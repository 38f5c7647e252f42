/*
 * Enqueues the wrapped Retrofit call and sorts each outcome. A 2xx response with a body goes to
 * onData. A 2xx response with an empty body, a non-2xx status and a transport failure each go to
 * onError with their own Error and ResponseCode, after a report to TrackingAnalytics tagged with
 * the runtime subclass name.
 */
package de.cyvonor.swr3.content.api;

import de.cyvonor.swr3.ccc.errors.base.Error;
import de.cyvonor.swr3.ccc.errors.impl.ConnectionError;
import de.cyvonor.swr3.ccc.errors.impl.server.GenericServerError;
import de.cyvonor.swr3.ccc.errors.impl.server.ServerErrorFactory;
import de.cyvonor.swr3.player.meta.ResponseCode;
import de.cyvonor.swr3.player.meta.ybrid.SimpleCallback;
import de.cyvonor.swr3.tracking.TrackingAnalytics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Runs a content request and hands the body, or an Error, to a SimpleCallback, in the way the
 * meta API's ApiCall does.
 */
abstract class BaseContentCall<T> {

    private final Call<T> wrapped;

    BaseContentCall(Call<T> wrapped) {
        this.wrapped = wrapped;
    }

    public void enqueue(SimpleCallback<T> callback) {
        // Taken from the runtime class, so a ContentBlockCall is reported as ContentBlockCall.
        final String source = getClass().getSimpleName();
        // Retrofit lets a Call be enqueued only once, so a second enqueue on the same object
        // throws.
        wrapped.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                if (response.isSuccessful() && response.body() != null) {
                    callback.onData(response.body());
                } else if (response.isSuccessful()) {
                    TrackingAnalytics.trackApiError(source);
                    callback.onError(new GenericServerError(), ResponseCode.EMPTY_BODY);
                } else {
                    Timber.w("response.isSuccessful() == false | %s", response);
                    TrackingAnalytics.trackApiError(source, response.code());
                    Error error = ServerErrorFactory.from(response.code());
                    // Example: a 400 gives RC_400, while a 404 or 500 gives OTHER; the Error
                    // itself always comes from ServerErrorFactory.
                    callback.onError(error, response.code() == 400 ? ResponseCode.RC_400 : ResponseCode.OTHER);
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                Timber.e("onFailure() | %s", t);
                TrackingAnalytics.trackApiError(source, t);
                callback.onError(new ConnectionError(t), ResponseCode.OTHER);
            }
        });
    }
}
