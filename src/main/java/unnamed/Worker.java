/*
 * The pump of a native CarPlay session's iAP2 link, run on its own thread: it opens the link,
 * reads the phone's bytes into the SessionController, lets the Iap2Session answer them, checks the
 * link and handshake timers and writes what is queued, waiting at most the session's next delay
 * between rounds. The link coming up starts the iAP2 handshake and reports LINK_READY. release
 * ends the loop.
 */
package unnamed;

import java.io.IOException;

public final class Worker implements Runnable {
    public final ClosableTask owner;
    public final Iap2Session session;
    public final BlobStore input;
    public volatile boolean released;

    public Worker(ClosableTask owner, Iap2Session session, BlobStore input) {
        this.owner = owner;
        this.session = session;
        this.input = input;
    }

    public final void release() {
        released = true;
    }

    @Override
    public final void run() {
        SessionController link = session.events;
        CarPlayNativeSession csm = session.state;
        boolean linkUp = false;
        try {
            synchronized (session.lock) {
                link.startHandshake(((Number) session.clock.invoke()).longValue());
                session.writeOutput();
            }
            while (!released && !session.stopped) {
                byte[] data = input.read(4096, session.nextDelay());
                if (data == null) break;
                long now = ((Number) session.clock.invoke()).longValue();
                synchronized (session.lock) {
                    if (data.length > 0) link.onData(now, data);
                    link.checkTimers(now);
                    if (!linkUp && link.state == Iap2LinkState.Normal) {
                        // The link is up: the phone starts identification, which must end in time.
                        linkUp = true;
                        owner.established = true;
                        csm.state = HandshakeState.Handshake;
                        csm.deadline = now + 30000L;
                        session.identifyStarted = true;
                        owner.post(CarPlayEvent.LINK_READY);
                    }
                    session.processIncoming(now);
                    session.processMessages(csm.checkTimeout(now));
                    session.writeOutput();
                }
                session.flushPending();
            }
        } catch (IOException e) {
            if (!released) session.reportError("CarPlayNative: iAP2 stream failed (" + e.getClass().getSimpleName() + ")");
            session.flushPending();
        }
    }
}
