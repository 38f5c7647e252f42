/*
 * Shows a row of player command buttons inside a card and fades the whole card with the player
 * controls. bind subscribes to a LiveData list of commands, and every emitted list rebuilds the
 * row through onBind. Up to four commands each get a PlayerCommandView; with more, three get
 * buttons and a context view holds the rest. A click on any cast command is forwarded to the
 * MediaRouteButton found in onFinishInflate, so bind must only run after inflation. toggleUI only
 * appends fade animators to the caller's list and leaves starting them to the caller.
 */
package de.cyvonor.swr3.player;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.mediarouter.app.MediaRouteButton;

import com.google.android.gms.cast.framework.CastButtonFactory;

import de.cyvonor.swr3.app_implementation.common.R;
import de.cyvonor.swr3.interfaces.player.PlayerCommand;
import de.cyvonor.swr3.player.cmds.CommandClickHandler;
import de.cyvonor.swr3.player.cmds.other.GoogleCastCommand;
import de.cyvonor.swr3.player.cmds.ui.PlayerCommandContextView;
import de.cyvonor.swr3.player.cmds.ui.PlayerCommandView;
import de.cyvonor.swr3.player.ui.scrubbar.interfaces.ScrubBarListener;

import java.util.List;

import timber.log.Timber;

public class YbridCommandsContainerView extends CardView implements ScrubBarListener {

    //views
    private LinearLayout linearLayout;

    //chromecast
    private MediaRouteButton mMediaRouteButton;
    /**
     * Passed to the row's cast buttons and to the context view; it turns their click into a click
     * on the MediaRouteButton, which CastButtonFactory set up for the cast framework.
     */
    private final View.OnClickListener castClickListener = view -> mMediaRouteButton.performClick();

    CommandClickHandler commandClickHandler;

    public YbridCommandsContainerView(Context context) {
        super(context);
    }

    public YbridCommandsContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YbridCommandsContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Both views come from the inflated layout and are null until this runs; onBind and
        // castClickListener depend on them.
        linearLayout =  findViewById(R.id.ybrid_commands_container_linearLayout);
        mMediaRouteButton = findViewById(R.id.ybrid_commands_media_route_button);
        CastButtonFactory.setUpMediaRouteButton(getContext(), mMediaRouteButton);
    }

    public void bind(
            LiveData<List<PlayerCommand>> commandList,
            LifecycleOwner lifecycleOwner,
            FragmentManager fragmentManager,
            CommandClickHandler commandClickHandler) {
        // Old buttons are cleared first, so the row stays empty rather than showing stale commands
        // until the LiveData has a value.
        linearLayout.removeAllViews();

        // Without a value yet the observer below still picks up the first list once it is posted.
        if (commandList.getValue() == null) {
            Timber.e("no value in live data");
        }
        // Each emission rebuilds the row; the observer is bound to lifecycleOwner, so updates stop
        // once that owner is destroyed.
        commandList.observe(lifecycleOwner, commands -> onBind(commands, lifecycleOwner, fragmentManager, commandClickHandler));
    }

    private void onBind (List<PlayerCommand> commands,
                         LifecycleOwner lifecycleOwner,
                         FragmentManager fragmentManager,
                         CommandClickHandler commandClickHandler) {
        // Clearing on every emission keeps one button per command instead of appending a new set
        // each time the list changes.
        linearLayout.removeAllViews();
        final List<PlayerCommand> commandsContext;
        final List<PlayerCommand> commandsShortlist;
        final PlayerCommandContextView contextView;
        // Five or more commands, e.g. six, give three buttons for indices 0 to 2 and a context
        // view for indices 3 to 5, filling four slots of weight sum 4.
        if (commands.size() > 4) {
            // first three commands get their own button, the rest goes into the context menu
            linearLayout.setWeightSum(4);
            commandsShortlist = commands.subList(0, 3);
            commandsContext = commands.subList(3, commands.size());
            for (PlayerCommand command : commandsShortlist) {
                // The view is added before bind; bind sets the command's own click listener, which
                // the cast branch then replaces.
                PlayerCommandView view = PlayerCommandView.create(linearLayout);
                linearLayout.addView(view);
                view.bind(command, lifecycleOwner, commandClickHandler);
                if (command instanceof GoogleCastCommand) {
                    view.setOnClickListener(castClickListener);
                }
            }
            contextView = PlayerCommandContextView.Companion.create(linearLayout);
            contextView.bind(fragmentManager, commandsContext, castClickListener);
            linearLayout.addView(contextView);
        } else {
            // An empty list leaves the weight sum unset and the row empty; three commands give a
            // weight sum of 3, one slot each.
            if (commands.size() > 0) {
                linearLayout.setWeightSum(commands.size());
            }
            for (PlayerCommand command : commands) {
                PlayerCommandView view = PlayerCommandView.create(linearLayout);
                linearLayout.addView(view);
                view.bind(command, lifecycleOwner, commandClickHandler);
                if (command instanceof GoogleCastCommand) {
                    view.setOnClickListener(castClickListener);
                }
            }
        }
    }

    /**
     * Fades the card from opaque to transparent over the maxiplayer_anim_duration resource and
     * returns the animator unstarted.
     */
    private Animator hideControls() {
        ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 0.0f);
        animator.setDuration(getContext().getResources().getInteger(R.integer.maxiplayer_anim_duration));
        animator.addUpdateListener(animation -> {
            setAlpha((float) animation.getAnimatedValue());
            requestLayout();
        });
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        return animator;
    }

    private Animator showControls() {
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setDuration(getContext().getResources().getInteger(R.integer.maxiplayer_anim_duration));
        animator.addUpdateListener(animation -> {
            setAlpha((float) animation.getAnimatedValue());
            requestLayout();
        });
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        return animator;
    }

    @Override
    public void toggleUI(boolean controlsShown, List<Animator> allAnimators) {
        // controlsShown is the state before the toggle: shown controls get the fade-out, hidden
        // ones the fade-in.
        if (controlsShown) allAnimators.add(hideControls());
        else allAnimators.add(showControls());
    }
}
