package de.cyvonor.swr3.ccc.api.cover;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Entry point to Glide as configured by CustomGlideModule (written by hand in place of the class
 * Glide's annotation processor generates).
 */
public final class GlideApp {

    /**
     * Static entry points only; the class is never instantiated.
     */
    private GlideApp() {
    }

    @NonNull
    public static Glide get(@NonNull final Context context) {
        // Plain delegation, so whatever Glide itself is configured with applies here.
        return Glide.get(context);
    }

    @NonNull
    public static RequestManager with(@NonNull final Context context) {
        return Glide.with(context);
    }

    @NonNull
    public static RequestManager with(@NonNull final View view) {
        // Ties the request to the lifecycle of the view's fragment or activity.
        return Glide.with(view);
    }
}
