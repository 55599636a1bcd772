/*
 * Decides whether an InputStream holds a GIF and decodes it by reading the whole stream into
 * memory for a GifBufferDecoder. canDecode declines when the DISABLE_ANIMATION option is true.
 * Otherwise it detects the type with the given header parsers and buffer pool.
 */
package unnamed;

import android.util.Log;

import com.bumptech.glide.load.ImageHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public final class StreamGifDecoder implements StreamDecoder {
    public final BufferPool arrayPool;
    public final ArrayList parsers;
    public final GifBufferDecoder decoder;

    public StreamGifDecoder(ArrayList parsers, GifBufferDecoder gifDecoder, BufferPool byteArrayPool) {
        this.parsers = parsers;
        this.decoder = gifDecoder;
        this.arrayPool = byteArrayPool;
    }

    @Override
    public final boolean canDecode(Object obj, Options option) throws IOException {
        boolean bl = ((Boolean) option.getValue(GifDecodeOptions.DISABLE_ANIMATION));
        if (bl) {
            return false;
        }

        ImageHeaderParser.ImageType imageType = HeadUnitUtils2.getImageType(this.parsers, (InputStream) obj, this.arrayPool);
        ImageHeaderParser.ImageType ii = ImageHeaderParser.ImageType.GIF;

        // Only GIF counts; any other type makes this decoder decline.
        return imageType == ii;
    }

    @Override
    public final DecodedResource decode(Object obj, int width, int height, Options option) {
        InputStream inputStream = (InputStream) obj;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(16384);
        byte[] bArr;
        try {
            // Reads in 16 KiB blocks until the end of the stream, so memory use grows with the
            // whole image size.
            byte[] bArr2 = new byte[16384];
            while (true) {
                int read = inputStream.read(bArr2);
                if (read == -1) {
                    break;
                }
                byteArrayOutputStream.write(bArr2, 0, read);
            }
            byteArrayOutputStream.flush();
            bArr = byteArrayOutputStream.toByteArray();
        } catch (IOException e3) {
            // Level 5 is Log.WARN, so the read error is logged only when that level is enabled;
            // decode then returns null.
            if (Log.isLoggable("StreamGifDecoder", 5)) {
                Log.w("StreamGifDecoder", "Error reading data from stream", e3);
            }
            bArr = null;
        }
        if (bArr == null) {
            return null;
        } else {
            // The requested width, height and options pass unchanged to the buffer decoder.
            ByteBuffer buffer = ByteBuffer.wrap(bArr);
            return this.decoder.decode(buffer, width, height, option);
        }
    }
}
