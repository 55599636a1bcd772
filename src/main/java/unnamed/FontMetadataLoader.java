/*
 * Fetches the emoji font named by a FontRequest from its provider and builds the EmojiCompat
 * MetadataRepo from it, on the executor set under lock (a thread of its own when none was set).
 * The callback gets the repo, or the failure when the provider answers with an error or no font.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;

import androidx.core.graphics.TypefaceCompatUtil;
import androidx.core.provider.FontRequest;
import androidx.core.provider.FontsContractCompat;
import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.text.MetadataRepo;

import java.nio.ByteBuffer;
import java.util.concurrent.Executor;

public final class FontMetadataLoader implements MetadataLoader {
    public final Context context;
    public final FontRequest request;
    public final Object lock = new Object();
    public Executor executor;

    public FontMetadataLoader(Context context, FontRequest request) {
        this.context = context.getApplicationContext();
        this.request = request;
    }

    @Override
    public void load(EmojiCompat.MetadataRepoLoaderCallback callback) {
        Executor runOn;
        synchronized (lock) {
            runOn = executor;
        }
        Runnable task = () -> {
            try {
                callback.onLoaded(fetchRepo());
            } catch (Throwable error) {
                callback.onFailed(error);
            }
        };
        if (runOn != null) {
            runOn.execute(task);
        } else {
            new Thread(task, "EmojiCompatFontLoad").start();
        }
    }

    private MetadataRepo fetchRepo() throws Exception {
        FontsContractCompat.FontFamilyResult result = FontsContractCompat.fetchFonts(context, null, request);
        if (result.getStatusCode() != FontsContractCompat.FontFamilyResult.STATUS_OK) {
            throw new RuntimeException("fetchFonts failed (" + result.getStatusCode() + ")");
        }
        FontsContractCompat.FontInfo[] fonts = result.getFonts();
        if (fonts == null || fonts.length == 0 || fonts[0].getResultCode() != 0) {
            throw new RuntimeException("fetchFonts gave no usable font");
        }
        Typeface typeface = FontsContractCompat.buildTypeface(context, null, fonts);
        ByteBuffer buffer = TypefaceCompatUtil.mmap(context, null, fonts[0].getUri());
        if (typeface == null || buffer == null) {
            throw new RuntimeException("Unable to open file.");
        }
        return MetadataRepo.create(typeface, buffer);
    }
}
