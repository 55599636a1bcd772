/*
 * Reads only the EXIF orientation; image type is always reported as UNKNOWN. Both overloads end in
 * the stream version, which returns 1 when the tag is missing or unreadable and -1 when it reads
 * 0.
 */
package unnamed;

import com.bumptech.glide.load.ImageHeaderParser.ImageType;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class ExifOrientationParser implements ImageTypeParser {
    @Override
    public ImageType getType(ByteBuffer byteBuffer) {
        return ImageType.UNKNOWN;
    }

    @Override
    public int getOrientation(ByteBuffer byteBuffer, BytePool arrayPool) throws IOException {
        // The buffer is wrapped as a stream so one code path parses both inputs.
        return getOrientation(new ByteBufferInputStream(byteBuffer), arrayPool);
    }

    @Override
    public ImageType getType(InputStream is) {
        return ImageType.UNKNOWN;
    }

    @Override
    public int getOrientation(InputStream is, BytePool byteArrayPool) throws IOException {
        ExifData parser = new ExifData(is);
        ExifValue orientationTag = parser.getAttribute("Orientation");
        int orientation = 1;
        if (orientationTag != null) {
            try {
                orientation = orientationTag.getIntValue(parser.byteOrder);
            } catch (NumberFormatException ex) {
                orientation = 1;
            }
        }
        // A stored 6 is returned as-is; a stored 0 becomes -1.
        return orientation != 0 ? orientation : -1;
    }
}
