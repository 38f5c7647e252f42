/*
 * Gives StudioMailFragment its five dependencies: the feedback API, dialog handler, navigation
 * manager, player handler and registration storage. Each static method assigns exactly one public
 * field and reads nothing else. The methods are independent of each other, so they can be called
 * in any order.
 */
package de.cyvonor.swr3.widget.studiomail;

import de.cyvonor.swr3.ccc.errors.DialogHandler;
import de.cyvonor.swr3.ccc.navigation.NavigationManager;
import de.cyvonor.swr3.player.PlayerHandler;
import de.cyvonor.swr3.register.impl.RegistrationStorage;
import de.cyvonor.swr3.widget.studiomail.api.FeedbackApi;

public final class StudioMailFragment_MembersInjector {
  public static void injectFeedbackApi(StudioMailFragment instance, FeedbackApi feedbackApi) {
    instance.feedbackApi = feedbackApi;
  }

  public static void injectDialogHandler(StudioMailFragment instance, DialogHandler dialogHandler) {
    instance.dialogHandler = dialogHandler;
  }

  public static void injectNavigationManager(StudioMailFragment instance,
      NavigationManager navigationManager) {
    instance.navigationManager = navigationManager;
  }

  public static void injectPlayerHandler(StudioMailFragment instance, PlayerHandler playerHandler) {
    instance.playerHandler = playerHandler;
  }

  public static void injectRegistrationStorage(StudioMailFragment instance,
      RegistrationStorage registrationStorage) {
    instance.registrationStorage = registrationStorage;
  }
}
