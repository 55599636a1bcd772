/*
 * The stream that a WppLeaseController guards: the HCT link to the phone, its peer's address and
 * the id of the device currently on it (null when none is known).
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

public interface WppStreamSource {
    OutputStream outputStream() throws IOException;

    String getAddress();

    String currentId();

    void close() throws IOException;
}
