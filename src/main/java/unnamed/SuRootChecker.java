/*
 * Root provider that runs commands through ShellJob. isRoot returns true at once when the cached
 * CacheEntry value is TRUE; otherwise it runs id and reports root when that exits with code 0.
 * runShell runs one command through the shell from ProjectionUtils.getInstance, logs the output
 * when the exit code is nonzero and returns that code, or -1 if anything throws.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import kotlin.LazyKt;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SuRootChecker implements RootProvider {
    public final String name;

    public SuRootChecker() {
        LogBuffer factory = new LogBuffer(23);
        LazyKt.lazy(factory);
        name = "Root";
    }

    @Override
    public final void setup() {
    }

    @Override
    public final boolean isRoot() {
        if (Intrinsics.areEqual(CacheEntry.getValue(), Boolean.TRUE)) {
            return true;
        }
        String[] command = {"id"};
        ShellJob job = new ShellJob();
        TextLines lines = new TextLines(command);
        job.callbacks.add(lines);
        return job.getResult().position == 0;
    }

    @Override
    public final int runShell(String command) {
        try {
            CacheEntry shell = ProjectionUtils.getInstance();
            ShellJob job = new ShellJob(shell);
            String[] commands = {command};
            job.callbacks.add(new TextLines(commands));
            ComplexColorParser result = job.getResult();
            if (result.position != 0) {
                StringBuilder builder = new StringBuilder("#runShell failed: ");
                // A null output list is logged as an empty list.
                List output = (ArrayList) result.payload;
                Log.e("SUExecutor", builder.append(output == null ? Collections.EMPTY_LIST : output).toString());
            }
            return result.position;
        } catch (Exception e) {
            Log.e("SUExecutor", "#runShell failed", e);
            return -1;
        }
    }

    @Override
    public final String getName() {
        return name;
    }
}
