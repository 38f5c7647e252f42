/*
 * Binds a playlist track row used by the content block structure: texts with a highlighted live
 * label, cover, play button, playing indicator, like icon and an accessibility description. Unlike
 * the overview row, every bound item gets a playing-state observer. Play visibility depends on the
 * Ybrid feature, the track info and the on-demand flag together. The spoken description is built
 * last, from the stored item and the indicator's visibility at that moment.
 */
package de.cyvonor.swr3.playlist;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import de.cyvonor.android.impl.HandlerDelegate;
import de.cyvonor.android.impl.TboApplication;
import de.cyvonor.swr3.accessibilty.ContentDescriptionUtils;
import de.cyvonor.swr3.app_implementation.common.R;
import de.cyvonor.swr3.content.ContentImageView;
import de.cyvonor.swr3.content.pojo.ContentBlock;
import de.cyvonor.swr3.content.pojo.ContentEntryTrack;
import de.cyvonor.swr3.content.structure.BaseViewHolder;
import de.cyvonor.swr3.download.api.LikeSource;
import de.cyvonor.swr3.download.api.LikedTrackData;
import de.cyvonor.swr3.home.NavigationDelegate;
import de.cyvonor.swr3.player.cmds.ui.PlaybackCommandView;
import de.cyvonor.swr3.player.ui.LikeView;
import de.cyvonor.swr3.player.ui.equalizer.PlayingIndicatorView;

import java.util.ArrayList;
import java.util.List;

public class PlaylistTrackItemViewHolder extends BaseViewHolder<ContentEntryTrack> {

    private final PlayingIndicatorView playingIndicator;
    private final ContentImageView coverIV;
    private final LikeView likeView;
    private final TextView info;
    private final TextView title;
    private final TextView subtitle;
    private final PlaybackCommandView play;
    private PlaylistItemObserverHelper observerHelper;

    public PlaylistTrackItemViewHolder(@NonNull View itemView) {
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
     * Set at the start of bind so that updateItemContentDescription reads the item currently
     * shown.
     */
    private ContentEntryTrack currentTrackItem;

    @Override
    public void bind(ContentEntryTrack item, NavigationDelegate navigationDelegate, LifecycleOwner lifecycleOwner, HandlerDelegate handlerDelegate, ContentBlock parentBlock) {
        currentTrackItem = item;
        info.setText(item.getTrackInfo());

        // The live label is drawn in the secondary colour; every other info text, including a null
        // one, is drawn in the grey used for the overview row.
        if (item.getTrackInfo() != null && item.getTrackInfo().equals(TboApplication.getAppContext().getString(R.string.playlist_live))){
            info.setTextColor(ContextCompat.getColor(TboApplication.getAppContext(), R.color.secondary));
        }else{
            info.setTextColor(ContextCompat.getColor(TboApplication.getAppContext(), R.color.black_300));
        }

        title.setText(item.getContentTrack().getTitle());
        subtitle.setText(item.getContentTrack().getSecondLine());
        // The cover is looked up by the track's refMdId.
        coverIV.setCover(item.getContentTrack().getRefMdId());

        // With Ybrid on, play shows only for non-null info other than the upcoming label and only
        // when on-demand is available; otherwise it is INVISIBLE and keeps its space, while with
        // Ybrid off it is GONE.
        if(TboApplication.getInstance().getYbridFeature()) {
            if(item.getTrackInfo() != null && !item.getTrackInfo().equals(TboApplication.getAppContext().getString(R.string.playlist_next))) {
                if(TboApplication.FeatureFlags.INSTANCE.isOnDemandFeatureAvailable()){
                    play.setVisibility(View.VISIBLE);
                }else{
                    play.setVisibility(View.INVISIBLE);
                }
            } else {
                play.setVisibility(View.INVISIBLE);
            }
        }else{
            play.setVisibility(View.GONE);
        }

        // No tracking action and null meta tracks are passed, unlike the overview row. A recycled
        // row first drops the helper of its former track.
        if (observerHelper != null) observerHelper.remove();
        observerHelper = new PlaylistItemObserverHelper(item, handlerDelegate.getPlayerHandler(), play, playingIndicator, () -> {
        },null);
        observerHelper.observe(lifecycleOwner);

        if (!item.getContentTrack().getIsLikable()) {
            likeView.setVisibility(View.INVISIBLE);
        } else {
            likeView.setVisibility(View.VISIBLE);
            // Binds the icon to the track with PLAYLIST as source before observing the liked
            // tracks, whose changes only refresh the icon.
            likeView.bind(item.getContentTrack(), LikeSource.PLAYLIST, handlerDelegate);
            // Observe likeHandler data
            handlerDelegate.getLikeHandler().getLikedTracksLiveData().observe(lifecycleOwner, onLikedSongsChanged());
        }

        // Runs at the end of bind and reads the indicator's visibility at that moment; it is not
        // rerun from here when that visibility changes later.
        this.updateItemContentDescription();
    }

    private Observer<List<LikedTrackData>> onLikedSongsChanged() {
        return likedTrackData -> likeView.onLikedSongsChanged();
    }

    /**
     * Joins title, second line and track info, and appends a now-playing phrase while the
     * indicator is visible; the list can hold null entries, which ContentDescriptionUtils receives
     * as they are.
     */
    private void updateItemContentDescription() {

        ArrayList<String> contentDescription = new ArrayList<>();
        contentDescription.add(currentTrackItem.getContentTrack().getTitle());
        contentDescription.add(currentTrackItem.getContentTrack().getSecondLine());
        contentDescription.add(currentTrackItem.getTrackInfo());

        if(playingIndicator.getVisibility() == View.VISIBLE) {
            contentDescription.add("; wird gerade gespielt");
        }

        itemView.setContentDescription(ContentDescriptionUtils.buildContentDescription(contentDescription));
    }
}
