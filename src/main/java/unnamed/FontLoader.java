/*
 * Loads a Typeface for a font request, first from a 16-entry memory cache keyed only by the given
 * string, otherwise by fetching font entries through BaseModule.fetchFonts and building one with
 * TypefaceFactory. Fetch and build outcomes are folded into one integer code carried by
 * LoadResult, where 0 means success and a built typeface is cached under the same key.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class FontLoader {
    public static final MemoryCache typefaceCache = new MemoryCache(16);
    public static final ThreadPoolExecutor executor;
    public static final Object lock = new Object();

    public static final ArrayMap3 dispatcher = new ArrayMap3();

    static {
        // Runs at most one worker thread, created on demand and ended after 10 s idle because core
        // threads may time out.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(0, 1, 10000L, TimeUnit.MILLISECONDS, new LinkedBlockingDeque(), new PriorityThreadFactory(2));
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        executor = threadPoolExecutor;
    }

    public static LoadResult loadTypeface(final String str, final Context context, LoadOptions request, final int style) {
        MemoryCache typefaceCache2 = typefaceCache;
        // A hit returns the cached typeface whatever the context, request or style, so the key
        // must tell them apart.
        Typeface typeface = (Typeface) typefaceCache2.get(str);
        if (typeface != null) {
            return new LoadResult(typeface);
        }
        try {
            DialogBuilderBase fontFamilyResult = BaseModule.fetchFonts(context, request);
            FontEntry[] fonts = (FontEntry[]) fontFamilyResult.value;
            int returnCode = -3;
            if (fontFamilyResult.code == 0) {
                if (fonts == null || fonts.length == 0) {
                    returnCode = 1;
                } else {
                    returnCode = 0;
                    // The first entry with a nonzero code decides: negative codes become -3 and
                    // positive ones pass through, e.g. codes [0, 2, -1] give 2.
                    for (FontEntry font : fonts) {
                        int entryCode = font.resultCode;
                        if (entryCode != 0) {
                            if (entryCode < 0) {
                                returnCode = -3;
                            } else {
                                returnCode = entryCode;
                            }
                            break;
                        }
                    }
                }
            } else if (fontFamilyResult.code == 1) {
                // Fetch code 1 maps to -2; any other nonzero fetch code keeps -3.
                returnCode = -2;
            }
            if (returnCode != 0) {
                return new LoadResult(returnCode);
            }
            Typeface typeface2 = TypefaceFactory.impl.createFromFonts(context, fonts, style);
            if (typeface2 != null) {
                typefaceCache2.put(str, typeface2);
                return new LoadResult(typeface2);
            }
            return new LoadResult(-3);
        } catch (PackageManager.NameNotFoundException e) {
            // A NameNotFoundException from the fetch yields -1.
            return new LoadResult(-1);
        }
    }
}
