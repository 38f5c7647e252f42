package de.cyvonor.swr3.player.meta.ybrid;

/**
 * Common type of the app's call wrappers.
 */
public interface BasicCall {
}
