/*
 * One function object that serves two jobs, chosen by kind. Kind 0 offers a packet to the
 * PacketQueue of a StateKey; any other kind forwards four strings to DirectPlan.report.
 */
package unnamed;

import kotlin.Unit;
import kotlin.Function;
import java.util.Arrays;

public final class PacketQueueFunction implements kotlin.Function {
    public final int kind;
    public final Object target;

    public PacketQueueFunction(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    public final Object invokeBridge(Object p1, Object p2, Object p3, Object p4) {
        switch (kind) {
            case 0:
                StateKey state = (StateKey) target;
                // The arguments arrive untyped, so each cast throws if a caller passes the wrong
                // type. The data.getClass() call rejects null data.
                byte[] data = (byte[]) p1;
                final int size = (Integer) p2;
                long nanoTime = (Long) p3;
                int generation = (Integer) p4;
                data.getClass();

                final PacketQueue queue = state.queue;
                // Copies only the first size bytes. A size larger than data pads the copy with
                // zeros, and a negative size throws.
                byte[] copy = Arrays.copyOf(data, size);
                Packet entry = new Packet(nanoTime, copy, generation, 44);

                OfferResult result;
                // The open check, the capacity check and the append all run under the queue's
                // lock, so they act as one step.
                synchronized (queue) {
                    if (!queue.open) {
                        result = OfferResult.CLOSED;
                    } else if (queue.packets.size() >= 4) {
                        result = OfferResult.OVERFLOW;
                    } else {
                        queue.packets.addLast(entry);
                        queue.signal();
                        result = OfferResult.ACCEPTED;
                    }
                }

                // Returns Boolean true only for ACCEPTED, so CLOSED and OVERFLOW both become
                // false.
                return (Object) (result == OfferResult.ACCEPTED);

            default:
                DirectPlan directPlan = (DirectPlan) target;
                String tempUri = (String) p1;
                String transferUri = (String) p2;
                String editUri = (String) p3;

                DirectPlan.report(directPlan,
                             tempUri,
                             transferUri,
                             editUri,
                             (String) p4);

                // The report branch always returns UnitObject.INSTANCE.
                Unit unit = Unit.INSTANCE;
                return unit;
        }
    }
}
