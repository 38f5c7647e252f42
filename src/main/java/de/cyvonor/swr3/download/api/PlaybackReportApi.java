/*
 * Posts playback reports for a registered app. The report list becomes an array body sent with the
 * stored app id. The resulting call is wrapped in a PlaybackReportCall and queued with the
 * original list and the callback.
 */
package de.cyvonor.swr3.download.api;

import de.cyvonor.swr3.ccc.api.SwrServiceProvider;
import de.cyvonor.swr3.register.AppRegisterStorage;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import retrofit2.Call;

@Singleton
public class PlaybackReportApi {

    private AppRegisterStorage appRegisterStorage;
    private PlaybackReportService reportService;

    @Inject
    PlaybackReportApi(AppRegisterStorage appRegisterStorage, SwrServiceProvider swrServiceProvider) {
        this.reportService = swrServiceProvider.getReportService();
        this.appRegisterStorage = appRegisterStorage;
    }

    public void reportTrack(List<PlaybackReport> report, SimpleReportCallback<Void> callback){

        // return if the app is not registered yet
        if (appRegisterStorage.isNotRegistered()){
            // In this case nothing is sent and the callback is never called.
            return;
        }

        Call<Void> rawCall = reportService.reportPlayback(appRegisterStorage.getAppId(), report.toArray(new PlaybackReport[0]));

        new PlaybackReportCall(rawCall).enqueue(report, callback);
    }
}
