/*
 * Writes a nested CSM record, by kind. Kind 29 is the wireless CarPlay transport component of the
 * unit's iAP2 identification, laid out as its Bluetooth component is: a component id, its name and
 * an empty field 2 that marks the component as one that carries CarPlay.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class WakeAction2 implements Function1 {
    public final int kind;

    public WakeAction2(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object target) {
        CsmPayloadWriter writer = (CsmPayloadWriter) target;
        writer.writeU16(0, 61683);
        writer.writeString(1, "WirelessCarPlay");
        writer.writeEmpty(2);
        return Unit.INSTANCE;
    }
}
