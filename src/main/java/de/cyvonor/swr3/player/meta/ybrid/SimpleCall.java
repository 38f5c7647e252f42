package de.cyvonor.swr3.player.meta.ybrid;

import retrofit2.Call;

/**
 * A request that reports to a SimpleCallback.
 */
public interface SimpleCall<T> extends BasicCall {

    SimpleCall<T> enqueue(SimpleCallback<T> callback);

    /**
     * A retrofit Call runs only once, so sending the same request again needs a fresh one from
     * here.
     */
    Call<T> clone();
}
