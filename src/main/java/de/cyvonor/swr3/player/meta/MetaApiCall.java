/*
 * Wraps a Retrofit meta call as an ApiCall of type Meta and keeps the kind of session query it
 * serves, which toString() appends after the base description.
 */
package de.cyvonor.swr3.player.meta;

import androidx.annotation.NonNull;

import de.cyvonor.swr3.player.meta.stream.StreamApi;
import de.cyvonor.swr3.player.meta.stream.StreamingSessionType;

import retrofit2.Call;

/**
 * An ApiCall of type {@link ApiCallType#Meta}, made for one kind of session query.
 */
public class MetaApiCall extends ApiCall {
	private final StreamingSessionType sessionType;

	public MetaApiCall(Call<MetaApiResponse> nativeCall, @NonNull StreamApi parentStreamApi, StreamingSessionType sessionType) {
		super(nativeCall, parentStreamApi, ApiCallType.Meta, null);
		this.sessionType = sessionType;
	}

	@NonNull
	@Override
	public String toString() {
		return super.toString() + "." + sessionType;
	}
}
