/*
 * Receives frames, each arriving with a channel id and flags.
 */
package unnamed;

public interface DataReceiver extends SecondScreenOutput {
    void onFrame (int channelId, int flags, byte[] frame);
}
