/*
 * Relays framework media browser connection events to its owner, first updating the owner's
 * connection object when one is set.
 */
package unnamed;

import android.media.browse.MediaBrowser;

import java.lang.ref.WeakReference;

/**
 * Connection callback
 */
public final class MediaBrowserConnectionCallback extends MediaBrowser.ConnectionCallback {
    public final BrowserConnectionCallback owner;

    public MediaBrowserConnectionCallback(BrowserConnectionCallback c) {
        owner = c;
    }

    @Override
    public final void onConnected() {
        // The connection is updated before the owner is told, so it is ready when
        // owner.onConnected runs.
        BaseMediaBrowserConnection c = (BaseMediaBrowserConnection) owner.connection;
        if (c != null) {
            c.onConnected();
        }
        owner.onConnected();
    }

    @Override
    public final void onConnectionFailed() {
        owner.onDisconnected();
    }

    @Override
    public final void onConnectionSuspended() {
        // Suspension clears the binder, messenger, token and handler messenger reference, whereas
        // a failed connect only reports disconnection.
        BaseMediaBrowserConnection c = (BaseMediaBrowserConnection) owner.connection;
        if (c != null) {
            c.serviceBinder = null;
            c.callbacksMessenger = null;
            c.sessionToken = null;
            c.callbackHandler.messengerRef = new WeakReference<>(null);
        }
        owner.onDisconnected();
    }
}
