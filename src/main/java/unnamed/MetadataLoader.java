/*
 * Loads the emoji metadata of an EmojiFontConfig; the background emoji set-up calls load with the
 * callback that gets the MetadataRepo or the failure.
 */
package unnamed;

import androidx.emoji2.text.EmojiCompat;

public interface MetadataLoader extends EmojiCompat.MetadataRepoLoader {
}
