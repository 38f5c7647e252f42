// Stand-in for Timber's debug tree (part of the Timber stand-in): writes each line to logcat.
package timber.log;

import android.util.Log;

public class DebugTree extends Timber.Tree {
    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        // The tag is fixed; Timber's DebugTree uses the calling class name.
        Log.println(priority, tag == null ? "Radio" : tag, message);
    }
}
