package de.cyvonor.swr3.player.cmds.other;

import de.cyvonor.swr3.ccc.errors.base.Error;

/**
 * Told once a ybrid request has been answered.
 */
public interface OnYbridSuccessCallback {
    void onSuccess();

    /**
     * Receives the Error of a failed request.
     */
    void onError(Error error);
}
