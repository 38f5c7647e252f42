/*
 * Declares the stream-control requests for a Ybrid command: skipping, shifting playback by an
 * offset or to a time, returning to live, and switching channel or news. Every method returns a
 * SimpleCall of MetaApiResponse instead of a result, so the caller enqueues it with a callback;
 * YbridOperation does this and keeps the call while it runs.
 */
package de.cyvonor.swr3.player.meta.ybrid;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.cyvonor.swr3.player.cmds.other.YbridCommand;
import de.cyvonor.swr3.player.meta.MetaApiResponse;
import de.cyvonor.swr3.player.meta.YbridOrigin;

public interface YbridApi{

    public SimpleCall<MetaApiResponse> skip(@NonNull YbridCommand ybridCommand, @Nullable YbridOrigin origin);
    public SimpleCall<MetaApiResponse> shiftBack(@NonNull YbridCommand ybridCommand, @Nullable YbridOrigin origin);
    public SimpleCall<MetaApiResponse> shiftAhead(@NonNull YbridCommand ybridCommand, @Nullable YbridOrigin origin);
    /**
     * The three offset methods take a nullable millisecond amount, and shiftToTime takes a
     * nullable time named in epoch milliseconds.
     */
    public SimpleCall<MetaApiResponse> shiftOffsetAhead(@NonNull YbridCommand ybridCommand, @Nullable Long milliseconds, @Nullable YbridOrigin origin);
    public SimpleCall<MetaApiResponse> shiftOffsetBack(@NonNull YbridCommand ybridCommand, @Nullable Long milliseconds, @Nullable YbridOrigin origin);
    public SimpleCall<MetaApiResponse> shiftOffset(@NonNull YbridCommand ybridCommand, @Nullable Long milliseconds, @Nullable YbridOrigin origin);
    public SimpleCall<MetaApiResponse> shiftToTime(@NonNull YbridCommand ybridCommand, @Nullable Long epochMillis, @Nullable YbridOrigin origin);
    public SimpleCall<MetaApiResponse> shiftToLive(@NonNull YbridCommand ybridCommand, @Nullable YbridOrigin origin);
    /**
     * Channel and news switches require a non-null id string.
     */
    public SimpleCall<MetaApiResponse> switchToChannel(@NonNull YbridCommand ybridCommand, @NonNull String apiChannelId, @Nullable YbridOrigin origin);
    public SimpleCall<MetaApiResponse> switchToNews(@NonNull YbridCommand ybridCommand, @NonNull String newsId, @Nullable YbridOrigin origin);
}
