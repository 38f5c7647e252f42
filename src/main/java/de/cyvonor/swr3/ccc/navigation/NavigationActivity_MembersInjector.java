/*
 * Sets the four injected fields of a NavigationActivity: navigationManager, registerStorage,
 * playerHandler and tooltipManager. Each static method assigns one field and does nothing else, so
 * the setters may run in any order, and none checks for null.
 */
package de.cyvonor.swr3.ccc.navigation;

import de.cyvonor.swr3.player.PlayerHandler;
import de.cyvonor.swr3.register.AppRegisterStorage;
import de.cyvonor.swr3.tooltips.TooltipManager;

public final class NavigationActivity_MembersInjector {
  public static void injectNavigationManager(NavigationActivity instance,
      NavigationManager navigationManager) {
    instance.navigationManager = navigationManager;
  }

  public static void injectRegisterStorage(NavigationActivity instance,
      AppRegisterStorage registerStorage) {
    instance.registerStorage = registerStorage;
  }

  public static void injectPlayerHandler(NavigationActivity instance, PlayerHandler playerHandler) {
    instance.playerHandler = playerHandler;
  }

  public static void injectTooltipManager(NavigationActivity instance,
      TooltipManager tooltipManager) {
    instance.tooltipManager = tooltipManager;
  }
}
