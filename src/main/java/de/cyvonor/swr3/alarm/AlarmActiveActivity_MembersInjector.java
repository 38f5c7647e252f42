/*
 * Assigns the AlarmHandler to the injected field of an AlarmActiveActivity.
 */
package de.cyvonor.swr3.alarm;

public final class AlarmActiveActivity_MembersInjector {
  public static void injectAlarmHandler(AlarmActiveActivity instance, AlarmHandler alarmHandler) {
    instance.alarmHandler = alarmHandler;
  }
}
