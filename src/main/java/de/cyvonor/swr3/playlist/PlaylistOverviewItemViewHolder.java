/*
 * Fills a playlist overview row from a track entry: texts, play button, playing indicator and like
 * icon. bind sets play visibility from the Ybrid feature and the track info, then looks for the
 * entry among the current meta tracks. Only a matched row becomes playable and gets a
 * playing-state observer and a tracking action, while other rows hide their controls. Like state
 * and the on-demand flag for music tracks are applied last, so they override the earlier
 * visibility.
 */
package de.cyvonor.swr3.playlist;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import de.cyvonor.android.impl.HandlerDelegate;
import de.cyvonor.android.impl.TboApplication;
import de.cyvonor.swr3.app_implementation.common.R;
import de.cyvonor.swr3.content.ContentImageView;
import de.cyvonor.swr3.content.pojo.ContentEntryTrack;
import de.cyvonor.swr3.download.api.LikeSource;
import de.cyvonor.swr3.download.api.LikedTrackData;
import de.cyvonor.swr3.player.cmds.ui.PlaybackCommandView;
import de.cyvonor.swr3.player.ui.LikeView;
import de.cyvonor.swr3.player.ui.equalizer.PlayingIndicatorView;
import de.cyvonor.swr3.tracks.data.Track;
import de.cyvonor.swr3.tracks.data.TrackList;
import de.cyvonor.swr3.tracks.data.TrackType;

import java.util.List;

import timber.log.Timber;

class PlaylistOverviewItemViewHolder extends RecyclerView.ViewHolder {

    private final PlayingIndicatorView playingIndicator;
    public ContentImageView coverIV;
    private final LikeView likeView;
    private final TextView info;
    private final TextView title;
    private final TextView subtitle;
    private final PlaybackCommandView play;
    private PlaylistItemObserverHelper observerHelper;

    PlaylistOverviewItemViewHolder(@NonNull View itemView) {
        super(itemView);

        playingIndicator = itemView.findViewById(R.id.item_playlist_playingindicator);
        coverIV = itemView.findViewById(R.id.item_playlist_cover);
        likeView = itemView.findViewById(R.id.item_playlist_like_icon);
        info = itemView.findViewById(R.id.item_playlist_info);
        title = itemView.findViewById(R.id.item_playlist_title);
        subtitle = itemView.findViewById(R.id.item_playlist_subtitle);
        play = itemView.findViewById(R.id.item_playlist_play);

    }

    /**
     * Play visibility is written in several stages here, and the last write wins, so the order of
     * the blocks below decides what the user sees.
     */
    public void bind(final ContentEntryTrack item, LifecycleOwner lifecycleOwner, TrackList currentMetaTracks, HandlerDelegate handlerDelegate) {

        info.setText(item.getTrackInfo());
        info.setTextColor(ContextCompat.getColor(TboApplication.getAppContext(), R.color.black_300));
        title.setText(item.getContentTrack().getTitle());
        subtitle.setText(item.getContentTrack().getSecondLine());

        if(TboApplication.getInstance().getYbridFeature()) {
            // The play button shows for any info text except the upcoming-track label; a null info
            // hides it as well.
            if(item.getTrackInfo() != null && !item.getTrackInfo().equals(TboApplication.getAppContext().getString(R.string.playlist_next))) {
                play.setVisibility(View.VISIBLE);
            } else {
                play.setVisibility(View.INVISIBLE);
            }
        }else{
            play.setVisibility(View.GONE);
        }

        Track currentPlayingTrack = null;
        // Matches by refMdId and does not stop at the first hit, so when there are duplicates the
        // last matching track is used; tracks without a refMdId are skipped.
        for (Track t : currentMetaTracks){
            if (t.getRefMdId() != null){
                if (t.getRefMdId().equals(item.getContentTrack().getRefMdId())){
                    currentPlayingTrack = t;
                }
            }
        }

        // Matching a current meta track overrides the play visibility set above; only those rows
        // get an observer for the playing state. A recycled row first drops its former track's.
        if (observerHelper != null) observerHelper.remove();
        if(currentPlayingTrack != null){
            play.setVisibility(View.VISIBLE);
            likeView.setVisibility(View.VISIBLE);
            // Builds a runnable that reports a screen view with this track's title and playlist
            // id, and hands it to the helper together with the meta tracks.
            observerHelper = new PlaylistItemObserverHelper(item, handlerDelegate.getPlayerHandler(), play, playingIndicator, () -> TboApplication.getTracking().trackScreen("Playlist", "", item.getContentTrack().getTitle(), String.valueOf(item.getContentTrack().getPlaylistId()), "Audio-Seite", 0L, null), currentMetaTracks);
            observerHelper.observe(lifecycleOwner);
        }
        else{
            play.setVisibility(View.INVISIBLE);
            likeView.setVisibility(View.INVISIBLE);
            // Resets the indicator before hiding it, so a recycled row does not keep the playing
            // state of its former track.
            playingIndicator.onChanged(false);
            playingIndicator.setVisibility(View.GONE);
        }

        // Overrides the like visibility set by the match above: an unlikable track hides the icon
        // even when it is the playing track.
        if (!item.getContentTrack().getIsLikable()) {
            likeView.setVisibility(View.INVISIBLE);
        } else {
            likeView.setVisibility(View.VISIBLE);
            Timber.d(false, "bind() via bind LikeView");
            likeView.bind(item.getContentTrack(), LikeSource.PLAYLIST, handlerDelegate);
            // Observe likeHandler data
            handlerDelegate.getLikeHandler().getLikedTracksLiveData().observe(lifecycleOwner, onLikedSongsChanged());
        }

        // Music tracks lose the play button when on-demand is unavailable, even if the match above
        // made it visible.
        if (item.getContentTrack().getType().getTypeValue() == TrackType.TrackTypeValue.Music) {
            if (!TboApplication.FeatureFlags.INSTANCE.isOnDemandFeatureAvailable()) play.setVisibility(View.INVISIBLE);
        }
    }

    private Observer<List<LikedTrackData>> onLikedSongsChanged() {
        return likedTrackData -> likeView.onLikedSongsChanged();
    }
}
