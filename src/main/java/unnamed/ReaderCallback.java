/*
 * How a FragmentAssembler tells its AapReader that a run was dropped on a channel: kind 0 reports
 * a protocol error, kind 1 a run cut off by a new one (a skipped message). Either way the reader
 * marks the fragment as handled, so its channel listener hears of the loss.
 */
package unnamed;

public final class ReaderCallback {
    public final AapReader reader;
    public final int kind;

    public ReaderCallback(AapReader reader, int kind) {
        this.reader = reader;
        this.kind = kind;
    }

    public void report(String reason) {
        this.reader.messageHandled = true;
        if (this.kind == 0) {
            ProtocolErrors.report(reason);
        } else {
            this.reader.logSkipped(reason);
        }
    }
}
