/*
 * Loads an android.resource URI of this app (by type and name, or by numeric id) through a loader
 * of resource ids; one of the loaders LoaderFactoryProvider builds.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;

import java.util.List;

public final class ResourceUriLoader implements ModelLoader<Uri, Object> {
    public final Context context;
    public final ModelLoader delegate;

    public ResourceUriLoader(Context context, ModelLoader delegate) {
        this.context = context;
        this.delegate = delegate;
    }

    @Override
    public LoadData<Object> buildLoadData(Uri uri, int width, int height, Options options) {
        List<String> segments = uri.getPathSegments();
        int id = 0;
        if (segments.size() == 1) {
            try {
                id = Integer.parseInt(segments.get(0));
            } catch (NumberFormatException e) {
                return null;
            }
        } else if (segments.size() == 2) {
            id = context.getResources().getIdentifier(segments.get(1), segments.get(0), context.getPackageName());
        }
        return id == 0 ? null : delegate.buildLoadData(id, width, height, options);
    }

    @Override
    public boolean handles(Uri uri) {
        return ContentResolver.SCHEME_ANDROID_RESOURCE.equals(uri.getScheme()) && context.getPackageName().equals(uri.getAuthority());
    }
}
