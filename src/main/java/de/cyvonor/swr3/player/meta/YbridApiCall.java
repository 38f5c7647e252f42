package de.cyvonor.swr3.player.meta;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.cyvonor.swr3.ccc.errors.base.ErrorConverter;
import de.cyvonor.swr3.player.meta.stream.StreamApi;

import retrofit2.Call;

/**
 * An ApiCall whose type is always Ybrid and which carries a Ybrid origin for mapping server error
 * codes.
 */
public class YbridApiCall extends ApiCall {
	/**
	 * Wraps a retrofit call of type {@link ApiCallType#Ybrid}.
	 *
	 * @param parentStreamApi informed about data and errors by the deprecated enqueue
	 * @param nativeCall      the call all requests are delegated to
	 */
	public YbridApiCall(@NonNull StreamApi parentStreamApi, Call<MetaApiResponse> nativeCall, @Nullable ErrorConverter errorConverter, YbridOrigin ybridOrigin) {
		super(nativeCall, parentStreamApi, ApiCallType.Ybrid, errorConverter, ybridOrigin);
	}
}
