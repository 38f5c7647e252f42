package de.cyvonor.swr3.ccc.dagger;

import android.content.Context;

import de.cyvonor.swr3.interfaces.player.variants.AppPlayer;
import de.cyvonor.swr3.player.exo.WrappedPlayer;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

/**
 * Hands out the exo player under its player interface, wrapped so that playing starts the media
 * service, its notification and the noisy receiver.
 */
@Module
public class PlayerModule {
  /**
   * The return type is the player interface AppPlayer. The parameter is the exo class of the same
   * name, hence its full name.
   */
  @Provides
  @Singleton
  AppPlayer getPlayer(Context context, de.cyvonor.swr3.player.exo.AppPlayer player) {
    return new WrappedPlayer(context, player);
  }
}
