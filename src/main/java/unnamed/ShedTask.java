/*
 * Flow control of a video thread that had to shed messages: it runs on that thread once the
 * backlog ahead of it is handled. Frames of the session were lost, so the phone is asked for a
 * fresh keyframe.
 */
package unnamed;

public final class ShedTask implements Runnable {
    public final AapTransport2 channel;
    public final boolean shed;
    public final MediaSession2 session;

    public ShedTask(AapTransport2 channel, boolean shed, MediaSession2 session) {
        this.channel = channel;
        this.shed = shed;
        this.session = session;
    }

    @Override
    public void run() {
        AapTransport transport = this.channel.receiver.transport;
        if (this.shed && transport != null) {
            transport.requestKeyframe(0L, this.channel.name + " shed " + this.channel.shedCount.get() + " messages of session "
                    + (this.session != null ? this.session.sessionId : -1));
        }
    }
}
