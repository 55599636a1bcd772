/*
 * One native Android Auto connection issue and when it was recorded (0 when it is not active).
 */
package unnamed;

public final class IssueEntry extends TimedEntry {
    public final NativeAaFailure2 code;
    public final long time;

    public IssueEntry(NativeAaFailure2 code, long time) {
        super(time);
        this.code = code;
        this.time = time;
    }

    @Override
    public String toString() {
        return "Issue(code=" + code + ", time=" + time + ")";
    }
}
