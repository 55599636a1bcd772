/*
 * A CarPlay box frame header whose length is over the 1 MiB bound; the parser drops its buffer.
 */
package unnamed;

public final class FrameTooLarge extends MediaFrame {
    public final long length;

    public FrameTooLarge(long length) {
        this.length = length;
    }
}
