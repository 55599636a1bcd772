/*
 * Answers a microphone request on the controller's executor: the phone's session gets the
 * microphone (status 0) unless the controller is released or another stream holds it (status -1),
 * and the request records the answer.
 */
package unnamed;

public final class MicrophoneTask implements Runnable {
    public final long sessionId;
    public final EventSink sink;
    public final MutexRequest request;
    public final MicrophoneController controller;

    public MicrophoneTask(long sessionId, EventSink sink, MutexRequest request, MicrophoneController controller) {
        this.sessionId = sessionId;
        this.sink = sink;
        this.request = request;
        this.controller = controller;
    }

    @Override
    public void run() {
        boolean granted;
        synchronized (controller.lock) {
            granted = !controller.released && controller.activeStream == null;
        }
        controller.respond(granted ? 0 : -1, (int) sessionId);
        request.granted = granted;
        request.answered = true;
    }
}
