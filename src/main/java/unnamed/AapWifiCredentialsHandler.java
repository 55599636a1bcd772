/*
 * A transport listener that ignores every dispatched message, whatever its topic, action, tag or
 * payload, and only logs that the credentials update was skipped.
 */
package unnamed;

public final class AapWifiCredentialsHandler implements TransportListener {

    @Override
    public final void onDispatch(Object topic, Object action, String tag, Object payload, IdentityStability context) {
        Log4.debug("AapService: WiFi credentials received, but not in Native AA mode. Skipping HandshakeManager update.");
    }
}
