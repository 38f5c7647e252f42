/*
 * Assigns a CommandClickHandler straight to the dialog's commandClickHandler field when the dialog
 * instance is injected.
 */
package de.cyvonor.swr3.player.cmds.ui;

import de.cyvonor.swr3.player.cmds.CommandClickHandler;

public final class CommandContextDialog_MembersInjector {
  public static void injectCommandClickHandler(CommandContextDialog instance,
      CommandClickHandler commandClickHandler) {
    instance.commandClickHandler = commandClickHandler;
  }
}
