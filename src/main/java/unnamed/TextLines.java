/*
 * Holds strings and streams them to a caller-supplied OutputStream; close does nothing, so closing
 * this object never closes that stream.
 */
package unnamed;

import java.nio.charset.StandardCharsets;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes [lines] as UTF-8, each followed by a line feed.
 */
public final class TextLines implements Closeable {
    public final String[] lines;

    public TextLines(String[] lines) {
        this.lines = lines;
    }

    @Override
    public final void close() {
    }

    public final void writeTo(OutputStream output) throws IOException {
        for (String line : this.lines) {
            output.write(line.getBytes(StandardCharsets.UTF_8));
            // 10 is the line-feed byte, written after every line including the last; an empty
            // array writes nothing.
            output.write(10);
        }
    }
}
