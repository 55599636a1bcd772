/*
 * Join-handshake event: the attempt was given up (the phone never connected within the silence budget).
 */
package unnamed;

public final class JoinAborted extends BaseModule {
    public static final JoinAborted INSTANCE = new JoinAborted();
}
