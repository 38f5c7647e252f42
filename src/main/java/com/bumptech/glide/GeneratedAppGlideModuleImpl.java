package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import de.cyvonor.swr3.ccc.api.cover.CustomGlideModule;

/**
 * Hands the app's CustomGlideModule to Glide, which looks this class up by name (written by hand
 * in place of the class Glide's annotation processor generates).
 */
@SuppressWarnings("unused")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
  /**
   * All three overrides forward to this one instance, so Glide's options come only from
   * CustomGlideModule.
   */
  private final CustomGlideModule appGlideModule;

  /**
   * Glide creates this class through this constructor. The context is not used.
   */
  public GeneratedAppGlideModuleImpl(Context context) {
    appGlideModule = new CustomGlideModule();
  }

  @Override
  public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
    appGlideModule.applyOptions(context, builder);
  }

  @Override
  public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
    appGlideModule.registerComponents(context, glide, registry);
  }

  @Override
  public boolean isManifestParsingEnabled() {
    return appGlideModule.isManifestParsingEnabled();
  }
}
