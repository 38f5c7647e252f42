package de.cyvonor.swr3.player.cmds;

import android.content.Context;
import android.view.View;

import androidx.annotation.Nullable;

import de.cyvonor.swr3.ccc.navigation.NavigationManager;
import de.cyvonor.swr3.interfaces.player.PlayerCommand;
import de.cyvonor.swr3.player.cmds.other.FavoritesCommand;
import de.cyvonor.swr3.player.cmds.other.GoogleCastCommand;
import de.cyvonor.swr3.player.cmds.other.SharingCommand;
import de.cyvonor.swr3.player.cmds.other.SleeptimerCommand;
import de.cyvonor.swr3.player.cmds.ui.SleeptimerFragment;
import de.cyvonor.swr3.tracks.TrackRepository;
import de.cyvonor.swr3.tracks.data.Track;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Does the part of a command tap that needs the app around it: the cast dialog, the sleep timer
 * screen, sharing the current song and the liked songs. Commands that run on their own (ybrid
 * commands) need nothing here.
 */
@Singleton
public class CommandClickHandler {
    private final Context context;
    private final NavigationManager navigationManager;
    private final TrackRepository trackRepository;

    @Inject
    public CommandClickHandler(Context context, NavigationManager navigationManager, TrackRepository trackRepository) {
        this.context = context;
        this.navigationManager = navigationManager;
        this.trackRepository = trackRepository;
    }

    /**
     * @param castClickListener opens the cast dialog; null where the cast button already has it
     */
    public void onCommandClick(View view, PlayerCommand command, @Nullable View.OnClickListener castClickListener) {
        // The checks run in this order. A command of any type not listed here does nothing.
        if (command instanceof GoogleCastCommand) {
            if (castClickListener != null) {
                castClickListener.onClick(view);
            }
        } else if (command instanceof SleeptimerCommand) {
            // Each tap opens a new sleep timer screen, titled with the command's display name.
            navigationManager.openFragment(SleeptimerFragment.Companion.newInstance(), command.getDisplayName());
        } else if (command instanceof SharingCommand) {
            // The song now playing is shared; with none known there is nothing to share.
            Track track = ((SharingCommand) command).getStreamingPlayer().getCurrentTrackData().getValue();
            if (track != null) {
                // The track is read at tap time, so the song shared is the one playing then.
                trackRepository.queryAndShareTrack(track);
            }
        } else if (command instanceof FavoritesCommand) {
            // The maxi player is closed first, then the liked songs are shown.
            navigationManager.closeMaxiplayer();
            navigationManager.showUserSongs();
        }
    }
}
