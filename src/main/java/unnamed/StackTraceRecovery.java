/*
 * The static initializer builds a stack trace element named after HeadUnitUtils3 and resolves the
 * canonical names of ContinuationBase and this class. If a lookup throws, it falls back to fixed
 * Kotlin coroutine class names. MARKER is always 0.
 */
package unnamed;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public abstract class StackTraceRecovery {
    public static final int MARKER;

    static {
        MARKER = 0;
        Object baseContinuationName;
        Object recoveryName;
        // The exception is created only to read the file name and line number of the initializer's
        // first stack frame.
        Throwable creation = new Exception();
        String simpleName = HeadUnitUtils3.class.getSimpleName();
        StackTraceElement stackTraceElement = creation.getStackTrace()[0];
        new StackTraceElement("_COROUTINE.".concat(simpleName), "_", stackTraceElement.getFileName(), stackTraceElement.getLineNumber());
        try {
            baseContinuationName = ContinuationImpl.class.getCanonicalName();
        } catch (Throwable th) {
            baseContinuationName = new ErrorResult2(th);
        }
        // ErrorResult2 wraps the thrown failure so exceptionOrNull can detect it and the literal
        // name replaces it.
        if (ResultUtil.exceptionOrNull(baseContinuationName) != null) {
            baseContinuationName = "kotlin.coroutines.jvm.internal.BaseContinuationImpl";
        }
        String baseContinuationClassName = (String) baseContinuationName;
        try {
            recoveryName = StackTraceRecovery.class.getCanonicalName();
        } catch (Throwable th2) {
            recoveryName = new ErrorResult2(th2);
        }
        if (ResultUtil.exceptionOrNull(recoveryName) != null) {
            recoveryName = "kotlinx.coroutines.internal.StackTraceRecoveryKt";
        }
        String recoveryClassName = (String) recoveryName;
    }
}
