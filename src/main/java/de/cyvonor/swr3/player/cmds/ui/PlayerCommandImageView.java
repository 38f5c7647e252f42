/*
 * An image view that shows a player command's icon; bind() replaces the current image with the
 * drawable resource the command's icon names.
 */
package de.cyvonor.swr3.player.cmds.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import de.cyvonor.swr3.interfaces.player.PlayerCommand;

/**
 * The icon of a command button; it shows the icon the command has when bound.
 */
public class PlayerCommandImageView extends AppCompatImageView {

    public PlayerCommandImageView(@NonNull Context context) {
        super(context);
    }

    public PlayerCommandImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerCommandImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Needs a non-null command whose getIcon() is not null, or this throws a NullPointerException;
     * calling it again with another command replaces the image.
     */
    public void bind(PlayerCommand cmd) {
        setImageResource(cmd.getIcon().iconResId);
    }
}
