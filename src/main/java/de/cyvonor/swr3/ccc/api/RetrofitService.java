package de.cyvonor.swr3.ccc.api;

import android.content.Context;

import androidx.core.content.ContextCompat;

import de.cyvonor.swr3.interfaces.api.ApiServer;

import java.io.File;

import javax.inject.Inject;
import javax.inject.Singleton;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Retrofit client of the app API: the current environment's base URL, Gson, an HTTP cache,
 * the user agent and basic auth on every request, and callbacks on the main thread.
 */
@Singleton
public class RetrofitService {

    /**
     * 10 MiB: 10 × 1024 × 1024 = 10,485,760 bytes.
     */
    private static final long CACHE_SIZE_BYTES = 10L * 1024 * 1024;

    private final Retrofit retrofit;

    @Inject
    RetrofitService(final Context context) {
        // Interceptors run in the order added, so the user agent is set before basic auth. The
        // cache lives under "api" in the app cache directory, which the system may clear.
        final OkHttpClient client = new OkHttpClient.Builder()
                .cache(new Cache(new File(context.getCacheDir(), "api"), CACHE_SIZE_BYTES))
                .addInterceptor(new UserAgentInterceptor())
                .addInterceptor(new SwrBasicAuthInterceptor())
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(ApiServer.Factory.getCurrentEnv().getBaseUrl())
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                // Callers update views and LiveData from their callbacks.
                .callbackExecutor(ContextCompat.getMainExecutor(context))
                .build();
    }

    public <T> T create(final Class<T> service) {
        return retrofit.create(service);
    }
}
