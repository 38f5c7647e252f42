package de.cyvonor.swr3.player.ui.scrubbar.view;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;

import androidx.core.content.ContextCompat;

import de.cyvonor.swr3.app_implementation.common.R;
import de.cyvonor.swr3.player.ui.scrubbar.AudioWaveDrawCallback;
import de.cyvonor.swr3.player.ui.scrubbar.interfaces.AudioWaveObserver;

/**
 * Base of the scrollable audio waves in the scrub bar: the paints and colours they draw with and
 * what the scrub bar asks of them. A wave maps its scroll offset (px) to a play time (ms) and back.
 */
public abstract class AudioWaveView extends View {
    /**
     * Subclasses share these paints through the getters, so a change to one shows in every later
     * draw that uses it.
     */
    private final Paint signalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Colours and dimensions are read once from resources here; getDimension already gives px
     * scaled for the screen density.
     */
    private final int colorWhite100;
    private final int colorWhite300;
    private final int colorWhite400;
    private final int colorWhite500;
    private final int colorPrimary;

    /**
     * How much longer (px) the lines get while the wave is grabbed.
     */
    private final float maxSignalOffset;

    /**
     * The length (px) of the half-hour marker lines.
     */
    private final float defaultSignalWidth;

    /**
     * This is the only constructor, so the view is built in code. Inflating it from layout XML
     * needs a constructor that takes an AttributeSet.
     */
    public AudioWaveView(Context context) {
        super(context);
        colorWhite100 = ContextCompat.getColor(context, R.color.white_100);
        colorWhite300 = ContextCompat.getColor(context, R.color.white_300);
        colorWhite400 = ContextCompat.getColor(context, R.color.white_400);
        colorWhite500 = ContextCompat.getColor(context, R.color.white_500);
        colorPrimary = ContextCompat.getColor(context, R.color.primary);
        maxSignalOffset = context.getResources().getDimension(R.dimen.WAVE_MAX_SIGNAL_OFFSET);
        defaultSignalWidth = context.getResources().getDimension(R.dimen.AUDIO_SIGNAL_DEFAULT_MARKER_WIDTH);
        // Marker shapes are filled, not outlined.
        markerPaint.setStyle(Paint.Style.FILL);
    }

    public Paint getSignalPaint() {
        return signalPaint;
    }

    public Paint getIconPaint() {
        return iconPaint;
    }

    public Paint getTextPaint() {
        return textPaint;
    }

    public Paint getMarkerPaint() {
        return markerPaint;
    }

    public int getColorWhite100() {
        return colorWhite100;
    }

    public int getColorWhite300() {
        return colorWhite300;
    }

    public int getColorWhite400() {
        return colorWhite400;
    }

    public int getColorWhite500() {
        return colorWhite500;
    }

    public int getColorPrimary() {
        return colorPrimary;
    }

    public float getMaxSignalOffset() {
        return maxSignalOffset;
    }

    public float getDefaultSignalWidth() {
        return defaultSignalWidth;
    }

    /**
     * The unregister methods take no argument, so each wave keeps at most one draw callback and
     * one wave callback.
     */
    public abstract void registerDrawCallback(AudioWaveDrawCallback callback);

    public abstract void unregisterDrawCallback();

    public abstract void registerWaveCallback(AudioWaveObserver callback);

    public abstract void unregisterWaveCallback();

    /**
     * True while the user holds the wave.
     */
    public abstract boolean isActive();

    public abstract void activate();

    public abstract void deactivate();

    /**
     * The reverse of getCurrentPlaytime: the scroll offset (px) for a time offset (ms).
     */
    public abstract int getScrollOffsetForTimeOffset(long timeOffset);

    /**
     * Lets the wave follow playback on its own (true while playing).
     */
    public abstract void allowScrolling(boolean scrollAllowed);

    /**
     * The play time at the given scroll offset.
     */
    public abstract long getCurrentPlaytime(int scrollOffset);

    /**
     * Stops the wave's callbacks and timers; the view is not used afterwards.
     */
    public abstract void onDestroy();
}
