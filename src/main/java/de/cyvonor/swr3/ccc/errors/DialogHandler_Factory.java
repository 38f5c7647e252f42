package de.cyvonor.swr3.ccc.errors;

import dagger.internal.Factory;

/**
 * Builds a new DialogHandler on every get(); the component makes it a singleton.
 */
public final class DialogHandler_Factory implements Factory<DialogHandler> {
  /**
   * The factory holds no state, so one instance serves every caller.
   */
  private static final DialogHandler_Factory INSTANCE = new DialogHandler_Factory();

  @Override
  public DialogHandler get() {
    return new DialogHandler();
  }

  public static DialogHandler_Factory create() {
    return INSTANCE;
  }
}
