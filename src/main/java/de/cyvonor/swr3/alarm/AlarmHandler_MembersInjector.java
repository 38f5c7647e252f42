/*
 * Sets AlarmHandler's two field-injected dependencies. AlarmHandler_Factory calls both right after
 * the constructor, so the fields are empty only while the constructor runs.
 */
package de.cyvonor.swr3.alarm;

import de.cyvonor.swr3.ccc.errors.DialogHandler;
import de.cyvonor.swr3.player.PlayerHandler;

public final class AlarmHandler_MembersInjector {
  public static void injectPlayerHandler(AlarmHandler instance, PlayerHandler playerHandler) {
    instance.playerHandler = playerHandler;
  }

  public static void injectDialogHandler(AlarmHandler instance, DialogHandler dialogHandler) {
    instance.dialogHandler = dialogHandler;
  }
}
