/*
 * An object holding one of two checks, chosen by mode, that invoke runs against a new copy bound
 * to the given continuation. Mode 0 returns Unit when AdbShell reports no active temporary port;
 * otherwise it throws IllegalStateException. Any other mode looks up the installed
 * moe.shizuku.privileged.api package and its libshizuku.so. It returns a Pair built from both when
 * the file exists, and throws IllegalStateException when it does not.
 */
package unnamed;

import kotlin.ResultKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlin.Pair;
import kotlin.jvm.functions.Function1;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.File;

public final class ShizukuSetupTask extends SuspendLambda implements Function1<Object, Object> {
    /**
     * Zero selects the port check, and any other value selects the library lookup.
     */
    public final int mode;
    public final Context context;

    public ShizukuSetupTask(Context context, Continuation continuation, int i) {
        super(1, continuation);
        this.mode = i;
        this.context = context;
    }

    @Override
    public final Object invoke(Object p1) {
        switch (mode) {
            case 0:
                // In mode 0, invoke discards the result of invokeSuspend and always returns Unit,
                // even when that result was null.
                ShizukuSetupTask task = (ShizukuSetupTask) create((Continuation) p1);
                Unit unitRef = Unit.INSTANCE;
                task.invokeSuspend(unitRef);
                return unitRef;
            default:
        }
        return ((ShizukuSetupTask) create((Continuation) p1)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Continuation continuation) {
        switch (mode) {
            case 0:
                return new ShizukuSetupTask(context, continuation, 0);
            default:
                // Every non-zero mode is normalized to 1. Only zero is ever distinguished, so
                // behavior does not change.
                return new ShizukuSetupTask(context, continuation, 1);
        }
    }

    @Override
    public final Object invokeSuspend(Object marker) {
        try {
            switch (mode) {
                case 0:
                    ResultKt.throwOnFailure(marker);
                    if (!AdbShell.isTempPortActive(context)) {
                        return Unit.INSTANCE;
                    }
                    Logger2.throwIllegalState("Restore the previous temporary ADB port first");
                    return null;
                default:
            }
            ResultKt.throwOnFailure(marker);
            // A missing package makes getApplicationInfo throw NameNotFoundException, which the
            // catch rethrows without wrapping.
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo("moe.shizuku.privileged.api", 0);
            File file = new File(applicationInfo.nativeLibraryDir, "libshizuku.so");
            // isFile is false both when the library is absent and when the path is a directory.
            // Either case takes the warning path.
            if (file.isFile()) {
                return new Pair(applicationInfo, file);
            }
            Logger2.throwIllegalState("Open Shizuku and use its USB startup instructions");
            return null;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions (e.g. a missing package) without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
