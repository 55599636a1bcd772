/*
 * The working buffer that a ProfileInstallerAdapter factory hands out by default: an empty,
 * growable in-memory byte buffer.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

public final class DefaultBuffer extends ByteArrayOutputStream {
}
