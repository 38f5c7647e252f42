/*
 * Sets the fragment's tooltipManager and navigationManager fields, one per method. Neither method
 * reads the other field, so the two can run in any order.
 */
package de.cyvonor.swr3.tooltips;

import de.cyvonor.swr3.ccc.navigation.NavigationManager;

public final class TooltipsFragment_MembersInjector {
  public static void injectTooltipManager(TooltipsFragment instance,
      TooltipManager tooltipManager) {
    instance.tooltipManager = tooltipManager;
  }

  public static void injectNavigationManager(TooltipsFragment instance,
      NavigationManager navigationManager) {
    instance.navigationManager = navigationManager;
  }
}
