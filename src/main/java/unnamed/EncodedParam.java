/*
 * Fills a nested iAP2 parameter group with one empty parameter of the given id, the form in which
 * a start-updates request names the attribute it asks for.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class EncodedParam implements Function1 {
    public final int id;

    public EncodedParam(int id) {
        this.id = id;
    }

    @Override
    public final Object invoke(Object writer) {
        ((CsmPayloadWriter) writer).writeEmpty(id);
        return Unit.INSTANCE;
    }
}
