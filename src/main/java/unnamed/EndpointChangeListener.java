/*
 * Checks an incoming endpoint against the saved one before passing it on to the owning DirectPlan.
 * Under the owner's lock, a saved endpoint whose credentials differ is simply cleared. One with
 * matching credentials but a changed address is cleared, logged and reported to SessionRecorder as
 * a stale endpoint. In every case handleEndpoint then runs outside the lock with the same values.
 */
package unnamed;

import kotlinx.coroutines.flow.MutableStateFlow;

public final class EndpointChangeListener implements TransportListener {
    public final DirectPlan owner;

    public EndpointChangeListener(DirectPlan owner) { this.owner = owner; }

    @Override
    public final void onDispatch(Object rawSsid, Object rawPassphrase, String address, Object rawName, IdentityStability callback) {
        DirectPlan owner = this.owner;
        String ssid = (String) rawSsid;
        String passphrase = (String) rawPassphrase;
        String name = (String) rawName;
        // Fails with NullPointerException on a null name before any state is touched.
        name.getClass();
        synchronized (owner) {
            SavedConnectionInfo connectionInfo = owner.getPreferences().getSavedEndpoint();
            if (connectionInfo != null) {
                if (!ConnectionArbiter.matchesCredentials(connectionInfo, ssid, passphrase)) {
                    owner.getPreferences().setSavedEndpoint(null);
                } else {
                    String savedAddress = connectionInfo.address;
                    String change;
                    // Credentials are already known to match here, so only the address comparison
                    // through n71.d decides whether a change string is built.
                    if (ConnectionArbiter.matchesCredentials(connectionInfo, ssid, passphrase) && !java.util.Objects.equals(savedAddress, address)) {
                        change = "address " + savedAddress + " -> " + address;
                    } else {
                        change = null;
                    }

                    if (change != null) {
                        owner.getPreferences().setSavedEndpoint(null);
                        Log4.warn("NativeAA: the WPP endpoint advertised on the WiFi Direct group at " + connectionInfo.address + " no longer matches (" + change + "); a phone holding it needs this head unit forgotten in Android Auto.");
                        MutableStateFlow generation = SessionRecorder.generation;
                        SessionRecorder.startIfAbsent(owner.service.context, NativeAaFailure2.PHONE_HOLDS_STALE_ENDPOINT);
                    }
                }
            }
        }

        owner.handleEndpoint(ssid, passphrase, address, name, callback);
    }
}
