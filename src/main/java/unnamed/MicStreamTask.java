/*
 * Opens a microphone stream on the controller's executor. Mode 1 is a new stream: its capture
 * starts and the phone is told the microphone is open. Mode 0 is a repeated open request for the
 * running stream: the phone is only told again.
 */
package unnamed;

public final class MicStreamTask implements Runnable {
    public final MicrophoneController controller;
    public final MicStream stream;
    public final int mode;

    public MicStreamTask(MicrophoneController controller, MicStream stream, int mode) {
        this.controller = controller;
        this.stream = stream;
        this.mode = mode;
    }

    @Override
    public void run() {
        MicrophoneController controller = this.controller;
        if (this.mode == 1) {
            MicCapture capture = new MicCapture(controller.transport, this.stream);
            boolean started;
            synchronized (controller.lock) {
                // A stream detached before this task ran stays closed.
                if (controller.released || controller.activeStream != this.stream) {
                    return;
                }
                this.stream.capture = capture;
                started = capture.start();
            }
            if (!started) {
                synchronized (controller.lock) {
                    controller.detachStream(this.stream, 0);
                }
                controller.respond(-1, this.stream.id);
                return;
            }
        }
        AppLog.info("Microphone open for the phone (stream " + this.stream.id + ", window " + this.stream.maxUnacked + ")");
        controller.respond(0, this.stream.id);
    }
}
