package de.cyvonor.swr3.player.cmds.other;

import android.content.Context;

import androidx.annotation.Nullable;

import de.cyvonor.swr3.player.meta.YbridOrigin;
import de.cyvonor.swr3.player.meta.stream.StreamApi;
import de.cyvonor.swr3.player.ybrid.YbridAction;

/**
 * Shifts the stream to an absolute time; the target is read when the command runs.
 */
public class JumpToTimeCommand extends YbridCommand {
    /**
     * Null until setTargetTimeInMillis is called. The boxed Long lets readers tell "unset" from
     * zero.
     */
    private Long targetTimeInMillis;
    private YbridOrigin origin;

    public JumpToTimeCommand(StreamApi streamApi, OnYbridSuccessCallback callback) {
        super(YbridAction.shiftToTime, streamApi, null, callback);
    }

    public Long getTargetTimeInMillis() {
        return targetTimeInMillis;
    }

    public void setTargetTimeInMillis(long targetTimeInMillis) {
        this.targetTimeInMillis = targetTimeInMillis;
    }

    /**
     * The origin used when the command is run without one.
     */
    public void setOrigin(YbridOrigin origin) {
        this.origin = origin;
    }

    @Override
    public void executeFromUiThread(Context context, @Nullable YbridOrigin origin) {
        // An origin passed in wins over the stored one, which is only a fallback. Both may be
        // null.
        super.executeFromUiThread(context, origin != null ? origin : this.origin);
    }
}
