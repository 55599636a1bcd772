/*
 * The car microphone for the phone (channel 7): when the phone opens the microphone (assistant,
 * call) the media handler starts a MicStream on the controller's executor, whose MicCapture sends
 * the captured PCM to the phone, at most maxUnacked chunks ahead of the phone's acks; a close
 * request, a sink stop or the session's end stops it. All stream changes happen under lock.
 */
package unnamed;

import com.evtavan.openheadunit.aap.protocol.proto.Media;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class MicrophoneController {
    public final AapTransport transport;
    public final Object lock = new Object();
    public final ExecutorService executor = Executors.newSingleThreadExecutor(r -> new Thread(r, "AapMicrophone"));
    public MicStream activeStream;
    /** The id of the last stream opened; each new stream takes the next one. */
    public int streamCounter;
    public boolean released;

    public MicrophoneController(AapTransport transport) {
        this.transport = transport;
    }

    /**
     * Stops the active stream, if any (the $default form of stop: defaults marks the arguments left
     * at their defaults). closeRequested tells a close asked by the phone from a stop of the sink.
     */
    public static void update(MicrophoneController controller, boolean closeRequested, int defaults) {
        controller.stop(closeRequested);
    }

    public void stop(boolean closeRequested) {
        synchronized (this.lock) {
            MicStream stream = this.activeStream;
            if (stream == null) {
                return;
            }
            AppLog.info("Microphone closed " + (closeRequested ? "at the phone's request" : "with its sink"));
            MicCapture capture = detachStream(stream, 0);
            this.executor.execute(new MicStopTask(capture, this, null, stream.id));
        }
    }

    /** Takes the stream out of use and hands back its capture for stopping; call under lock. */
    public MicCapture detachStream(MicStream stream, int reason) {
        if (this.activeStream == stream) {
            this.activeStream = null;
        }
        MicCapture capture = stream.capture;
        stream.capture = null;
        return capture;
    }

    /** The phone acknowledged captured chunks of the active stream. */
    public void onAck(Media.Ack ack) {
        synchronized (this.lock) {
            MicStream stream = this.activeStream;
            if (stream != null && ack.getSessionId() == stream.id) {
                stream.acknowledge(ack.hasAck() ? ack.getAck() : 1);
            }
        }
    }

    /** Answers the phone's microphone request: status 0 opens the stream, -1 declines it. */
    public void respond(int status, int sessionId) {
        this.transport.sendMessage(new AapMessage2(AapTransport.CHANNEL_MIC, AapTransport.TYPE_MIC_RESPONSE,
                Media.MicrophoneResponse.newBuilder().setStatus(status).setSessionId(sessionId).build()));
    }

    /** The session ended: the stream stops and later requests are ignored. */
    public void release() {
        synchronized (this.lock) {
            if (this.released) {
                return;
            }
            this.released = true;
            MicStream stream = this.activeStream;
            MicCapture capture = stream != null ? detachStream(stream, 0) : null;
            if (capture != null) {
                capture.stop();
            }
        }
        this.executor.shutdown();
    }
}
