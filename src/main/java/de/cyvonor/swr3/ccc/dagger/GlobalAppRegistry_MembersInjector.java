/*
 * Three static setters fill GlobalAppRegistry's package-visible fields; the AppPlayer here is the
 * exo class from player.exo, not the interface PlayerModule wraps it into.
 */
package de.cyvonor.swr3.ccc.dagger;

import de.cyvonor.swr3.player.exo.AppPlayer;
import de.cyvonor.swr3.register.ImageLoader;

public final class GlobalAppRegistry_MembersInjector {
  public static void injectImageLoader(GlobalAppRegistry instance, ImageLoader imageLoader) {
    instance.imageLoader = imageLoader;
  }

  public static void injectExoPlayer(GlobalAppRegistry instance, AppPlayer exoPlayer) {
    instance.exoPlayer = exoPlayer;
  }

  public static void injectRegistry(GlobalAppRegistry instance, WeakRegistry registry) {
    instance.registry = registry;
  }
}
