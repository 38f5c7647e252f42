/*
 * Sends single and bulk dislike requests through LikeApi and routes the answers back, acting as
 * the API callback itself. Each single dislike is keyed by its LikedSongItem in a map that holds
 * the caller's dislike and loading callbacks. onData and onError look the item up, drop the entry
 * and forward the result. A bulk depublish answers with a null item, which both handlers send to
 * the one stored depublishCallback instead.
 */
package de.cyvonor.swr3.download.api;

import de.cyvonor.swr3.download.DislikeCallback;
import de.cyvonor.swr3.download.persistence.LikedSongItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import timber.log.Timber;

@Singleton
public class DislikeRepository implements SimpleDislikeCallback<LikeApiResponse> {

    /**
     * Holds pending single dislikes. An entry lives from dislikeTrack until its response arrives,
     * and an item equal to one still pending replaces that item's callbacks.
     */
    private Map<LikedSongItem, DislikeQueueItem> dislikeQueue = new HashMap<>();

    private LikeApi likeApi;

    /**
     * Receives bulk depublish results, and each dislikeTracks call replaces it. A field is used
     * because those responses carry no item to look a callback up by.
     */
    DislikeCallback depublishCallback;

    @Inject
    public DislikeRepository(LikeApi likeApi) {
        this.likeApi = likeApi;
    }

    public void dislikeTrack(LikedSongItem likeItem, DislikeCallback dislikeCallback, Function0<Unit> loadingCallback) {
        // The entry is queued before the request is sent, so the handler finds it even if the API
        // answers at once.
        dislikeQueue.put(likeItem, new DislikeQueueItem(dislikeCallback, loadingCallback));
        likeApi.dislikeTrack(likeItem, this);
    }

    @Override
    public void onData(LikeApiResponse likeApiResponse, LikedSongItem likeItem) {

        if (likeItem == null) {
            // seems like it was a callback from depublishTracks()
            Timber.d(false, "onData - id == -1");
            Timber.d(false, "onData callback - %s", depublishCallback);
            if (depublishCallback != null) {
                depublishCallback.onDislikeSuccess(null, null);
            }
            return;
        }

        if (dislikeQueue.size() > 0){
            DislikeQueueItem queueItem = dislikeQueue.get(likeItem);

            if (queueItem != null){
                //remove from queue
                dislikeQueue.remove(likeItem);
                //forward
                queueItem.getDislikeCallback().onDislikeSuccess(likeApiResponse.getLikeData(), likeItem);
            }else {
                Timber.w (false, "No callback for likeId %s found", likeItem);
            }

        }else {
            Timber.w (false, "Empty dislikeQueue when onData is called!");
        }

    }

    @Override
    public void onError(de.cyvonor.swr3.ccc.errors.base.Error errorData, LikedSongItem likeItem, LikeResponseCode code, String message) {
        Timber.w("Dislike Failed - code: %s", code);
        // A null item marks a failed depublishTracks request, as in onData.
        if (likeItem == null) {
            if (depublishCallback != null) {
                depublishCallback.onDislikeFailed(null);
            }
            return;
        }
        DislikeQueueItem queueItem = dislikeQueue.get(likeItem);

        if (queueItem != null){
            //remove from queue
            dislikeQueue.remove(likeItem);
            //forward
            queueItem.getDislikeCallback().onDislikeFailed(likeItem.getLike().getTrack());
            // The loading callback runs only on this failure path, after the dislike callback.
            queueItem.getLoadingCallback().invoke();
        }else {
            Timber.w (false, "No callback for likeId %s found", likeItem);
        }
    }

    public void dislikeTracks(List<Long> trackIds, DislikeCallback depublishCallback) {
        this.depublishCallback = depublishCallback;
        String joinedIds = joinLikeIds(trackIds);
        likeApi.depublishTracks(joinedIds, this);
    }

    /**
     * Example: [3, 17] builds "3,17," and is then trimmed to "3,17". An empty list stays "" and is
     * sent as it is.
     */
    private String joinLikeIds(List<Long> trackIds) {
        // join ids with "," as divider
        String joinedIds = "";
        for (Long id : trackIds) {
            joinedIds = joinedIds
                    .concat(id.toString())
                    .concat(",");
        }
        // remove last "," from end of string
        if (!joinedIds.isEmpty()) {
            joinedIds =joinedIds.substring(0, joinedIds.length() - 1);
        }
        return joinedIds;
    }
}
