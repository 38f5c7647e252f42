/*
 * Supplies a DepublishCallback to Dagger: get resolves a LikeHandler from its provider and hands
 * it to AndroidModule.provideDepublishCallback, returning what the module builds. Nothing is
 * cached here, so each get call asks the module again. The constructor and create only store the
 * module and the provider.
 */
package de.cyvonor.android.impl.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.cyvonor.swr3.download.DepublishCallback;
import de.cyvonor.swr3.download.LikeHandler;

import javax.inject.Provider;

public final class AndroidModule_ProvideDepublishCallbackFactory implements Factory<DepublishCallback> {
  private final AndroidModule module;

  private final Provider<LikeHandler> likeHandlerProvider;

  public AndroidModule_ProvideDepublishCallbackFactory(AndroidModule module,
      Provider<LikeHandler> likeHandlerProvider) {
    this.module = module;
    this.likeHandlerProvider = likeHandlerProvider;
  }

  @Override
  public DepublishCallback get() {
    return provideInstance(module, likeHandlerProvider);
  }

  public static DepublishCallback provideInstance(AndroidModule module,
      Provider<LikeHandler> likeHandlerProvider) {
    return proxyProvideDepublishCallback(module, likeHandlerProvider.get());
  }

  public static AndroidModule_ProvideDepublishCallbackFactory create(AndroidModule module,
      Provider<LikeHandler> likeHandlerProvider) {
    return new AndroidModule_ProvideDepublishCallbackFactory(module, likeHandlerProvider);
  }

  public static DepublishCallback proxyProvideDepublishCallback(AndroidModule instance,
      LikeHandler likeHandler) {
    // A null from the module throws a NullPointerException with this message, so callers never
    // receive null.
    return Preconditions.checkNotNull(instance.provideDepublishCallback(likeHandler), "Cannot return null from a non-@Nullable @Provides method");
  }
}
