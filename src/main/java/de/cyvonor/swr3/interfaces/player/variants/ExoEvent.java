package de.cyvonor.swr3.interfaces.player.variants;

/**
 * An event the audio engine publishes to the players.
 */
public interface ExoEvent {
}
