/*
 * Loads a MediaStore URI: mode 0 the image's thumbnail, 1 the video's thumbnail, 2 the media file
 * itself; one of the loaders LoaderFactoryProvider builds (kinds 5 to 7).
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.MediaStoreFileLoader;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.stream.MediaStoreImageThumbLoader;
import com.bumptech.glide.load.model.stream.MediaStoreVideoThumbLoader;

public final class MediaUriLoader implements ModelLoader<Uri, Object> {
    public final int mode;
    public final ModelLoader delegate;

    public MediaUriLoader(Context context, int mode) {
        this.mode = mode;
        this.delegate = mode == 0 ? new MediaStoreImageThumbLoader(context)
            : mode == 1 ? new MediaStoreVideoThumbLoader(context) : new MediaStoreFileLoader(context);
    }

    @Override
    public LoadData<Object> buildLoadData(Uri uri, int width, int height, Options options) {
        return delegate.buildLoadData(uri, width, height, options);
    }

    @Override
    public boolean handles(Uri uri) {
        return delegate.handles(uri);
    }
}
