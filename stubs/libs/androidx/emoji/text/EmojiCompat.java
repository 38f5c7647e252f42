// Stand-in for androidx.emoji's EmojiCompat (not served by any registry): holds the configured instance; process hands the text on unchanged for the platform to draw its emoji.
package androidx.emoji.text;

import androidx.annotation.NonNull;

public class EmojiCompat {

    /** What EmojiCompat is set up with; BundledEmojiCompatConfig is the one the app uses. */
    public abstract static class Config {
    }

    private static volatile EmojiCompat instance;

    private EmojiCompat() {
    }

    @NonNull
    public static EmojiCompat init(@NonNull final Config config) {
        // The config is ignored here; the library loads its font through it.
        if (instance == null) {
            instance = new EmojiCompat();
        }
        return instance;
    }

    /** Throws IllegalStateException before init, like the library. */
    @NonNull
    public static EmojiCompat get() {
        if (instance == null) {
            throw new IllegalStateException("EmojiCompat is not initialized. Please call EmojiCompat.init() first");
        }
        return instance;
    }

    public CharSequence process(final CharSequence charSequence) {
        return charSequence;
    }
}
