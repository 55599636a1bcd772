/*
 * Supplies MediaSession objects for AapService: every createSession call builds a new session
 * tagged "HeadunitRevived" on the given service.
 */
package unnamed;

import android.media.session.MediaSession;

import com.evtavan.openheadunit.aap.AapService;

public final class MediaSessionFactoryImpl extends MediaSessionFactory {
    public MediaSessionFactoryImpl(AapService service) {
        super(service);
    }

    @Override
    public final MediaSession createSession(AapService service) {
        MediaSession session = new MediaSession(service, "HeadunitRevived", null);
        return session;
    }
}
