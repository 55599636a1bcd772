/*
 * EmojiCompat configuration that takes its emoji font from the system's downloadable-font
 * provider: the FontRequest goes to a FontMetadataLoader, kept in loader so the background set-up
 * can give it an executor before loading.
 */
package unnamed;

import android.content.Context;

import androidx.core.provider.FontRequest;
import androidx.emoji2.text.EmojiCompat;

public final class EmojiFontConfig extends EmojiCompat.Config {
    public final MetadataLoader loader;

    public EmojiFontConfig(Context context, FontRequest request) {
        this(new FontMetadataLoader(context, request));
    }

    private EmojiFontConfig(FontMetadataLoader loader) {
        super(loader);
        this.loader = loader;
    }
}
