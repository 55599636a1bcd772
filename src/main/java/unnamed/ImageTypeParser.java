/*
 * Declares how to detect an image's type and its orientation, each readable from either a
 * ByteBuffer or an InputStream, with the orientation reads also taking a ByteArrayPool.
 */
package unnamed;

import com.bumptech.glide.load.ImageHeaderParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public interface ImageTypeParser {
  ImageHeaderParser.ImageType getType(ByteBuffer buffer) throws IOException;

  ImageHeaderParser.ImageType getType(InputStream stream) throws IOException;

  int getOrientation(ByteBuffer buffer, ByteArrayPool byteArrayPool) throws IOException;

  int getOrientation(InputStream is, ByteArrayPool byteArrayPool) throws IOException;
}
