/*
 * Writes an AlarmHandler straight into a BootCompleteService's field for the component.
 */
package de.cyvonor.swr3.alarm;

public final class BootCompleteService_MembersInjector {
  public static void injectAlarmHandler(BootCompleteService instance, AlarmHandler alarmHandler) {
    instance.alarmHandler = alarmHandler;
  }
}
