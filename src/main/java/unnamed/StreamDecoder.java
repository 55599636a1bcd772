/*
 * Contract for checking and decoding a model into a sized result.
 */
package unnamed;

import java.io.IOException;

public interface StreamDecoder {
    boolean canDecode(Object model, zw1 options) throws IOException;
    l72 decode(Object model, int width, int height, zw1 options) throws IOException;
}
