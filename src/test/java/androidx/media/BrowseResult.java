package androidx.media;

/** A result as MediaBrowserServiceCompat hands it to onLoadChildren; it keeps what the service sends. */
public class BrowseResult<T> extends MediaBrowserServiceCompat.Result<T> {
    public T sent;

    public BrowseResult() {
        // The string only labels the result.
        super("test");
    }

    /**
     * onResultSent is package-private in Result, so this class has to live in androidx.media.
     */
    @Override
    void onResultSent(T result) {
        sent = result;
    }
}
