/*
 * Loads images into an ImageView with Glide, and falls back to a cover drawable that is looked up
 * at runtime. The drawable's name comes from a string resource and is resolved in the app's own
 * package. Each Glide call is wrapped so that an exception thrown while the request is built shows
 * the fallback instead and is logged through Timber.
 */
package de.cyvonor.swr3.ccc.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import de.cyvonor.swr3.app_implementation.common.R;
import de.cyvonor.swr3.ccc.api.cover.CoverSizes;
import de.cyvonor.swr3.ccc.api.cover.GlideApp;

import timber.log.Timber;

public class ImageUtils {

    public static void loadPlaceholder(Context ctx, ImageView imageView) {
        imageView.setImageDrawable(ContextCompat.getDrawable(ctx, getFallbackCoverDrawable(ctx)));
    }

    /**
     * Shows a half-size thumbnail first and the fallback cover as placeholder.
     * DiskCacheStrategy.NONE keeps the result out of Glide's disk cache, so a later call loads
     * from the URL again and does not read a stored file. Only synchronous exceptions reach the
     * catch; failures during the asynchronous load just leave the placeholder.
     */
    public static void loadImageByURL(Context ctx, ImageView imageView, String url) {
        try {
            GlideApp.with(imageView)
                  .load(url)
                  .thumbnail(0.5f)
                  .placeholder(getFallbackCoverDrawable(ctx))
                  .diskCacheStrategy(DiskCacheStrategy.NONE)
                  .dontAnimate()
                  .into(imageView);
        } catch (Exception e) {
            // Fall back to the default cover if the image load fails
            imageView.setImageDrawable(ContextCompat.getDrawable(ctx, getFallbackCoverDrawable(ctx)));
            Timber.e(e);
        }
    }

    /**
     * Same request as the three-argument overload, but override makes Glide decode the image to
     * the square size given by size.getSize() rather than to the view's measured size.
     */
    public static void loadImageByURL(Context ctx, ImageView imageView, String url, CoverSizes size) {
        try {
            GlideApp.with(imageView)
                  .load(url)
                  .thumbnail(0.5f)
                  .placeholder(getFallbackCoverDrawable(ctx))
                  .dontAnimate()
                  .diskCacheStrategy(DiskCacheStrategy.NONE)
                  .override(size.getSize())
                  .into(imageView);
        } catch (Exception e) {
            // Fall back to the default cover if the image load fails
            imageView.setImageDrawable(ContextCompat.getDrawable(ctx, getFallbackCoverDrawable(ctx)));
            Timber.e(e);
        }
    }

    /**
     * Unlike the cover loads, this uses a flat colour from R.color.debug_blue as both placeholder
     * and error image, and keeps Glide's default disk caching, so a failed request inside Glide
     * also ends on that colour. The catch sets the colour as background, not as the image.
     */
    public static void loadWeatherImageByURL(Context ctx, ImageView imageView, String url) {
        int color = ContextCompat.getColor(ctx, R.color.debug_blue);
        ColorDrawable drawable = new ColorDrawable(color);

        try {
            GlideApp.with(imageView)
                  .load(url)
                  .placeholder(drawable)
                  .error(drawable)
                  .thumbnail(0.5f)
                  .into(imageView);
        } catch (Exception e) {
            imageView.setBackgroundColor(color);
            Timber.e(e);
        }
    }


    static void loadDrawable(Context ctx, ImageView imageView, Integer drawableId) {
        // A null id falls back to the configured cover drawable.
        if (null != drawableId) {
            imageView.setImageDrawable(ContextCompat.getDrawable(ctx, drawableId));
        } else {
            imageView.setImageDrawable(ContextCompat.getDrawable(ctx, getFallbackCoverDrawable(ctx)));
        }
    }

    public static int getFallbackCoverDrawable(Context ctx){
        String drawableName = ctx.getString(R.string.fallback_cover);
        // getIdentifier returns 0 when no drawable of that name exists, and the 0 is passed on to
        // callers unchanged.
        return ctx.getResources().getIdentifier(drawableName, "drawable", ctx.getPackageName());
    }

    public static int getHeaderBackgroundDrawable(Context ctx) {
        // Any width other than PHONE_WIDTH takes the tablet resource name.
        String drawableName = ctx.getString(DeviceUtils.getDeviceWidth() == DeviceWidth.PHONE_WIDTH ? R.string.phone_header_background : R.string.tablet_header_background);
        return ctx.getResources().getIdentifier(drawableName, "drawable", ctx.getPackageName());
    }
}
