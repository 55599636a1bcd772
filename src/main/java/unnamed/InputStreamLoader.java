/*
 * Mapper for InputStream values. convert casts its input to InputStream and wraps it with the
 * shared stream context in a TypedHolder; any other type throws ClassCastException.
 */
package unnamed;

import java.io.InputStream;

public final class InputStreamLoader implements ClassMapper {
    public final StreamContext streamContext;

    public InputStreamLoader(StreamContext streamContext) {
        this.streamContext = streamContext;
    }

    @Override
    public final Class getType() {
        return InputStream.class;
    }

    @Override
    public final ServerCallback convert(Object obj) {
        return new TypedHolder((InputStream) obj, this.streamContext);
    }
}
