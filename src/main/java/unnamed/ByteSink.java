/*
 * A byte output that UiCompat's variable-length long writers append to, one byte at a time
 * (only the low 8 bits of each int count).
 */
package unnamed;

public interface ByteSink {
    void writeByte(int value);
}
