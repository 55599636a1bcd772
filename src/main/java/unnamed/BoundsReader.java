/*
 * Closeable view over a StateHolder. getBounds reads an integer pair from the holder's state (the
 * usbmux interface's bulk OUT and IN endpoint addresses), and close releases the holder's extra
 * object, the UsbmuxSession that openInternal stored there.
 */
package unnamed;

import java.io.Closeable;

public final class BoundsReader implements Closeable {

    public final StateHolder source;

    public BoundsReader(StateHolder stateHolder) {
        source = stateHolder;
    }

    @Override
    public final void close() {
        ((UsbmuxSession) source.mExtra).close();
    }

    public final ValuePair getBounds() {
        // Returned as (0, 0) when no entry or no pair is found.
        Integer zero = 0;
        UsbInterfaceInfo item = CarPlayDescriptors.findUsbmuxInterface((IndexedItems) this.source.mState);
        if (item != null) {
            ValuePair pair = CarPlayDescriptors.findUsbmuxBulkPair(item);
            if (pair != null) {
                // Gives the two endpoints' addresses as a new pair instead of returning the pair of
                // endpoints that was found.
                return new ValuePair(((EndpointInfo) pair.first).address, ((EndpointInfo) pair.second).address);
            }
        }
        return new ValuePair(zero, zero);
    }
}
