/*
 * Builds a CsmMessage with code 7425 whose body is whatever DispatchCallback2 writes into a fresh
 * CsmPayloadWriter for the given identity and set.
 */
package unnamed;

import java.util.List;
import java.util.Set;

public abstract class ProgramAssembler {
    public static final List typeCodesPrimary = ListFactory.fromArray(new Integer[]{20480, 20482, 20992, 20995, 44544, 44546, 16727, 16729, 16724, 16726, 44547, 17153, 26624, 26626, 26627});
    public static final List typeCodesSecondary = ListFactory.fromArray(new Integer[]{59904, 59905, 20481, 20993, 20994, 44545, 16728, 16725, 17152, 26625});

    public static CsmMessage assemble(AppIdentity appIdentity, Set set) {
        // Fails fast with NullPointerException when the set is null.
        set.getClass();
        DispatchCallback2 dispatchCallback = new DispatchCallback2(19, appIdentity, set);
        CsmPayloadWriter csmPayloadWriter = new CsmPayloadWriter();
        dispatchCallback.invoke(csmPayloadWriter);
        return new CsmMessage(7425, csmPayloadWriter.toByteArray());
    }
}
