/*
 * One protobuf varint read by HeadUnitUtils.readVarint: its value and the index just past its
 * last byte, where the next read starts.
 */
package unnamed;

public final class VarintResult {
    public final long value;
    public final int next;

    public VarintResult(long value, int next) {
        this.value = value;
        this.next = next;
    }
}
