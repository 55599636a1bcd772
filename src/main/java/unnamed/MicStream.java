/*
 * One opening of the microphone for the phone: its id (the session id of its response and data),
 * the window of chunks that may be sent ahead of the phone's acks, and the capture that feeds it.
 */
package unnamed;

public final class MicStream {
    public final MicrophoneController controller;
    public final int id;
    public final int maxUnacked;
    public volatile MicCapture capture;
    private int unacked;

    public MicStream(MicrophoneController controller, int id, int maxUnacked) {
        this.controller = controller;
        this.id = id;
        this.maxUnacked = maxUnacked;
    }

    /** Takes a place in the window for one chunk; false when the phone is maxUnacked chunks behind. */
    public synchronized boolean tryTake() {
        if (this.unacked >= this.maxUnacked) {
            return false;
        }
        this.unacked++;
        return true;
    }

    public synchronized void acknowledge(int count) {
        this.unacked = Math.max(0, this.unacked - Math.max(1, count));
    }
}
