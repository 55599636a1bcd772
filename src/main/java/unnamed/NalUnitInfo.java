/*
 * One NAL unit found in an Annex B stream: where its start code begins, where its payload begins,
 * where it ends (the next start code or the stream end) and its NAL type (-1 when the stream ends
 * right after the start code).
 */
package unnamed;

public final class NalUnitInfo {
    public final int start;
    public final int payloadStart;
    public final int end;
    public final int nalType;

    public NalUnitInfo(int start, int payloadStart, int end, int nalType) {
        this.start = start;
        this.payloadStart = payloadStart;
        this.end = end;
        this.nalType = nalType;
    }
}
