/*
 * Interface for a source with start and stop calls whose text is read by readText, which may throw
 * IOException.
 */
package unnamed;

import java.io.IOException;

public interface TextSource {
    String readText() throws IOException;

    void start();

    void stop();
}
