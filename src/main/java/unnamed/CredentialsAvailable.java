/*
 * Join-handshake event: the network the phone is to join is up and its credentials are known.
 */
package unnamed;

public final class CredentialsAvailable extends BaseModule {
    public static final CredentialsAvailable INSTANCE = new CredentialsAvailable();
}
