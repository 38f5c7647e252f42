/*
 * Assigns the player interface to an InjectionHelper's field, replacing any earlier instance.
 */
package de.cyvonor.swr3.player.impl;

import de.cyvonor.swr3.interfaces.player.variants.AppPlayer;

public final class InjectionHelper_MembersInjector {
  public static void injectPlayer(InjectionHelper instance, AppPlayer player) {
    instance.player = player;
  }
}
