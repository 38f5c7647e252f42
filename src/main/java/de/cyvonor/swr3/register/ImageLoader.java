package de.cyvonor.swr3.register;

import android.content.Context;
import android.content.res.Resources;
import android.widget.ImageView;

import de.cyvonor.android.impl.TboApplication;
import de.cyvonor.swr3.ConstantsSWR;
import de.cyvonor.swr3.app_implementation.common.BuildConfig;
import de.cyvonor.swr3.ccc.api.cover.CoverSizes;
import de.cyvonor.swr3.ccc.utils.ImageUtils;
import de.cyvonor.swr3.interfaces.api.ApiServer;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.Calendar;

import javax.inject.Inject;
import javax.inject.Singleton;

import timber.log.Timber;

/**
 * Central Image loading helper to produce consistent and valid image loading
 */
@Singleton
public class ImageLoader {

    //region IMAGES ENDPOINTS
    private static final String IMAGES_GENERAL_ENDPOINT = "images/";
    /**
     * Cover and content thumbnails are resolved against the environment's image base URL, while
     * general images use a fixed CDN host.
     */
    private static final String IMAGES_COVER_ENDPOINT = "v2/cover/";
    private static final String IMAGES_CONTENT_ENDPOINT = "v2/content/thumb/";
    //endregion

    //region WEATHER IMAGES BACKGROUND

    private static final int WEATHER_DAY_HOUR_START = 7;
    /**
     * Used as HOUR_OF_DAY + 1, so without a sunset the day window ends at 21:00 local time on the
     * current date.
     */
    private static final int WEATHER_NIGHT_HOUR_START = 20;

    /**
     * Weather icons always request this fixed size; backgrounds are sized to the screen width
     * instead.
     */
    private static final CoverSizes WEATHER_ICON_SIZE = CoverSizes.P512;
    /**
     * Filled with the integer weather ref id, e.g. 12 gives "weather-background-day-12", and
     * passed through buildImagesUrl as the ref id.
     */
    private static final String WEATHER_BACKGROUND_DAY_FORMAT = "weather-background-day-%d";
    private static final String WEATHER_BACKGROUND_NIGHT_FORMAT = "weather-background-night-%d";
    private static final String WEATHER_ICON_DAY_FORMAT = "weather-icon-day-%d";
    private static final String WEATHER_ICON_NIGHT_FORMAT = "weather-icon-night-%d";

    //endregion

    private static WeakReference<ImageLoader> instanceRef = new WeakReference<>(null);

    /**
     * Read by the static URL builders through instanceRef to pick the station parameter.
     */
    private final AppRegisterStorage registerStorage;
    private final Context context;

    /**
     * Use only for DI purposes
     *
     * @param registerStorage
     * @param context
     */
    @Inject
    ImageLoader(final AppRegisterStorage registerStorage, final Context context) {
        this.registerStorage = registerStorage;
        this.context = context;
        // Static URL builders reach this instance only through a weak reference; once it is
        // collected they take the fallback branch.
        instanceRef = new WeakReference<>(this);
    }

    /**
     * induce cover url from given ref id and default dimension
     *
     * @param refId induced reference id
     * @return correct url to referenced cover id
     */
    public static String buildCoverUrl(final String refId) {
        // Uses the app-wide default image size from ConstantsSWR.
        return buildCoverUrl(refId, ConstantsSWR.IMAGE_SIZE_API_ARGUMENT);
    }

    /**
     * induce cover url from given ref id and desired dimension
     *
     * @param refId     induced reference id
     * @param coverSize desired dimension
     * @return correct url to referenced cover id
     */
    public static String buildCoverUrl(final String refId, final CoverSizes coverSize) {
        final String station;
        // May be null if no instance was injected yet or it has been garbage collected.
        final ImageLoader imageLoader = instanceRef.get();
        if (null != imageLoader) {
            station = imageLoader.registerStorage.getStation().getStationEnum().getIdValue();
        } else {
            Timber.w("Avoid singleton pattern");
            // In strict builds the missing instance fails fast; otherwise the URL falls back to
            // the "swr3" station.
            if (BuildConfig.STRICT_CHECKS) {
                throw new RuntimeException("Do not use statics");
            }
            station = "swr3";
        }
        // The ref id is appended without URL encoding, unlike buildImagesUrl.
        return getImageBaseUrl() + IMAGES_COVER_ENDPOINT + refId + "/img.jpg?width=" + coverSize.getSize() + "&station=" + station;
    }

    /**
     * Get URL for cover image in given dimensions.
     *
     * @param refid Image id. Click on cover in solr json, swr3 web app -->> "refId": "xxxxxxx",
     * @param size  Choose a width out of possible sizes.
     * @return image url with defined size enabling good image cache accuracy
     */
    public static String buildImagesUrl(final String refid, final CoverSizes size) {
        final String station;
        final ImageLoader imageLoader = instanceRef.get();
        // Same station lookup and "swr3" fallback as buildCoverUrl.
        if (null != imageLoader) {
            station = imageLoader.registerStorage.getStation().getStationEnum().getIdValue();
        } else {
            Timber.w("Avoid singleton pattern");
            if (BuildConfig.STRICT_CHECKS) {
                throw new RuntimeException("Do not use statics");
            }
            station = "swr3";
        }
        try {
            return "https://cdn-static.image-host.example/"
                    + IMAGES_GENERAL_ENDPOINT
                    + "v1/get/"
                    + URLEncoder.encode(refid, "utf-8")
                    + "/img.jpg?width=" + size.getSize() + "&station=" + station;
        } catch (final UnsupportedEncodingException e) {
            Timber.e(e);
            // UTF-8 is always supported, so this branch is not expected; if reached, the exception
            // text is returned in place of a URL.
            return e.toString();
        }
    }

    //region SECURE LOADING AREA

    public static void loadPlaceholderInto(final ImageView iv) {
        ImageUtils.loadPlaceholder(getContext(), iv);
    }

    public static void loadImageByRefInto(final ImageView ivCover, final String refId, final ImageFormat format, final int contentWith) {
        // The requested pixel width is mapped to one of the fixed CoverSizes so equal requests
        // share cache entries.
        final CoverSizes size = CoverSizes.get(contentWith);
        // A null ref id shows the placeholder instead of building a URL containing "null".
        if (refId == null) {
            ImageUtils.loadPlaceholder(getContext(), ivCover);
        } else {
            final String url = getImageUrl(refId, format, size);
            ImageUtils.loadImageByURL(getContext(), ivCover, url, size);
        }
    }

    public static void loadImageByURLInto(final ImageView iv, final String thumbUrl) {
        ImageUtils.loadImageByURL(getContext(), iv, thumbUrl);
    }

    public static void loadChannelByRefInto(final ImageView iv, final String refId, final int contentWith) {
        final CoverSizes size = CoverSizes.get(contentWith);
        final String logoUrl = buildImagesUrl(refId, size);
        ImageUtils.loadImageByURL(getContext(), iv, logoUrl, size);
    }

    public static void loadWeatherBackgroundByRefInto(final ImageView ivWeather, final int refId, Long sunrise, Long sunset, Long timestamp) {
        loadWeatherIconByRef(ivWeather, refId, true, sunrise, sunset, timestamp, false);
    }

    public static void loadWeatherIconByRefInto(final ImageView ivWeather, final int refId, Long sunrise, Long sunset, Long timestamp) {
        loadWeatherIconByRef(ivWeather, refId, false, sunrise, sunset, timestamp, false);
    }

    public static void loadWeatherBackgroundDayByRefInto(final ImageView ivWeather, final int refId) {
        loadWeatherIconByRef(ivWeather, refId, true, null, null, null, true);
    }

    public static void loadWeatherIconDayByRefInto(final ImageView ivWeather, final int refId) {
        loadWeatherIconByRef(ivWeather, refId, false, null, null, null, true);
    }

    /**
     * Chooses the day or night variant: day when the time falls in [dayStart, nightUntil] or when
     * day is forced, night otherwise.
     */
    private static void loadWeatherIconByRef(final ImageView ivWeather, final int refId, boolean wantBackground, Long sunrise, Long sunset, Long timestamp, boolean day) {

        long dayStart, nightUntil;
        Calendar cal = Calendar.getInstance();
        // Only the hour is set; minutes and seconds stay at the current time, so the bounds are
        // today's hour plus the present minute.
        cal.set(Calendar.HOUR_OF_DAY, WEATHER_DAY_HOUR_START);
        dayStart = cal.getTimeInMillis();

        cal.set(Calendar.HOUR_OF_DAY, WEATHER_NIGHT_HOUR_START + 1);
        nightUntil = cal.getTimeInMillis();

        // Sunrise and sunset are epoch millis and replace the default 7:00 and 21:00 bounds
        // independently.
        if (sunrise != null)
            dayStart = sunrise;

        if (sunset != null)
            nightUntil = sunset;

        // Only the hour of the given timestamp is kept and moved onto today's date, with the
        // current minute, so it compares against today's bounds. If sunrise or sunset come from
        // another date, the comparison mixes dates.
        if (timestamp != null) {
            Calendar dayTime = Calendar.getInstance();
            dayTime.setTimeInMillis(timestamp);
            cal.set(Calendar.HOUR_OF_DAY, dayTime.get(Calendar.HOUR_OF_DAY));
            timestamp = cal.getTimeInMillis();
        } else {
            // Without a timestamp the current time decides day or night.
            timestamp = System.currentTimeMillis();
        }

        String refIdString;
        if ((timestamp >= dayStart && timestamp <= nightUntil) || day)
            refIdString = wantBackground ? WEATHER_BACKGROUND_DAY_FORMAT : WEATHER_ICON_DAY_FORMAT;
        else
            refIdString = wantBackground ? WEATHER_BACKGROUND_NIGHT_FORMAT : WEATHER_ICON_NIGHT_FORMAT;

        // Backgrounds are sized from the physical screen width via Resources.getSystem(); icons
        // use WEATHER_ICON_SIZE.
        String refUrl = buildImagesUrl(String.format(refIdString, refId), wantBackground ? CoverSizes.get(Resources.getSystem().getDisplayMetrics().widthPixels) : WEATHER_ICON_SIZE);
        ImageUtils.loadWeatherImageByURL(getContext(), ivWeather, refUrl);
    }

    /**
     * The width is snapped to a CoverSizes bucket before both URL building and loading, so both
     * use the same size.
     */
    public static void loadCoverByRefInto(final ImageView iv, final String refId, final int withPx) {
        final CoverSizes size = CoverSizes.get(withPx);
        final String coverUrl = buildCoverUrl(refId, size);
        ImageUtils.loadImageByURL(getContext(), iv, coverUrl, size);
    }

    public static void loadCoverUrlInto(final ImageView iv, final String coverUrl, final int withPx) {
        final CoverSizes size = CoverSizes.get(withPx);
        ImageUtils.loadImageByURL(getContext(), iv, coverUrl, size);
    }

    /**
     * Get URL for thumb image in given dimensions.
     *
     * @param refid       Image id. Click on cover in solr json, swr3 web app -->> "refId": "xxxxxxx",
     * @param imageFormat Choose format out of possible formats.
     * @param size        Choose a width out of possible sizes.
     * @return image url with defined size enabling good image cache accuracy
     */
    public static String getImageUrl(final String refid, final ImageFormat imageFormat, final CoverSizes size) {
        final String station;
        final ImageLoader imageLoader = instanceRef.get();
        if (null != imageLoader) {
            station = imageLoader.registerStorage.getStation().getStationEnum().getIdValue();
        } else {
            Timber.w("Avoid singleton pattern");
            if (BuildConfig.STRICT_CHECKS) {
                throw new RuntimeException("Do not use statics");
            }
            station = "swr3";
        }
        // Path layout: content endpoint, ref id, format ratio, then img.jpg with width and
        // station. The ref id is not encoded.
        return getImageBaseUrl() + IMAGES_CONTENT_ENDPOINT + refid + "/" + imageFormat.getRatio() + "/img.jpg?" + "width=" + size.getSize() + "&station=" + station;
    }

    /**
     * Get URL for thumb image in default dimensions.
     *
     * @param refid       Image id. Click on cover in solr json, swr3 web app -->> "refId": "xxxxxxx",
     * @param imageFormat Choose format out of possible formats.
     * @return image url with defined size enabling good image cache accuracy
     */
    public static String getImageUrl(final String refid, final ImageFormat imageFormat) {
        return getImageUrl(refid, imageFormat, ConstantsSWR.IMAGE_SIZE_API_ARGUMENT);
    }

    /**
     * Returns the base URL of the current API environment.
     */
    private static String getBaseUrl() {
        return ApiServer.Factory.getCurrentEnv().getBaseUrl();
    }

    private static String getImageBaseUrl() {
        return ApiServer.Factory.getCurrentEnv().getImageBaseUrl();
    }

    /**
     * Uses the application context rather than the view's context.
     */
    private static Context getContext() {
        return TboApplication.getAppContext();
    }

    //endregion
}
