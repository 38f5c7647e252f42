/*
 * Sends content requests for the news and radio pages, single blocks, collections and news
 * playlists through the content service taken from the service provider. Each Retrofit call is
 * wrapped in its own call object and enqueued with the caller's callback. Every request first
 * checks registration and passes the stored app id as the appId query parameter, so the register
 * storage must hold an id before any request can go out.
 */
package de.cyvonor.swr3.content.api;

import de.cyvonor.swr3.ccc.api.SwrServiceProvider;
import de.cyvonor.swr3.content.newsplaylist.NewsPlaylistApiResponse;
import de.cyvonor.swr3.content.pojo.ContentApiResponse;
import de.cyvonor.swr3.content.pojo.ContentBlockApiResponse;
import de.cyvonor.swr3.content.pojo.ContentCollectionApiResponse;
import de.cyvonor.swr3.player.meta.ybrid.SimpleCallback;
import de.cyvonor.swr3.register.AppRegisterStorage;

import javax.inject.Inject;
import javax.inject.Singleton;

import retrofit2.Call;

@Singleton
public class ContentApi {
    /**
     * Fetched once in the constructor; all requests share this service instance.
     */
    private ContentService contentService;
    private AppRegisterStorage appRegisterStorage;

    @Inject
    ContentApi(AppRegisterStorage appRegisterStorage, SwrServiceProvider serviceProvider) {
        contentService = serviceProvider.getContentService();
        this.appRegisterStorage = appRegisterStorage;
    }


    public void requestContentUpdate(ContentRequestType contentRequestType,
                                     TypeCallback<ContentApiResponse, ContentRequestType> callback,
                                     boolean force) {
        // An unregistered app sends no request and gets no callback, neither success nor failure,
        // so callers must not wait on one.
        if (appRegisterStorage.isNotRegistered()) {
            return;
        }
        switch (contentRequestType) {
            case NEWS:
                // force picks the Refresh variant, which sends Cache-Control: no-cache on the same
                // path.
                Call<ContentApiResponse> newsCall = force ? contentService.getNewsContentRefresh(
                        appRegisterStorage.getAppId()) :
                        contentService.getNewsContent(appRegisterStorage.getAppId());
                new ContentCall(newsCall, this, contentRequestType).enqueue(callback);
                break;
            case RADIO:
                Call<ContentApiResponse> radioCall = force ? contentService.getRadioContentRefresh(
                        appRegisterStorage.getAppId()) :
                        contentService.getRadioContent(appRegisterStorage.getAppId());
                new ContentCall(radioCall, this, contentRequestType).enqueue(callback);
                break;
            // Only NEWS and RADIO exist, so this branch does nothing.
            default:
        }
    }

    public void requestContentBlock(long contentId, SimpleCallback<ContentBlockApiResponse> callback) {
        if (appRegisterStorage.isNotRegistered()) {
            return;
        }

        // The numeric id becomes a path segment, so id 42 requests v2/content/block/id/42.
        new ContentBlockCall(contentService.getContentBlock(String.valueOf(contentId), appRegisterStorage.getAppId())).enqueue(callback);
    }

    public void requestContentCollection(long contentCollectionId, SimpleCallback<ContentCollectionApiResponse> callback) {
        if (appRegisterStorage.isNotRegistered()) {
            return;
        }

        new ContentCollectionCall(contentService.getContentCollection(String.valueOf(contentCollectionId), appRegisterStorage.getAppId())).enqueue(callback);
    }

    public void requestNewsPlaylist(String newsPlaylistId, SimpleCallback<NewsPlaylistApiResponse> callback) {
        if (appRegisterStorage.isNotRegistered()) {
            return;
        }

        // Unlike the block and collection ids, the playlist id is passed through as a string.
        new NewsPlaylistCall(contentService.getNewsPlaylist(newsPlaylistId, appRegisterStorage.getAppId())).enqueue(callback);
    }

    public enum ContentRequestType {
        NEWS,
        RADIO
    }
}
