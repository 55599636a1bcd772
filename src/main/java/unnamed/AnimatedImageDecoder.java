/*
 * Decodes an ImageDecoder source into a drawable and wraps it as an AnimatedDrawableResource when
 * it is animated. The instance fields only keep the list and BufferPool passed to the constructor.
 */
package unnamed;

import android.graphics.ImageDecoder;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.util.ArrayList;

public final class AnimatedImageDecoder {
    public final ArrayList drawables;
    public final BufferPool source;

    public AnimatedImageDecoder(ArrayList drawables, BufferPool source) {
        this.drawables = drawables;
        this.source = source;
    }

    /**
     * The DecodeHeaderListener receives the requested size and options during decoding. Any
     * non-animated result goes to CapabilityCallback.failWithValue with a message, and null is
     * returned if that call comes back.
     */
    public static AnimatedDrawableResource decodeAnimated(ImageDecoder.Source source, int width, int height, Options options) throws IOException {
        DecodeHeaderListener listener = new DecodeHeaderListener(width, height, options);
        Drawable drawable = ImageDecoder.decodeDrawable(source, listener);
        boolean animated = drawable instanceof AnimatedImageDrawable;
        if (animated) {
            return new AnimatedDrawableResource((AnimatedImageDrawable)drawable);
        } else {
            CapabilityCallback.failWithValue(drawable, "Received unexpected drawable type for animated image, failing: ");
            return null;
        }
    }
}
