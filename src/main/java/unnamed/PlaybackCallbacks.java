/*
 * Immutable holder for five callbacks, three two-argument and two no-argument functions, compared,
 * hashed and printed field by field. The no-argument constructor fills it with fresh CallbackList
 * instances for codes 1 to 3 plus SystemProbe(12) and LogBuffer(12). Two default instances are
 * therefore equal only if those objects compare equal themselves.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class PlaybackCallbacks {
    public final Function2 activity;
    public final Function2 registered;
    public final Function2 retired;
    public final Function0 canRender;
    public final Function0 onSessionClosed;
    /** Gets the mixers' jitter-buffer reports (overflows, stats windows) as text lines to log. */
    public final Function1<Object, Object> mixerListener = line -> {
        Log4.warn((String) line);
        return Unit.INSTANCE;
    };

    public PlaybackCallbacks() {
        this(new CallbackList(1), new CallbackList(2), new CallbackList(3), new SystemProbe(12), new LogBuffer(12));
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PlaybackCallbacks)) {
            return false;
        }
        PlaybackCallbacks casted = (PlaybackCallbacks) other;
        // Each field goes through equalsNullSafe, so matching null fields count as equal.
        return Intrinsics.areEqual(activity, casted.activity) && Intrinsics.areEqual(registered, casted.registered) && Intrinsics.areEqual(retired, casted.retired) && Intrinsics.areEqual(canRender, casted.canRender) && Intrinsics.areEqual(onSessionClosed, casted.onSessionClosed);
    }

    @Override
    public final int hashCode() {
        // Folds the fields in declaration order with a multiplier of 31 per step; it calls
        // hashCode on every field directly, so all five must be non-null.
        return onSessionClosed.hashCode() + ((canRender.hashCode() + ((retired.hashCode() + ((registered.hashCode() + (activity.hashCode() * 31)) * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "PlaybackCallbacks(activity=" + activity + ", registered=" + registered + ", retired=" + retired + ", canRender=" + canRender + ", onSessionClosed=" + onSessionClosed + ")";
    }

    public PlaybackCallbacks(Function2 activity, Function2 registered, Function2 retired, Function0 canRender, Function0 onSessionClosed) {
        this.activity = activity;
        this.registered = registered;
        this.retired = retired;
        this.canRender = canRender;
        this.onSessionClosed = onSessionClosed;
    }
}
