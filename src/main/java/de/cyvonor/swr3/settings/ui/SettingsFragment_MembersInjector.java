/*
 * Static setters for SettingsFragment's six injected fields, one per field. Each only writes its
 * argument into the matching lateinit property, so calling a setter twice keeps the last value and
 * leaves the other fields as they were. They need to run before onCreateView and onResume read the
 * alarm handler, navigation manager and account handler.
 */
package de.cyvonor.swr3.settings.ui;

import de.cyvonor.swr3.account.ARDAccountHandler;
import de.cyvonor.swr3.alarm.AlarmHandler;
import de.cyvonor.swr3.ccc.errors.DialogHandler;
import de.cyvonor.swr3.ccc.navigation.NavigationManager;
import de.cyvonor.swr3.register.AppRegisterStorage;
import de.cyvonor.swr3.register.impl.RegisterDataService;

public final class SettingsFragment_MembersInjector {
  public static void injectDialogHandler(SettingsFragment instance, DialogHandler dialogHandler) {
    instance.dialogHandler = dialogHandler;
  }

  public static void injectAlarmHandler(SettingsFragment instance, AlarmHandler alarmHandler) {
    instance.alarmHandler = alarmHandler;
  }

  public static void injectNavigationManager(SettingsFragment instance,
      NavigationManager navigationManager) {
    instance.navigationManager = navigationManager;
  }

  public static void injectAppRegisterStorage(SettingsFragment instance,
      AppRegisterStorage appRegisterStorage) {
    instance.appRegisterStorage = appRegisterStorage;
  }

  public static void injectRegisterDataService(SettingsFragment instance,
      RegisterDataService registerDataService) {
    instance.registerDataService = registerDataService;
  }

  public static void injectArdAccountHandler(SettingsFragment instance,
      ARDAccountHandler ardAccountHandler) {
    instance.ardAccountHandler = ardAccountHandler;
  }
}
