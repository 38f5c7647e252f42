/*
 * An image view whose alpha pulses while playing. As an Observer of Boolean, it starts an endless
 * fade on true and stops it at full opacity on false or null.
 */
package de.cyvonor.swr3.player.ui.equalizer;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.Observer;

import de.cyvonor.swr3.app_implementation.common.R;

/**
 * Shows that an item is playing: the equalizer icon pulses while onChanged(true) holds.
 */
public class PlayingIndicatorView extends AppCompatImageView implements Observer<Boolean> {
    private final ObjectAnimator pulse;

    public PlayingIndicatorView(@NonNull Context context) {
        this(context, null);
    }

    public PlayingIndicatorView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayingIndicatorView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A drawable already set from layout attributes is kept; only a view with no image gets
        // the default equalizer icon.
        if (getDrawable() == null) {
            setImageResource(R.drawable.ic_playing_indicator);
        }
        // Fades from full to 30% opacity and back over one second; REVERSE replays the same
        // symmetric path backwards, so each repeat looks the same.
        pulse = ObjectAnimator.ofFloat(this, "alpha", 1.0f, 0.3f, 1.0f);
        pulse.setDuration(1000);
        pulse.setRepeatCount(ObjectAnimator.INFINITE);
        pulse.setRepeatMode(ObjectAnimator.REVERSE);
    }

    @Override
    public void onChanged(Boolean isPlaying) {
        if (Boolean.TRUE.equals(isPlaying)) {
            // Repeated true values do not restart the animation, so the fade is not reset midway.
            if (!pulse.isStarted()) {
                pulse.start();
            }
        } else {
            pulse.cancel();
            // cancel() leaves alpha where the fade stopped, so it is reset to fully opaque here.
            setAlpha(1f);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the endless animator once the view leaves the window, so it no longer drives a
        // detached view.
        pulse.cancel();
        super.onDetachedFromWindow();
    }
}
