package de.cyvonor.swr3.player;

import android.content.Context;

import androidx.lifecycle.Observer;

import de.cyvonor.swr3.content.AudioItem;
import de.cyvonor.swr3.download.api.LikedTrackData;
import de.cyvonor.swr3.download.api.NetworkConnectivity;
import de.cyvonor.swr3.download.api.PlaybackReport;
import de.cyvonor.swr3.download.api.PlaybackReportRepository;
import de.cyvonor.swr3.download.network.NetworkServiceManager;

import java.util.Date;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import timber.log.Timber;

/**
 * Single app-wide instance that turns the track player's play and track changes into playback
 * reports, one per listened stretch of a track.
 */
@Singleton
public class PlaybackReportHandler {

    private final Context context;
    private final NetworkServiceManager networkServiceManager;
    private final PlaybackReportRepository reportRepository;

    private final Observer<Boolean> onPlayingChangedObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean playing) {
            // A start while already playing replaces the stored start time and drops the earlier
            // stretch.
            Timber.d(true, "onPlayingChanged for player %s", trackUrlPlayer);
            // If the player starts playing, save the current timestamp
            if (playing) {
                currentTrackStart = new Date(System.currentTimeMillis());
            }
            else {
                // If the player has been paused/ stopped after playing, we want to report it to the backend
                if (currentTrack != null && currentTrackStart != null) {
                    // Passing null ends the stretch, and the next report needs a new start from a
                    // play event.
                    triggerReport(null);
                }
            }
        }
    };

    private final Observer<AudioItem> onAudioItemChangedObserver = new Observer<AudioItem>() {
        @Override
        public void onChanged(AudioItem audioItem) {
            Timber.d(true, "currentTrack set to %s", audioItem);

            // If the playlist skips to the next track and a current playback report was running
            if (currentTrack != null && currentTrackStart != null) {
                // On a track change the new track's start is the current time, so the previous
                // stretch is reported and timing continues without a play event.
                triggerReport(new Date(System.currentTimeMillis()));
            }
            // The cast assumes every item from the track player is LikedTrackData, otherwise a
            // ClassCastException is thrown.
            currentTrack = (LikedTrackData) audioItem;
        }
    };

    private LikedTrackData currentTrack;
    private Date currentTrackStart;
    private TrackUrlPlayer trackUrlPlayer;

    @Inject
    public PlaybackReportHandler(Context context,
                                 PlayerHandler playerHandler,
                                 PlaybackReportRepository reportRepository) {

        this.context = context;
        this.reportRepository = reportRepository;
        // This manager is used only to tell mobile from other connections, so its callback does
        // nothing.
        this.networkServiceManager = new NetworkServiceManager(context, () -> {});

        // Observe every time the current player changes
        playerHandler.getCurrentPlayerLiveData().observeForever(player -> {
            // If the new player is a track player, we want to register an observer
            if (player.getType() == PlayerType.TRACK) {
                Timber.d(true, "Observers added");
                trackUrlPlayer = (TrackUrlPlayer) player;
                // These observers are never removed when a new track player replaces an earlier
                // one, only on a switch to a non-track player.
                trackUrlPlayer.getIsPlayingAudio().observeForever(onPlayingChangedObserver);
                trackUrlPlayer.getAudioItemData().observeForever(onAudioItemChangedObserver);
            }
            else {
                // Otherwise remove the observer for the old player
                Timber.d(true, "Observers removed");
                if (trackUrlPlayer != null) {
                    trackUrlPlayer.getIsPlayingAudio().removeObserver(onPlayingChangedObserver);
                    trackUrlPlayer.getAudioItemData().removeObserver(onAudioItemChangedObserver);
                }
                // Leaving track playback drops the running stretch without reporting it.
                trackUrlPlayer = null;
                currentTrack = null;
                currentTrackStart = null;
            }
        });
    }

    /**
     * Requires currentTrack and currentTrackStart to be non-null; both callers check this.
     */
    void triggerReport(Date nextTrackStart) {
        Timber.d(true, "track %s - trackStart %s", currentTrack, currentTrackStart);
        // Whole seconds, truncated. A start 95 400 ms ago gives 95.
        int duration = (int) ((System.currentTimeMillis()-currentTrackStart.getTime()) / 1000);

        // Any connection that is not mobile is reported as WIFI.
        PlaybackReport report = new PlaybackReport(currentTrack.getId(), currentTrackStart.getTime(), duration, networkServiceManager.isConnectedToMobile() ? NetworkConnectivity.MOBILE : NetworkConnectivity.WIFI);

        // Send the new report together with the locally stored ones
        List<PlaybackReport> reports = PlaybackReportUtils.loadLocalReports(context);
        reports.add(report);
        reportRepository.reportPlayback(reports);

        // Null stops timing, a date starts the next track's stretch.
        currentTrackStart = nextTrackStart;
    }


}
