/*
 * Ties the shared content call wrapper to the news playlist response; it adds no behaviour.
 */
package de.cyvonor.swr3.content.api;

import de.cyvonor.swr3.content.newsplaylist.NewsPlaylistApiResponse;

import retrofit2.Call;

class NewsPlaylistCall extends BaseContentCall<NewsPlaylistApiResponse> {

    NewsPlaylistCall(Call<NewsPlaylistApiResponse> wrapped) {
        super(wrapped);
    }
}
