package de.cyvonor.swr3.ccc.dagger;

import de.cyvonor.swr3.player.exo.AppPlayer;
import de.cyvonor.swr3.register.ImageLoader;

import javax.inject.Inject;

/**
 * Held by the application for its whole life, so these singletons are built at start and never
 * collected (ImageLoader's static URL builders reach it only through a weak reference).
 */
public class GlobalAppRegistry {
  @Inject
  ImageLoader imageLoader;

  /**
   * This is the exo AppPlayer class, not the wrapped player interface that PlayerModule provides.
   */
  @Inject
  AppPlayer exoPlayer;

  @Inject
  WeakRegistry registry;
}
