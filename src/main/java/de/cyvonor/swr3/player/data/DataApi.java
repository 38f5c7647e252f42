package de.cyvonor.swr3.player.data;

import de.cyvonor.android.impl.DayTimeUtils;
import de.cyvonor.swr3.ccc.api.SwrServiceProvider;
import de.cyvonor.swr3.interfaces.api.DataService;
import de.cyvonor.swr3.player.meta.ybrid.SimpleCallback;
import de.cyvonor.swr3.register.AppRegisterStorage;

import java.util.Date;

import javax.inject.Inject;

/**
 * Requests the playlist and show data of the player screens. Like the other APIs it sends nothing
 * while the app is not registered, and the callback is then not called.
 */
public class DataApi {
    private final AppRegisterStorage appRegisterStorage;
    private final DataService dataService;

    /**
     * The data service is fetched once here and kept for every later request.
     */
    @Inject
    public DataApi(AppRegisterStorage appRegisterStorage, SwrServiceProvider serviceProvider) {
        this.appRegisterStorage = appRegisterStorage;
        this.dataService = serviceProvider.getDataService();
    }

    public void requestOverlayPlaylist(SimpleCallback<OverlayPlaylistData> callback) {
        // The app id is needed for every request, so nothing is sent without registration.
        if (appRegisterStorage.isNotRegistered()) {
            return;
        }
        // The app id is read anew on each request, so a new registration applies from the next
        // call on.
        new OverlayPlaylistCall(dataService.getOverlayPlaylist(appRegisterStorage.getAppId())).enqueue(callback);
    }

    /**
     * The shows of the day the given date falls on.
     */
    public void requestShowList(Date day, SimpleCallback<ShowListApiResponse> callback) {
        if (appRegisterStorage.isNotRegistered()) {
            return;
        }
        // The server gets the day as the string DayTimeUtils formats, together with the app id.
        new ShowListCall(dataService.getShowList(DayTimeUtils.formatTimeForShowListCall(day), appRegisterStorage.getAppId())).enqueue(callback);
    }

    public void requestLiveShow(SimpleCallback<LiveShowApiResponse> callback) {
        if (appRegisterStorage.isNotRegistered()) {
            return;
        }
        new LiveShowCall(dataService.getLiveShow(appRegisterStorage.getAppId())).enqueue(callback);
    }
}
