/*
 * A card holding the play or pause button, driven by two LiveData streams. bind observes the
 * current PlaybackCommand, whose icon, click listener and accessibility description are copied
 * onto the view on each change, and a loading flag that pulses the card's alpha. Order matters:
 * init reads the background tint, onFinishInflate finds the icon and builds the pulse animator,
 * and only then may bind or indicateLoading run. The background color is recomputed from the tint
 * on each drawable state change.
 */
package de.cyvonor.swr3.player.cmds.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import de.cyvonor.swr3.accessibilty.AccessibilityAction;
import de.cyvonor.swr3.accessibilty.ContentDescriptionUtils;
import de.cyvonor.swr3.app_implementation.common.R;
import de.cyvonor.swr3.interfaces.player.PlaybackCommand;
import de.cyvonor.swr3.interfaces.player.PlaybackCommandOperation;

import timber.log.Timber;

public class PlaybackCommandView extends CardView implements Observer<Boolean> {

    private ColorStateList bgTint;
    private ImageView iconView;
    private ObjectAnimator pulse;

    public PlaybackCommandView(@NonNull Context context) {
        super(context);
    }

    public PlaybackCommandView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public PlaybackCommandView(@NonNull Context context, @Nullable AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        Timber.v(false, "init PlaybackCommandView");
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PlaybackCommandView, defStyle, 0);
        // The attribute may be absent, leaving bgTint null and turning off the state-based
        // background color in drawableStateChanged.
        bgTint = a.getColorStateList(R.styleable.PlaybackCommandView_backgroundTint);
        setClickable(true);
        a.recycle();

        // The play description stays until the first command arrives in updateFrom.
        setContentDescription(ContentDescriptionUtils.getActionDescription(AccessibilityAction.PLAY));
    }

    public void indicateLoading(boolean loading) {
        if (loading) {
            pulse.start();
        } else {
            // cancel stops the pulse at whatever alpha it had reached, e.g. 0.5, so alpha is reset
            // to fully opaque.
            pulse.cancel();
            setAlpha(1);
        }
    }

    private void initLoadingAnimation() {
        // One pass fades from 1.0 to 0.3 and back over 1000 ms; INFINITE with REVERSE then repeats
        // it without end.
        pulse = ObjectAnimator.ofFloat(this, "alpha", 1.0f, 0.3f, 1.0f);
        pulse.setDuration(1000);
        pulse.setRepeatCount(ObjectAnimator.INFINITE);
        pulse.setRepeatMode(ObjectAnimator.REVERSE);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        iconView = findViewById(R.id.view_playbackCommand_iconImageView);
        // The icon exists only when the card is inflated from view_playback_command, e.g. through
        // create, so a bare XML use fails here instead of later in bind.
        if (iconView == null) throw new RuntimeException("Do not create instance of this class in XML, you have to include the layout file");
        iconView.setColorFilter(ContextCompat.getColor(getContext(), R.color.playback_icon));
        initLoadingAnimation();
    }


    public void bind(LifecycleOwner lifecycleOwner, LiveData<PlaybackCommand> cmd, LiveData<Boolean> isLoading) {
        Timber.v(false, "bind() | %s", cmd);
        cmd.observe(lifecycleOwner, this::updateFrom);
        isLoading.observe(lifecycleOwner, this::indicateLoading);
    }

    public void setIconFromExternal(int resId) {
        iconView.setImageResource(resId);
    }

    private void updateFrom(PlaybackCommand cmd) {
        // content description names the action the button triggers: play for start or resume, pause otherwise
        if (cmd.getOp() == PlaybackCommandOperation.Resume || cmd.getOp() == PlaybackCommandOperation.Start) {
            setContentDescription(ContentDescriptionUtils.getActionDescription(AccessibilityAction.PLAY));
        } else {
            setContentDescription(ContentDescriptionUtils.getActionDescription(AccessibilityAction.PAUSE));
        }

        Timber.v(false, "updateFrom() | %s", cmd);
        iconView.setImageResource(cmd.getIcon().iconResId);
        // The listener is rebuilt from each emitted command, so a click always runs the current
        // operation; the origin is passed as null.
        setOnClickListener(cmd.createCommandClickListener(null));
    }

    public static PlaybackCommandView create(ViewGroup container) {
        Context context = container.getContext();
        // attachToRoot is false, so the container's layout params apply but the caller must add
        // the view itself.
        return (PlaybackCommandView) LayoutInflater.from(context).inflate(R.layout.view_playback_command, container, false);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (bgTint != null && bgTint.isStateful()) {
            updateBackgroundTintColor();
        }
    }

    private void updateBackgroundTintColor() {
        int[] stateSet = getDrawableState();
        // Picks the color for the current states, e.g. pressed, and falls back to 0, fully
        // transparent, when the tint has no matching entry.
        int color = bgTint.getColorForState(stateSet, 0);
        setCardBackgroundColor(color);
    }

    @Override
    public void onChanged(Boolean isLoading) {
        Timber.v(false, "onChanged() | %s", isLoading);
        indicateLoading(isLoading);
    }
}
