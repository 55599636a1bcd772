/*
 * IOException tagged with the SetupStep that failed; its message is the step name, ": " and the
 * cause's message.
 */
package unnamed;

import java.io.IOException;

public final class ConnectionIOException extends IOException {
    public final SetupStep errorType;

    public ConnectionIOException(SetupStep errorType, Exception cause) {
        super(errorType.name() + ": " + cause.getMessage(), cause);
        this.errorType = errorType;
    }
}
