/*
 * Adapts the platform ImageDecoder to one decoder interface in three modes chosen by kind. Mode 0
 * decodes animated images from a ByteBuffer, mode 1 from an InputStream, and mode 2, made by the
 * no-argument constructor, decodes a still bitmap from an ImageDecoder.Source. delegate holds an
 * AnimatedImageDecoder for modes 0 and 1 and a PoolAdapter for mode 2. Each method casts delegate
 * according to kind, so kind and delegate must be paired the way the constructors pair them.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.os.Build;
import android.util.Log;

import com.bumptech.glide.load.ImageHeaderParser.ImageType;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class ImageDecoderAdapter implements StreamDecoder {
    public final int kind;
    public final Object delegate;

    public ImageDecoderAdapter() {
        this.kind = 2;
        this.delegate = new PoolAdapter(21);
    }

    @Override
    public final boolean canDecode(Object buffer, Options options) throws IOException {
        switch (this.kind) {
            case 0:
                // Modes 0 and 1 accept only animated WebP, and animated AVIF only from API 31 on;
                // every other type, still images included, is refused.
                ImageType type =
                        HeadUnitUtils2.getImageTypeFromBuffer(
                                ((AnimatedImageDecoder) this.delegate).drawables, (ByteBuffer) buffer);
                boolean isAnimated =
                        type == ImageType.ANIMATED_WEBP || (Build.VERSION.SDK_INT >= 31 && type == ImageType.ANIMATED_AVIF);
                return isAnimated;
            case 1:
                ImageType type2 =
                        HeadUnitUtils2.getImageType(
                                ((AnimatedImageDecoder) this.delegate).drawables,
                                (InputStream) buffer,
                                ((AnimatedImageDecoder) this.delegate).source);
                return type2 == ImageType.ANIMATED_WEBP || (Build.VERSION.SDK_INT >= 31 && type2 == ImageType.ANIMATED_AVIF);
            default:
                // Mode 2 makes no format check and returns true once asImageSource has been
                // applied to the input.
                ApiCasts.asImageSource(buffer);
                return true;
        }
    }

    @Override
    public final DecodedResource decode(Object buffer, int desiredWidth, int desiredHeight, Options options) throws IOException {
        switch (this.kind) {
            case 0:
                return AnimatedImageDecoder.decodeAnimated(
                        ImageDecoder.createSource((ByteBuffer) buffer),
                        desiredWidth,
                        desiredHeight,
                        options);
            case 1:
                // Mode 1 first reads the whole stream into a ByteBuffer with StreamUtils, then
                // decodes it the same way as mode 0.
                return AnimatedImageDecoder.decodeAnimated(
                        ImageDecoder.createSource(StreamUtils.toByteBuffer((InputStream) buffer)),
                        desiredWidth,
                        desiredHeight,
                        options);
            default:
                return this.decodeSource(ApiCasts.asImageSource(buffer), desiredWidth, desiredHeight, options);
        }
    }

    public BitmapResult decodeSource(ImageDecoder.Source source, int desiredWidth, int desiredHeight, Options options) throws IOException {
        // HeaderDecodedListener is given the requested size and options, and ImageDecoder calls it
        // once the image header has been read, before pixels are decoded.
        Bitmap bitmap = ImageDecoder.decodeBitmap(source, new HeaderDecodedListener(desiredWidth, desiredHeight, options));
        // Level 2 is Log.VERBOSE, so the size message, such as "Decoded [800x600] for [400x300]",
        // is built only when verbose logging is on for this tag.
        if (Log.isLoggable("BitmapImageDecoder", 2)) {
            StringBuilder sb = new StringBuilder();
            sb.append("Decoded [");
            sb.append(bitmap.getWidth());
            sb.append("x");
            sb.append(bitmap.getHeight());
            sb.append("] for [");
            sb.append(desiredWidth);
            sb.append("x");
            sb.append(desiredHeight);
            sb.append("]");
            Log.v("BitmapImageDecoder", sb.toString());
        }
        // The bitmap is wrapped with delegate cast to PoolAdapter, which matches the mode 2
        // pairing; mode 2 is the shown caller.
        return new BitmapResult((PoolAdapter) this.delegate, bitmap);
    }

    /**
     * Used for modes 0 and 1, with the animated decoder as delegate.
     */
    public ImageDecoderAdapter(final AnimatedImageDecoder decoder, final int kind) {
        this.kind = kind;
        this.delegate = decoder;
    }
}
