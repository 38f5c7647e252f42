/*
 * Gives an AlarmService its PlayerHandler and AlarmHandler by direct field assignment; each setter
 * works independently of the other.
 */
package de.cyvonor.swr3.alarm;

import de.cyvonor.swr3.player.PlayerHandler;

public final class AlarmService_MembersInjector {
  public static void injectPlayerHandler(AlarmService instance, PlayerHandler playerHandler) {
    instance.playerHandler = playerHandler;
  }

  public static void injectAlarmHandler(AlarmService instance, AlarmHandler alarmHandler) {
    instance.alarmHandler = alarmHandler;
  }
}
