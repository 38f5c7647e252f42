/*
 * A card showing one player command's icon and optional number, fading them while the command is
 * disabled and pulsing the card while it works. create inflates it from item_player_cmd,
 * onFinishInflate finds the icon and text and builds the pulse animator, and bind then connects
 * the command's enabled and working LiveData to this view and sets its click listener. The
 * background color follows the styled tint on each drawable state change.
 */
package de.cyvonor.swr3.player.cmds.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import de.cyvonor.swr3.accessibilty.ContentDescriptionUtils;
import de.cyvonor.swr3.app_implementation.common.R;
import de.cyvonor.swr3.interfaces.basic.cmds.CommandClickListener;
import de.cyvonor.swr3.interfaces.basic.cmds.IsEnabledProperty;
import de.cyvonor.swr3.interfaces.basic.cmds.IsWorkingProperty;
import de.cyvonor.swr3.interfaces.player.PlayerCommand;
import de.cyvonor.swr3.player.cmds.CommandClickHandler;
import de.cyvonor.swr3.player.meta.YbridOrigin;

import java.util.Locale;

import timber.log.Timber;

public class PlayerCommandView extends CardView implements Observer<IsEnabledProperty> {

    // opacity of disabled commands, in percent
    private static final int OPACITY_PERCENTAGE = 25;

    private ColorStateList bgTint;
    //views
    private PlayerCommandImageView iconView;
    private TextView commandText;
    private ObjectAnimator pulse;

    public PlayerCommandView(@NonNull Context context) {
        super(context);
    }

    public PlayerCommandView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public PlayerCommandView(@NonNull Context context, @Nullable AttributeSet attrs,
                                    int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PlayerCommandView, defStyle, 0);
        // Without a backgroundTint attribute bgTint stays null and the card keeps its default
        // background.
        bgTint = a.getColorStateList(R.styleable.PlayerCommandView_backgroundTint);
        setClickable(true);
        a.recycle();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        iconView = findViewById(R.id.item_player_cmd_iconView);
        commandText = findViewById(R.id.item_player_cmd_text);
        initWorkingAnimation();
    }

    public static PlayerCommandView create(ViewGroup container) {
        Context context = container.getContext();
        return (PlayerCommandView) LayoutInflater.from(context).inflate(R.layout.item_player_cmd, container, false);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (bgTint != null) Timber.d(false, "bgTint.isStateful | %s", this.bgTint.isStateful());
        if (bgTint != null && bgTint.isStateful()) {
            updateBackgroundTintColor();
        }
    }

    private void updateBackgroundTintColor() {
        // The color comes from the current drawable states, with 0, transparent, when the tint has
        // no match.
        setCardBackgroundColor(this.bgTint.getColorForState(getDrawableState(), 0));
    }

    @Override
    public void onChanged(IsEnabledProperty isEnabledProperty) {
        if (isEnabledProperty.isEnabled()) {
            // mutate gives this view its own drawable state, so changing the alpha does not fade
            // other views that share the same icon.
            iconView.getDrawable().mutate().setAlpha(255);
            ColorStateList textColors = commandText.getTextColors();
            final ColorStateList textColorsEnabled = textColors.withAlpha(255);
            commandText.setTextColor(textColorsEnabled);
        } else {
            // Integer math gives 255 * 25 / 100 = 6375 / 100 = 63, about a quarter of full alpha;
            // the text colors get the same value.
            iconView.getDrawable().mutate().setAlpha(255 * OPACITY_PERCENTAGE / 100);
            ColorStateList textColors = commandText.getTextColors();
            final ColorStateList textColorsDisabled = textColors.withAlpha(255 * OPACITY_PERCENTAGE / 100);
            commandText.setTextColor(textColorsDisabled);
        }
    }

    // pulses the view while the command is working
    private void indicateWorking(IsWorkingProperty isWorkingProperty) {
        if (isWorkingProperty == IsWorkingProperty.TRUE) {
            pulse.start();
        } else {
            // Cancelling leaves the alpha mid-pulse, so it is reset to 1.
            pulse.cancel();
            setAlpha(1);
        }
    }

    private void initWorkingAnimation() {
        pulse = ObjectAnimator.ofFloat(this, "alpha", 1.0f, 0.3f, 1.0f);
        pulse.setDuration(1000);
        pulse.setRepeatCount(ObjectAnimator.INFINITE);
        pulse.setRepeatMode(ObjectAnimator.REVERSE);
    }

    public void bind(
            PlayerCommand cmd,
            LifecycleOwner lifecycleOwner,
            CommandClickHandler commandClickHandler) {
        setContentDescription(ContentDescriptionUtils.getCommandDescription(cmd));
        iconView.bind(cmd);
        if (cmd.getNumber() != null) {
            // Commands without a number hide the text, and GONE also frees its space in the
            // layout.
            commandText.setText(String.format(cmd.getNumber().toString(), Locale.GERMAN));
        } else {
            commandText.setVisibility(GONE);
        }
        // This view is the observer, so enabled changes arrive in onChanged for as long as
        // lifecycleOwner allows.
        cmd.getIsEnabled().observe(lifecycleOwner, this);
        // Built once per bind with the MAXI_BUTTON origin and reused for every click.
        final CommandClickListener clickListener = cmd.createCommandClickListener(YbridOrigin.MAXI_BUTTON);
        setOnClickListener(view -> {
            // Enabled state is read at click time; a null value, with nothing posted yet, counts
            // as disabled and skips the command, while commandClickHandler is told about every
            // click either way.
            IsEnabledProperty isEnabledProperty = cmd.getIsEnabled().getValue();
            if (isEnabledProperty != null && isEnabledProperty.isEnabled()) {
                clickListener.onClick(view);
            }
            commandClickHandler.onCommandClick(this, cmd, null);
        });
        // Working state drives the pulse, which onFinishInflate must have created before the first
        // value arrives.
        cmd.getIsWorking().observe(lifecycleOwner, this::indicateWorking);
        setFocusable(true);
    }
}
