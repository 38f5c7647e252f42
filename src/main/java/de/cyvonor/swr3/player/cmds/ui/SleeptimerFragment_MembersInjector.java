/*
 * Static setters that put the navigation manager and the player handler straight onto a
 * SleeptimerFragment's fields; each call overwrites the previous value.
 */
package de.cyvonor.swr3.player.cmds.ui;

import de.cyvonor.swr3.ccc.navigation.NavigationManager;
import de.cyvonor.swr3.player.PlayerHandler;

public final class SleeptimerFragment_MembersInjector {
  public static void injectNavigationManager(SleeptimerFragment instance,
      NavigationManager navigationManager) {
    instance.navigationManager = navigationManager;
  }

  public static void injectPlayerHandler(SleeptimerFragment instance, PlayerHandler playerHandler) {
    instance.playerHandler = playerHandler;
  }
}
