/*
 * Loads a base64 image data URL (data:image/...;base64,...) into a stream, decoded by
 * CompatUtils.dataUrlToStream; the loader WiredCarPlayChannel's create builds.
 */
package unnamed;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.DataUrlLoader;
import com.bumptech.glide.load.model.ModelLoader;

import java.io.IOException;
import java.io.InputStream;

public final class CompatUriLoader implements ModelLoader<Object, InputStream>, DataUrlLoader.DataDecoder<InputStream> {
    public final CompatUtils decoder;
    public final int kind;
    public final DataUrlLoader<Object, InputStream> loader = new DataUrlLoader<>(this);

    public CompatUriLoader(CompatUtils decoder, int kind) {
        this.decoder = decoder;
        this.kind = kind;
    }

    @Override
    public LoadData<InputStream> buildLoadData(Object model, int width, int height, Options options) {
        return loader.buildLoadData(model, width, height, options);
    }

    @Override
    public boolean handles(Object model) {
        return loader.handles(model);
    }

    @Override
    public InputStream decode(String url) {
        return CompatUtils.dataUrlToStream(url);
    }

    @Override
    public void close(InputStream data) throws IOException {
        data.close();
    }

    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }
}
