/*
 * The store of boot-loop strikes, a preference value: AapService clears it once a run has lasted
 * 30 s (AapServiceTasksCoroutine.aapServiceBootLoopReset).
 */
package unnamed;

import android.content.Context;

public final class ByteValue {
    public static final String STRIKES = "boot-loop-strikes";

    private ByteValue() {
    }

    public static void setStrikes(Context context, int strikes) {
        ServiceContainer.from(context).settings.getPreferences().edit().putInt(STRIKES, strikes).apply();
    }
}
