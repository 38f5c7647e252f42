/*
 * Three static setters write an alarm handler, navigation manager and dialog handler straight into
 * a SettingsAlarmFragment's package-visible fields; none checks for null, so a null is stored as
 * given.
 */
package de.cyvonor.swr3.alarm;

import de.cyvonor.swr3.ccc.errors.DialogHandler;
import de.cyvonor.swr3.ccc.navigation.NavigationManager;

public final class SettingsAlarmFragment_MembersInjector {
  public static void injectAlarmHandler(SettingsAlarmFragment instance, AlarmHandler alarmHandler) {
    instance.alarmHandler = alarmHandler;
  }

  public static void injectNavigationManager(SettingsAlarmFragment instance,
      NavigationManager navigationManager) {
    instance.navigationManager = navigationManager;
  }

  public static void injectDialogHandler(SettingsAlarmFragment instance,
      DialogHandler dialogHandler) {
    instance.dialogHandler = dialogHandler;
  }
}
