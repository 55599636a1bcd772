/*
 * Cleans an exception's stack trace of the helper frames that built and threw it, so the trace
 * starts at the caller.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class RuntimeChecks {
    private RuntimeChecks() {
    }

    public static <T extends Throwable> T sanitizeStackTrace(T throwable, String classNameToDrop) {
        List<StackTraceElement> kept = new ArrayList<>(Arrays.asList(throwable.getStackTrace()));
        int last = -1;
        for (int i = 0; i < kept.size(); i++) {
            if (classNameToDrop.equals(kept.get(i).getClassName())) {
                last = i;
            }
        }
        throwable.setStackTrace(kept.subList(last + 1, kept.size()).toArray(new StackTraceElement[0]));
        return throwable;
    }
}
