/*
 * Exposes a media session that can be connected, disconnected and identified by its token.
 */
package unnamed;

import android.support.v4.media.session.MediaSessionCompat$Token;

/**
 * Gives access to a media session and its token.
 */
public interface MediaSessionProvider {
    void connect();
    void disconnect();

    MediaSessionCompat$Token getSessionToken();
}
