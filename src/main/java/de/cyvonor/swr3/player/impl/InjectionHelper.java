package de.cyvonor.swr3.player.impl;

import de.cyvonor.swr3.interfaces.player.variants.AppPlayer;

import javax.inject.Inject;

/**
 * Carries the injected player interface to code that is not itself an injection target.
 */
public class InjectionHelper {
  /**
   * Package-private so InjectionHelper_MembersInjector can assign it; null until injection has
   * run.
   */
  @Inject
  AppPlayer player;
}
