package de.cyvonor.android.impl.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Asks the module for the app context on every get(); nothing here caches it.
 */
public final class AndroidModule_GetAppContextFactory implements Factory<Context> {
  private final AndroidModule module;

  public AndroidModule_GetAppContextFactory(AndroidModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    // Throws NullPointerException with this message if the module holds null, so null never
    // reaches an injection site.
    return Preconditions.checkNotNull(module.getAppContext(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AndroidModule_GetAppContextFactory create(AndroidModule module) {
    return new AndroidModule_GetAppContextFactory(module);
  }
}
