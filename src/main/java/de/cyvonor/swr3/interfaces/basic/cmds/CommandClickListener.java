package de.cyvonor.swr3.interfaces.basic.cmds;

import android.view.View;

/**
 * Click listener that runs a command; views take it like any other OnClickListener.
 */
public interface CommandClickListener extends View.OnClickListener {
}
