/*
 * RootProvider that checks for root by running "su -c id" and runs commands through "sh -c". It
 * logs stderr when a command exits non-zero and returns -1 when the process cannot be run or
 * waited on.
 */
package unnamed;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import kotlin.io.TextStreamsKt;

/**
 * Legacy implementation using the standard 'su' binary.
 */
public final class LegacySuExecutor implements RootProvider {

    @Override
    public final void setup() {
        // No internal state to reset for legacy su
    }

    @Override
    public final boolean isRoot() {
        try {
            Process process = Runtime.getRuntime().exec(new String[]{"su", "-c", "id"});
            // Only exit code 0 counts as rooted. Any exception, such as su being absent, yields
            // false.
            return process.waitFor() == 0;
        } catch (Exception ignored) {
            return false;
        }
    }

    @Override
    public final int runShell(String command) {
        try {
            // The whole command string goes to sh -c, so it is parsed by the shell, not by su.
            Process process = Runtime.getRuntime().exec(new String[]{"sh", "-c", command});
            int exitValue = process.waitFor();

            // Stderr is read only after the process exits, and only on a non-zero exit code.
            if (exitValue != 0) {
                InputStream errorStream = process.getErrorStream();
                String errorText = TextStreamsKt.readText(new BufferedReader(new InputStreamReader(errorStream, StandardCharsets.UTF_8), 8192));
                Log.e("SUExecutor", "Legacy SU #runShell failed: " + errorText);
            }
            return exitValue;
        } catch (Exception e) {
            Log.e("SUExecutor", "Legacy SU #runShell failed", e);
            // -1 means the process could not be started or waited for, as distinct from a real
            // exit code.
            return -1;
        }
    }

    @Override
    public final String getName() {
        return "Root (Legacy)";
    }
}
