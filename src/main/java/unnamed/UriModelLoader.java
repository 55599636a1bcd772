/*
 * Loader for file, content and android.resource URIs. handles decides by scheme alone.
 * buildLoadData pairs a UriKey with a fetcher chosen by the factory's kind and ignores the
 * requested size and options.
 */
package unnamed;

import android.content.ContentResolver;
import android.net.Uri;

import java.util.Collections;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class UriModelLoader implements UriLoader {
    /**
     * Matching is exact and case-sensitive, and a URI with no scheme gives null, which is never
     * contained, so it is not handled.
     */
    public static final Set SUPPORTED_SCHEMES = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(new String[]{"file", "content", "android.resource"})));
    public final UriFetcherFactory factory;

    public UriModelLoader(UriFetcherFactory factory) {
        this.factory = factory;
    }

    @Override
    public final boolean handles(Object obj) {
        return SUPPORTED_SCHEMES.contains(((Uri) obj).getScheme());
    }

    @Override
    public final LoadRequest buildLoadData(Object obj, int width, int height, LoadOptions options) {
        Uri uri = (Uri) obj;
        UriKey key = new UriKey(uri);
        UriFetcherFactory factory = this.factory;
        FetchTask fetcher;
        // Kind 2 gives a ResolverFetcher in mode 0 and kind 3 one in mode 1; every other kind gets
        // the default fetcher.
        switch (factory.kind) {
            case 2: {
                ContentResolver resolver = factory.contentResolver;
                fetcher = new ResolverFetcher(resolver, uri, 0);
                break;
            }
            case 3: {
                ContentResolver resolver = factory.contentResolver;
                fetcher = new ResolverFetcher(resolver, uri, 1);
                break;
            }
            default:
                fetcher = new DefaultResolverFetcher(factory.contentResolver, uri);
                break;
        }
        return new LoadRequest(key, fetcher);
    }
}
