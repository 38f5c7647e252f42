/*
 * Keeps its own copy of the channel list, replaces it in setData, and binds each row to a name, a
 * content description and a Glide-loaded icon. The click listener is set again on every bind, so a
 * recycled row always reports the channel it now shows.
 */
package de.cyvonor.swr3.channels;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.cyvonor.swr3.app_implementation.common.R;
import de.cyvonor.swr3.ccc.api.cover.CoverSizes;
import de.cyvonor.swr3.ccc.api.cover.GlideApp;
import de.cyvonor.swr3.home.ItemClickDelegate;
import de.cyvonor.swr3.register.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The station's channels as a list; a tap hands the channel to the delegate to play it.
 */
public class ChannelListAdapter extends RecyclerView.Adapter<ChannelListAdapter.ChannelViewHolder> {
    private final ItemClickDelegate delegate;
    private final List<ChannelApp> channels = new ArrayList<>();

    public ChannelListAdapter(ItemClickDelegate delegate) {
        this.delegate = delegate;
    }

    public void setData(List<ChannelApp> channels) {
        // The caller's list is copied, so later changes to it reach the adapter only through
        // another setData.
        this.channels.clear();
        this.channels.addAll(channels);
        // Redraws every row, because no finer change notice is sent.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ChannelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ChannelViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_channel, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ChannelViewHolder holder, int position) {
        ChannelApp channel = channels.get(position);
        // A channel without a name shows empty text and has no spoken description.
        holder.name.setText(channel.getName());
        holder.itemView.setContentDescription(channel.getName());
        // Without an iconRef the URL is null, and Glide shows the ic_radio placeholder in place of
        // an icon.
        String iconUrl = channel.getIconRef() != null ? ImageLoader.buildImagesUrl(channel.getIconRef(), CoverSizes.P256) : null;
        GlideApp.with(holder.icon)
                .load(iconUrl)
                .placeholder(R.drawable.ic_radio)
                .into(holder.icon);
        holder.itemView.setOnClickListener(v -> delegate.onChannelClicked(channel));
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    static class ChannelViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        ChannelViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.item_channel_icon);
            name = itemView.findViewById(R.id.item_channel_name);
        }
    }
}
