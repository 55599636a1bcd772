/*
 * Routes one value into a ClosableTask according to kind: most kinds store the value in a matching
 * field of owner, kind 0 forwards text to the stored AirPlayServer as a key-frame request's reason
 * and kind 7 posts it as a TextEvent. Every kind rejects null with NullPointerException and returns UnitObject.INSTANCE.
 * Kind 0 has an effect only after a default-kind setter has stored an AirPlayServer.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import java.util.Objects;

public final class FieldSetter implements Function1 {
    public final int kind;
    public final ClosableTask owner;

    public FieldSetter(ClosableTask owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    /**
     * The cast runs before the null check, so a value of the wrong type throws ClassCastException
     * for every kind.
     */
    @Override
    public final Object invoke(Object value) {
        switch (this.kind) {
            case 0: {
                ClosableTask closableTask = this.owner;
                String text = (String) value;
                Objects.requireNonNull(text);
                AirPlayServer server = closableTask.airPlayServer;
                // The text is the reason of a key-frame request (the video decoder's error
                // listener, as DispatchLambda kind 12 is for wireless CarPlay). Without a stored
                // server it is dropped, not queued.
                if (server != null) {
                    server.requestKeyFrame(text);
                }
                return Unit.INSTANCE;
            }
            case 1: {
                ClosableTask closableTask = this.owner;
                BlobStore it = (BlobStore) value;
                Objects.requireNonNull(it);
                closableTask.blobStore = it;
                return Unit.INSTANCE;
            }
            case 2: {
                ClosableTask closableTask = this.owner;
                Iap2Session it = (Iap2Session) value;
                Objects.requireNonNull(it);
                closableTask.iap2Session = it;
                return Unit.INSTANCE;
            }
            case 3: {
                ClosableTask closableTask = this.owner;
                BoundsReader it = (BoundsReader) value;
                Objects.requireNonNull(it);
                closableTask.boundsReader = it;
                return Unit.INSTANCE;
            }
            case 4: {
                ClosableTask closableTask = this.owner;
                Worker it = (Worker) value;
                Objects.requireNonNull(it);
                closableTask.worker = it;
                return Unit.INSTANCE;
            }
            case 5: {
                ClosableTask closableTask = this.owner;
                UsbmuxClient it = (UsbmuxClient) value;
                Objects.requireNonNull(it);
                closableTask.usbmuxClient = it;
                return Unit.INSTANCE;
            }
            case 6: {
                ClosableTask closableTask = this.owner;
                BlockStore it = (BlockStore) value;
                Objects.requireNonNull(it);
                closableTask.blockStore = it;
                return Unit.INSTANCE;
            }
            case 7: {
                ClosableTask closableTask = this.owner;
                String it = (String) value;
                Objects.requireNonNull(it);
                // Unlike the storing kinds, kind 7 hands the text to owner.post instead of keeping
                // it.
                closableTask.post(new CarPlayFailure(it));
                return Unit.INSTANCE;
            }
            case 8: {
                ClosableTask closableTask = this.owner;
                UsbNcmStack it = (UsbNcmStack) value;
                Objects.requireNonNull(it);
                closableTask.usbNcmStack = it;
                return Unit.INSTANCE;
            }
            // Any kind other than 0 to 8 lands here and stores the AirPlayServer that kind 0 later
            // uses.
            default: {
                ClosableTask closableTask = this.owner;
                AirPlayServer it = (AirPlayServer) value;
                Objects.requireNonNull(it);
                closableTask.airPlayServer = it;
                return Unit.INSTANCE;
            }
        }
    }
}
