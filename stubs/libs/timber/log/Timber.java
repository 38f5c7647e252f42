// Stand-in for the Timber logging library, in the form this app calls: each level also takes a
// leading boolean that switches the line on (true) or off (false). No published Timber has it.
package timber.log;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Timber {

    /** Receives every logged line; planted with {@link #plant}. */
    public abstract static class Tree {
        protected abstract void log(int priority, String tag, String message, Throwable t);
    }

    private static final List<Tree> forest = new ArrayList<>();

    private Timber() {
    }

    public static synchronized void plant(Tree... trees) {
        // A null tree is not rejected here, unlike Timber, which throws.
        forest.addAll(Arrays.asList(trees));
    }

    public static synchronized void uprootAll() {
        forest.clear();
    }

    public static void v(String message, Object... args) { log(Log.VERBOSE, null, message, args); }
    public static void v(boolean enabled, String message, Object... args) { if (enabled) v(message, args); }
    public static void d(String message, Object... args) { log(Log.DEBUG, null, message, args); }
    public static void d(boolean enabled, String message, Object... args) { if (enabled) d(message, args); }
    public static void i(String message, Object... args) { log(Log.INFO, null, message, args); }
    public static void i(boolean enabled, String message, Object... args) { if (enabled) i(message, args); }
    public static void w(String message, Object... args) { log(Log.WARN, null, message, args); }
    public static void w(boolean enabled, String message, Object... args) { if (enabled) w(message, args); }
    public static void e(String message, Object... args) { log(Log.ERROR, null, message, args); }
    public static void e(Throwable t) { log(Log.ERROR, t, null); }
    public static void e(Throwable t, String message, Object... args) { log(Log.ERROR, t, message, args); }

    private static synchronized void log(int priority, Throwable t, String message, Object... args) {
        if (forest.isEmpty()) return;
        String text = message == null ? "" : args.length == 0 ? message : String.format(message, args);
        if (t != null) text = text.isEmpty() ? Log.getStackTraceString(t) : text + "\n" + Log.getStackTraceString(t);
        // The tag is always null; Timber passes an explicit or derived tag.
        for (Tree tree : forest) tree.log(priority, null, text, t);
    }
}
