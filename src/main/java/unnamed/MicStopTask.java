/*
 * Stops a microphone stream on the controller's executor: its capture ends. A stream refused at
 * open (a window out of range) is declined to the phone under its id.
 */
package unnamed;

public final class MicStopTask implements Runnable {
    public final MicCapture capture;
    public final MicrophoneController controller;
    public final MicStream stream;
    public final int streamId;

    public MicStopTask(MicCapture capture, MicrophoneController controller, MicStream stream, int streamId) {
        this.capture = capture;
        this.controller = controller;
        this.stream = stream;
        this.streamId = streamId;
    }

    @Override
    public void run() {
        if (this.capture != null) {
            this.capture.stop();
        }
        if (this.stream != null || this.capture == null) {
            this.controller.respond(-1, this.streamId);
        }
    }
}
