/*
 * Callback that receives a Segment along with a byte count for it.
 */
package unnamed;

public interface ReceiverCallback {
    void onReceive(Segment segment, int bytes);
}
