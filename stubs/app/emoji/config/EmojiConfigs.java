// Stand-in: a library-internal type that a merged class's role names (BackgroundTask); compile-only.
package app.emoji.config;

import android.content.Context;

import androidx.emoji2.text.g_2;

public class EmojiConfigs {
    public static g_2 create(Context context) {
        return null;
    }
}
