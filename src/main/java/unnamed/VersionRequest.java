/*
 * Join-handshake event: the link is up and the version exchange may begin.
 */
package unnamed;

public final class VersionRequest extends BaseModule {
    public static final VersionRequest INSTANCE = new VersionRequest();
}
