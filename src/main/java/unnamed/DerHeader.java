/*
 * Tag and length of one DER element; start is where its content begins.
 */
package unnamed;

public final class DerHeader {
    public final int tag;
    public final int start;
    public final int length;

    public DerHeader(int tag, int start, int length) {
        this.tag = tag;
        this.start = start;
        this.length = length;
    }

    public int end() {
        return start + length;
    }
}
