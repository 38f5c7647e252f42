/*
 * Collection request wrapper; it only fixes BaseContentCall's response type to
 * ContentCollectionApiResponse.
 */
package de.cyvonor.swr3.content.api;

import de.cyvonor.swr3.content.pojo.ContentCollectionApiResponse;

import retrofit2.Call;

class ContentCollectionCall extends BaseContentCall<ContentCollectionApiResponse> {

    ContentCollectionCall(Call<ContentCollectionApiResponse> wrapped) {
        super(wrapped);
    }
}
