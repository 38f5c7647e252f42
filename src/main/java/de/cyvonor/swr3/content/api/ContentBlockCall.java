/*
 * Content-block request wrapper that adds nothing to BaseContentCall beyond fixing its response
 * type.
 */
package de.cyvonor.swr3.content.api;

import de.cyvonor.swr3.content.pojo.ContentBlockApiResponse;

import retrofit2.Call;

class ContentBlockCall extends BaseContentCall<ContentBlockApiResponse> {

    ContentBlockCall(Call<ContentBlockApiResponse> wrapped) {
        super(wrapped);
    }
}
