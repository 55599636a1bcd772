/*
 * Contract for checking and decoding a model into a sized result.
 */
package unnamed;

import java.io.IOException;

public interface StreamDecoder {
    boolean canDecode(Object model, Options options) throws IOException;
    DecodedResource decode(Object model, int width, int height, Options options) throws IOException;
}
