/*
 * Hands MainUrlPlayer a list of liked tracks to play as an on-demand playlist, and reports itself
 * as the TRACK player type. play() stores the list and then calls start() with it. prepare()
 * passes the stored list to the app player.
 */
package de.cyvonor.swr3.player;

import de.cyvonor.swr3.ccc.errors.DialogHandler;
import de.cyvonor.swr3.download.api.LikedTrackData;
import de.cyvonor.swr3.interfaces.player.variants.AppPlayer;
import de.cyvonor.swr3.player.cmds.other.ShiftCommand;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Plays liked tracks on demand, one after the other; shifts by 10 seconds.
 */
@Singleton
public class TrackUrlPlayer extends MainUrlPlayer {
    /**
     * Empty until play() runs, so a prepare() before any play() hands over an empty list.
     */
    private List<LikedTrackData> tracks = Collections.emptyList();

    @Inject
    public TrackUrlPlayer(AppPlayer appPlayer, DialogHandler dialogHandler) {
        super(appPlayer, dialogHandler, ShiftCommand.ShiftType.Backwards_10, ShiftCommand.ShiftType.Forwards_10);
    }

    @Override
    public PlayerType getType() {
        return PlayerType.TRACK;
    }

    /**
     * The field is set before start(), so any prepare() from then on uses this list.
     */
    public void play(List<LikedTrackData> tracks) {
        this.tracks = tracks;
        start(tracks);
    }

    @Override
    protected void prepare() {
        appPlayer.prepareOnDemandPlaylist(tracks);
    }
}
