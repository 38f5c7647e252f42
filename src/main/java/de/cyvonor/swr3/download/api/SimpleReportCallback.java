package de.cyvonor.swr3.download.api;

import de.cyvonor.swr3.ccc.errors.base.Error;

import java.util.List;

/**
 * Result of sending playback reports; a failure hands back the reports that were not delivered.
 */
public interface SimpleReportCallback<T> {
    void onData(T data);
    /**
     * unsentReports is the same list that was passed to PlaybackReportCall.enqueue.
     */
    void onError(Error error, List<PlaybackReport> unsentReports);
}
