/*
 * Adapts the base SimpleCallback to a TypeCallback: data is passed on together with the stored
 * request type, while errors are passed on without the type and without their ResponseCode.
 */
package de.cyvonor.swr3.content.api;

import de.cyvonor.swr3.ccc.errors.base.Error;
import de.cyvonor.swr3.content.pojo.ContentApiResponse;
import de.cyvonor.swr3.player.meta.ResponseCode;
import de.cyvonor.swr3.player.meta.ybrid.SimpleCallback;

import retrofit2.Call;

/**
 * A page request; its answer carries the page type it was made for.
 */
class ContentCall extends BaseContentCall<ContentApiResponse> {

    private final ContentApi.ContentRequestType type;

    ContentCall(Call<ContentApiResponse> wrapped, ContentApi contentApi, ContentApi.ContentRequestType type) {
        super(wrapped);
        this.type = type;
    }

    /**
     * This is an overload, not an override, so a call with a plain SimpleCallback still reaches
     * the base method and gets no type.
     */
    public void enqueue(TypeCallback<ContentApiResponse, ContentApi.ContentRequestType> callback) {
        enqueue(new SimpleCallback<ContentApiResponse>() {
            @Override
            public void onData(ContentApiResponse response) {
                callback.onData(response, type);
            }

            @Override
            public void onError(Error error, ResponseCode responseCode) {
                callback.onError(error);
            }
        });
    }
}
