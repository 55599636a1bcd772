/*
 * A UriLoader that accepts MediaStore URIs on API 29 and newer. For each URI it builds load data
 * that pairs a UriKey for that URI with a UriFetcher, and the fetcher receives both delegate
 * loaders, the requested size, the options and the data class.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

public final class MediaStoreUriLoaderFactory implements UriLoader {
    public final Context appContext;
    public final UriLoader uriLoader;
    public final UriLoader fileLoader;
    public final Class dataClass;

    public MediaStoreUriLoaderFactory(Context context, UriLoader uriLoader, UriLoader fileLoader, Class cls) {
        // The application context is kept rather than the one passed in, so a shorter-lived
        // context is not held by the loader.
        this.appContext = context.getApplicationContext(); this.uriLoader = uriLoader; this.fileLoader = fileLoader; dataClass = cls;
    }

    // Only MediaStore URIs on Android 10 (API 29) and newer are handled.
    @Override
    public boolean handles(Object uri) {
        return Build.VERSION.SDK_INT >= 29 && HeadUnitUtils.isMediaStoreUri((Uri) uri);
    }

    @Override
    public pn1 buildLoadData(Object uri, int width, int height, zw1 options) {
        return new pn1(new UriKey((Uri) uri),
                new UriFetcher(appContext, uriLoader, fileLoader, (Uri) uri, width, height, options, dataClass));
    }
}
