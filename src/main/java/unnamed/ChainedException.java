/*
 * Runtime exception that gathers extra context lines in a buffer. The buffer is carried forward
 * through chains of wrapped ChainedExceptions and printed after the stack trace.
 */
package unnamed;

import java.io.PrintStream;
import java.io.PrintWriter;

public class ChainedException extends RuntimeException {
    public final StringBuffer messageBuffer;

    public ChainedException(String message, Exception cause) {
        // A null message falls back to the cause's message, or to null when there is no cause.
        super(message == null ? (cause == null ? null : cause.getMessage()) : message, cause);

        if (!(cause instanceof ChainedException)) {
            this.messageBuffer = new StringBuffer(200);
        } else {
            // Wrapping another ChainedException copies its accumulated lines, so earlier context
            // is kept.
            String prevBuffer = ((ChainedException) cause).messageBuffer.toString();
            this.messageBuffer = new StringBuffer(prevBuffer.length() + 200);
            this.messageBuffer.append(prevBuffer);
        }
    }

    public static ChainedException appendMessage(String message, Exception cause) {
        // Reuses an existing ChainedException instead of wrapping it again; appending "a" and then
        // "b" leaves "a\nb\n" in the same buffer.
        ChainedException current = cause instanceof ChainedException ? (ChainedException) cause : new ChainedException(null, cause);
        StringBuffer buffer = current.messageBuffer.append(message);

        if (!message.endsWith("\n")) {
            buffer.append('\n');
        }
        return current;
    }

    @Override
    public final void printStackTrace(PrintStream s) {
        super.printStackTrace(s);
        s.println(this.messageBuffer);
    }

    @Override
    public final void printStackTrace(PrintWriter s) {
        super.printStackTrace(s);
        s.println(this.messageBuffer);
    }
}
