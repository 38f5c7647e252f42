/*
 * Hands MainUrlPlayer a list of playable audio items and reports itself as the FILE player type.
 * play() saves the list and calls start() with it. prepare() passes the saved list to the app
 * player as an audio playlist.
 */
package de.cyvonor.swr3.player;

import de.cyvonor.swr3.ccc.errors.DialogHandler;
import de.cyvonor.swr3.content.PlayableAudioItem;
import de.cyvonor.swr3.interfaces.player.variants.AppPlayer;
import de.cyvonor.swr3.player.cmds.other.ShiftCommand;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Plays audio files: podcast episodes and news, one after the other; shifts by 30 seconds.
 */
@Singleton
public class UrlPlayer extends MainUrlPlayer {
    /**
     * Starts empty, so a prepare() before the first play() passes an empty playlist.
     */
    private List<PlayableAudioItem> items = Collections.emptyList();

    @Inject
    public UrlPlayer(AppPlayer appPlayer, DialogHandler dialogHandler) {
        super(appPlayer, dialogHandler, ShiftCommand.ShiftType.Backwards_30, ShiftCommand.ShiftType.Forwards_30);
    }

    @Override
    public PlayerType getType() {
        return PlayerType.FILE;
    }

    public void play(List<PlayableAudioItem> items) {
        this.items = items;
        start(items);
    }

    @Override
    protected void prepare() {
        appPlayer.prepareAudioPlaylist(items);
    }
}
