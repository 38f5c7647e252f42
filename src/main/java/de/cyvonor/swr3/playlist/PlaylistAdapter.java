/*
 * Keeps its own copy of the tracks passed to update and shows each one in a
 * PlaylistOverviewItemViewHolder inflated from item_playlist_track. The lifecycle owner, the meta
 * track list and the handler delegate given at construction go unchanged into every bind. The
 * cover is then set from the entry's content track.
 */
package de.cyvonor.swr3.playlist;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import de.cyvonor.android.impl.HandlerDelegate;
import de.cyvonor.swr3.app_implementation.common.R;
import de.cyvonor.swr3.content.pojo.ContentEntryTrack;
import de.cyvonor.swr3.tracks.data.TrackList;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the played-tracks overlay. The current meta tracks decide which rows can be played.
 */
public class PlaylistAdapter extends RecyclerView.Adapter<PlaylistOverviewItemViewHolder> {

    private final LifecycleOwner lifecycleOwner;
    /**
     * Held as given at construction; no method here replaces it.
     */
    private final TrackList currentMetaTracks;
    private final HandlerDelegate handlerDelegate;
    private final List<ContentEntryTrack> items = new ArrayList<>();

    public PlaylistAdapter(LifecycleOwner lifecycleOwner, TrackList currentMetaTracks, HandlerDelegate handlerDelegate) {
        this.lifecycleOwner = lifecycleOwner;
        this.currentMetaTracks = currentMetaTracks;
        this.handlerDelegate = handlerDelegate;
    }

    /**
     * Null clears the list.
     */
    public void update(@Nullable List<ContentEntryTrack> items) {
        this.items.clear();
        if (items != null) {
            // addAll copies the entries, so later changes to the caller's list don't reach the
            // rows until the next update.
            this.items.addAll(items);
        }
        // Every row is rebound, whatever changed.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public PlaylistOverviewItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PlaylistOverviewItemViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_playlist_track, parent, false));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull PlaylistOverviewItemViewHolder holder, int position) {
        ContentEntryTrack item = items.get(position);
        holder.bind(item, lifecycleOwner, currentMetaTracks, handlerDelegate);
        // Set on each bind, so a reused holder shows this entry's cover and not the one it showed
        // before.
        holder.coverIV.setCover(item.getContentTrack().getRefMdId());
    }
}
