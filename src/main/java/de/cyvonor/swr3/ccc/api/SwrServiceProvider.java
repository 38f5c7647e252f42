package de.cyvonor.swr3.ccc.api;

import de.cyvonor.swr3.content.api.ContentService;
import de.cyvonor.swr3.download.api.PlaybackReportService;
import de.cyvonor.swr3.interfaces.api.DataService;
import de.cyvonor.swr3.interfaces.api.StreamingMetaService;
import de.cyvonor.swr3.player.meta.ybrid.YbridApiExternal;
import de.cyvonor.swr3.register.RegisterService;
import de.cyvonor.swr3.widget.studiomail.api.StudioMailService;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Hands out the Retrofit services of the app API, all on the one RetrofitService client.
 */
@Singleton
public class SwrServiceProvider {

    /**
     * The one shared client: every service below gets the same base URL, cache, interceptors and
     * main-thread callbacks.
     */
    private final RetrofitService retrofitService;

    @Inject
    SwrServiceProvider(final RetrofitService retrofitService) {
        this.retrofitService = retrofitService;
    }

    /**
     * Any other Retrofit interface of the app API.
     */
    public <T> T getService(final Class<T> service) {
        // Nothing is cached here. Each call returns a new proxy on that client, so calling a
        // getter twice gives two proxies with the same behaviour.
        return retrofitService.create(service);
    }

    public RegisterService getRegisterService() {
        return getService(RegisterService.class);
    }

    public ContentService getContentService() {
        return getService(ContentService.class);
    }

    public StreamingMetaService getMetaService() {
        return getService(StreamingMetaService.class);
    }

    public DataService getDataService() {
        return getService(DataService.class);
    }

    /**
     * The ybrid stream control; its calls take the app id as an argument.
     */
    public YbridApiExternal getYbridWithoutAppId() {
        return getService(YbridApiExternal.class);
    }

    public PlaybackReportService getReportService() {
        return getService(PlaybackReportService.class);
    }

    public StudioMailService getStudioMailService() {
        return getService(StudioMailService.class);
    }
}
