/*
 * One microphone capture of the DisplayState recorder: the opened AudioRecord, the buffer each read
 * fills, and the relay that the capture is for (null when nothing else must stay connected).
 */
package unnamed;

import android.media.AudioRecord;

public final class MicSession {
    public final AudioRecord record;
    public final byte[] buffer;
    public final RelayListener relay;

    public MicSession(AudioRecord record, int chunkBytes, RelayListener relay) {
        this.record = record;
        this.buffer = new byte[chunkBytes];
        this.relay = relay;
    }
}
