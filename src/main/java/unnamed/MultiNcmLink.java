/*
 * Several NCM links of one iPhone (UsbDeviceUtils.openNcmDevice found more than one NCM function)
 * as one frame link: a read takes the next frame of whichever link has one, in turn, until the
 * wait runs out; a write goes out on the first link that takes it. The pairs hold each link's
 * control interface id and the link.
 */
package unnamed;

import java.util.ArrayList;

public final class MultiNcmLink implements BlockStore {
    public final ArrayList links;
    private int next;

    public MultiNcmLink(ArrayList links) {
        this.links = links;
    }

    private BlockStore link(int index) {
        return (BlockStore) ((ValuePair) links.get(index)).second;
    }

    @Override
    public byte[] read(long timeoutMillis) throws StreamException {
        long deadline = System.currentTimeMillis() + timeoutMillis;
        do {
            for (int i = 0; i < links.size(); i++) {
                int index = (next + i) % links.size();
                byte[] frame = link(index).read(50L);
                if (frame != null) {
                    next = (index + 1) % links.size();
                    return frame;
                }
            }
        } while (System.currentTimeMillis() < deadline);
        return null;
    }

    @Override
    public boolean write(byte[] frame) throws StreamException {
        for (int i = 0; i < links.size(); i++) {
            if (link(i).write(frame)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void close() {
        for (int i = 0; i < links.size(); i++) {
            link(i).close();
        }
    }
}
