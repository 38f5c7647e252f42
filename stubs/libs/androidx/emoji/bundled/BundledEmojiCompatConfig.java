// Stand-in for androidx.emoji-bundled's config (not served by any registry): the EmojiCompat setup with the emoji font inside the app.
package androidx.emoji.bundled;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.emoji.text.EmojiCompat;

public class BundledEmojiCompatConfig extends EmojiCompat.Config {
    /**
     * The context is ignored; the library loads its bundled font with it.
     */
    public BundledEmojiCompatConfig(@NonNull final Context context) {
    }
}
