package de.cyvonor.swr3.news;

import de.cyvonor.swr3.ccc.errors.DialogHandler;

/**
 * Writes the fragment's field directly, so dialogHandler must stay visible within this package.
 */
public final class NewsDetailFragment_MembersInjector {
  public static void injectDialogHandler(NewsDetailFragment instance, DialogHandler dialogHandler) {
    instance.dialogHandler = dialogHandler;
  }
}
