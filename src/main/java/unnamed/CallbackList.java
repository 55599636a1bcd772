/*
 * The default playback callbacks (kinds 1 to 3: stream activity, registration and retirement),
 * which take the stream id and its start guard and do nothing.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class CallbackList implements Function2<Object, Object, Object> {
    public final int kind;

    public CallbackList(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke(Object stream, Object guard) {
        return Unit.INSTANCE;
    }
}
