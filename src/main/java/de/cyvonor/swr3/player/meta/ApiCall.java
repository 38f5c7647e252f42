/*
 * Wraps a Retrofit call for MetaApiResponse: execute, cancel, clone, request and timeout are
 * handed to it unchanged, and two asynchronous paths turn HTTP outcomes into app Error objects.
 * The SimpleCallback enqueue ends each outcome in exactly one onData or onError with a
 * ResponseCode, and tracks every failure. The deprecated Callback enqueue reports to the StreamApi
 * given at construction, then forwards the raw result to the Retrofit callback. Both paths pass
 * errors through the optional ErrorConverter; ybridOrigin feeds ServerErrorFactory for non-2xx
 * responses.
 */
package de.cyvonor.swr3.player.meta;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.cyvonor.swr3.ccc.errors.base.Error;
import de.cyvonor.swr3.ccc.errors.base.ErrorConverter;
import de.cyvonor.swr3.ccc.errors.impl.ConnectionError;
import de.cyvonor.swr3.ccc.errors.impl.server.GenericServerError;
import de.cyvonor.swr3.ccc.errors.impl.server.ServerErrorFactory;
import de.cyvonor.swr3.player.meta.stream.StreamApi;
import de.cyvonor.swr3.player.meta.ybrid.SimpleCall;
import de.cyvonor.swr3.player.meta.ybrid.SimpleCallback;
import de.cyvonor.swr3.tracking.TrackingAnalytics;

import java.io.IOException;

import okhttp3.Request;

import okio.Timeout;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.internal.EverythingIsNonNull;

import timber.log.Timber;

public class ApiCall implements Call<MetaApiResponse>, SimpleCall<MetaApiResponse> {

	private final Call<MetaApiResponse> wrapped;
	private final StreamApi streamApi;
	private final ApiCallType type;
	private final ErrorConverter errorConverter;
	/**
	 * Null when built through the four-argument constructor.
	 */
	private final YbridOrigin ybridOrigin;

	/**
	 * Wraps a retrofit call.
	 * @param wrapped the call all requests are delegated to
	 * @param caller informed about data and errors by the deprecated enqueue
	 */
	ApiCall(Call<MetaApiResponse> wrapped, @NonNull StreamApi caller, ApiCallType requestType, @Nullable ErrorConverter errorConverter) {
		this.wrapped = wrapped;
		this.streamApi = caller;
		this.type = requestType;
		this.errorConverter = errorConverter;
		ybridOrigin = null;
		Timber.v(false, "ctor()");
	}

	ApiCall(Call<MetaApiResponse> wrapped, @NonNull StreamApi caller, ApiCallType requestType, @Nullable ErrorConverter errorConverter, YbridOrigin ybridOrigin) {
		this.wrapped = wrapped;
		this.streamApi = caller;
		this.type = requestType;
		this.errorConverter = errorConverter;
		this.ybridOrigin = ybridOrigin;
		Timber.v(false, "ctor()");
	}

	public ApiCallType getType() {
		return type;
	}

	@NonNull
	@Override
	public String toString() {
		// Yields, for example, "YbridApiCall.Ybrid" for the subclass, since getSimpleName reports
		// the runtime class.
		return this.getClass().getSimpleName() + "." + this.getType().name();
	}

	@Override
	public Response<MetaApiResponse> execute() throws IOException {
		Timber.v(false, "execute()");
		// The synchronous path skips error mapping, tracking and the StreamApi entirely.
		return this.wrapped.execute();
	}

	/**
	 * Enqueues the wrapped call and passes either the response body or an error
	 * to the given callback. An empty body is reported as `ResponseCode.EMPTY_BODY`,
	 * a 400 response as `ResponseCode.RC_400` and any other failure as
	 * `ResponseCode.OTHER`. Errors go through the error converter, if one is set.
	 */
	@Override
	public SimpleCall<MetaApiResponse> enqueue(SimpleCallback<MetaApiResponse> simpleCallback) {
		Timber.v(false, "enqueue() | %s", this);
		wrapped.enqueue(new Callback<MetaApiResponse>() {

			@EverythingIsNonNull
			@Override
			public void onResponse(Call<MetaApiResponse> call, Response<MetaApiResponse> response) {
				// Successful means an HTTP code from 200 to 299.
				if (response.isSuccessful()) {
					Timber.d(false, "onResponse() | %s", response);
					// A 2xx response can still lack a body, for example a 204 for which Retrofit
					// yields null; that case becomes EMPTY_BODY rather than onData.
					if (response.body() != null) {
						simpleCallback.onData(response.body());
					} else {
						Error error = new GenericServerError();
						Error errorHandled = errorConverter != null ? errorConverter.onError(error) : error;
						TrackingAnalytics.trackApiError(type.name());
						simpleCallback.onError(errorHandled, ResponseCode.EMPTY_BODY);
					}
				} else {
					Timber.w("response.isSuccessful() == false | %s", response);
					TrackingAnalytics.trackApiError(type.name(), response.code());
					Error error = ServerErrorFactory.from(response.code(), ybridOrigin);
					Error errorHandled = errorConverter != null ? errorConverter.onError(error) : error;
					// A 400 maps to RC_400; every other non-2xx code, such as 404 or 500, maps to
					// OTHER.
					simpleCallback.onError(errorHandled, response.code() == 400 ? ResponseCode.RC_400 : ResponseCode.OTHER);
				}
			}

			@EverythingIsNonNull
			@Override
			public void onFailure(Call<MetaApiResponse> call, Throwable t) {
				TrackingAnalytics.trackApiError(type.name(), t);
				Timber.e("onFailure() | %s", t);
				Error error = new ConnectionError(t);
				Error errorHandled = errorConverter != null ? errorConverter.onError(error) : error;
				simpleCallback.onError(errorHandled, ResponseCode.OTHER);
			}
		});
		// Returns at once; the callback fires later on the executor Retrofit delivers callbacks
		// on.
		return this;
	}

	@Override
	@Deprecated
	public void enqueue(Callback<MetaApiResponse> callback) {
		wrapped.enqueue(new Callback<MetaApiResponse>() {
			@Override
			public void onResponse(Call<MetaApiResponse> call, Response<MetaApiResponse> response) {
				// Non-2xx responses are not reported to streamApi on this path and are not
				// tracked; they only reach the forwarded callback.
				if (response.isSuccessful()) {
					if (response.body() != null) {
						Timber.v(false, "onResponse() - informing parent API");
						streamApi.onData(response.body());
					} else {
						Error error = new ConnectionError(new Exception("Empty content, but 200 response code. Check API"));
						Timber.v(false, "onError() - informing parent API");
						Error errorHandled = errorConverter != null ? errorConverter.onError(error) : error;
						streamApi.onError(errorHandled, ResponseCode.EMPTY_BODY);
					}
				}
				// Runs after the streamApi notification for every response, successful or not.
				callback.onResponse(call, response);
			}

			@Override
			public void onFailure(Call<MetaApiResponse> call, Throwable t) {
				Timber.e(t);
				Error error = new ConnectionError(t);
				Error errorHandled = errorConverter != null ? errorConverter.onError(error) : error;
				streamApi.onError(errorHandled, ResponseCode.OTHER);
				// The Retrofit callback is notified after streamApi, on failure as well.
				callback.onFailure(call, t);
			}
		});
	}

	@Override
	public boolean isExecuted() {
		return wrapped.isExecuted();
	}

	@Override
	public void cancel() {
		wrapped.cancel();
	}

	@Override
	public boolean isCanceled() {
		return wrapped.isCanceled();
	}

	@NonNull
	@Override
	public Call<MetaApiResponse> clone() {
		// Returns a clone of the wrapped call, not an ApiCall, so enqueueing the clone bypasses
		// all mapping and reporting above.
		return wrapped.clone();
	}

	@NonNull
	@Override
	public Request request() {
		return wrapped.request();
	}

	@NonNull
	@Override
	public Timeout timeout() {
		return wrapped.timeout();
	}
}
