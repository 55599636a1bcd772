/*
 * Loads content:, file: and android.resource: URIs through the context's ContentResolver; one of
 * the loaders LoaderFactoryProvider builds (kinds 0 to 2).
 */
package unnamed;

import android.content.Context;

import com.bumptech.glide.load.model.UriLoader;

import java.io.InputStream;

public final class ContextUriLoader extends UriLoader<InputStream> {
    public final LoaderFactoryProvider provider;

    public ContextUriLoader(Context context, LoaderFactoryProvider provider) {
        super(new UriLoader.StreamFactory(context.getContentResolver()));
        this.provider = provider;
    }
}
