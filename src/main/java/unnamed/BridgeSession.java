/*
 * One run of the root bridge process that carries native Android Auto over the head unit's
 * /dev/auto_serial: the process and its stdin, the handler of each output line, the callback told
 * once why the bridge ended, and what the output pumps learned (reader pid, error seen, exit code).
 * stopped is set by whoever ends the session first, so late output and a second end are ignored.
 */
package unnamed;

import java.io.OutputStream;
import java.util.function.Consumer;

import kotlin.jvm.functions.Function1;

public final class BridgeSession {
    public final Process process;
    public final OutputStream stdin;
    public final Consumer<String> lineHandler;
    public volatile Function1 callback;
    public volatile boolean stopped;
    public volatile boolean pidKnown;
    public volatile boolean errorSeen;
    public volatile String readerPid;
    public volatile Integer exitCode;

    public BridgeSession(Process process, Consumer<String> lineHandler, Function1 callback) {
        this.process = process;
        this.stdin = process.getOutputStream();
        this.lineHandler = lineHandler;
        this.callback = callback;
    }
}
