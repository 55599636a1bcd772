/*
 * RootProvider that checks for root by running "su -c id" and runs commands through "sh -c". It
 * logs stderr when a command exits non-zero and returns -1 when the process cannot be run or
 * waited on.
 */
package unnamed;

import android.util.Log;

import java.io.BufferedReader;
import java.io.Closeable;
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
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(new String[]{"su", "-c", "id"});
            // Only exit code 0 counts as rooted. Any exception, such as su being absent, yields
            // false.
            return process.waitFor() == 0;
        } catch (Exception ignored) {
            return false;
        } finally {
            release(process);
        }
    }

    @Override
    public final int runShell(String command) {
        Process process = null;
        try {
            // The whole command string goes to sh -c, so it is parsed by the shell, not by su.
            process = Runtime.getRuntime().exec(new String[]{"sh", "-c", command});
            final InputStream errorStream = process.getErrorStream();
            final String[] errorText = new String[1];
            Thread errorReader = new Thread(() -> errorText[0] = readAll(errorStream));
            errorReader.start();
            readAll(process.getInputStream());
            int exitValue = process.waitFor();
            errorReader.join();

            // Stderr is drained while the process runs and logged only on a non-zero exit code.
            if (exitValue != 0) {
                Log.e("SUExecutor", "Legacy SU #runShell failed: " + errorText[0]);
            }
            return exitValue;
        } catch (Exception e) {
            Log.e("SUExecutor", "Legacy SU #runShell failed", e);
            // -1 means the process could not be started or waited for, as distinct from a real
            // exit code.
            return -1;
        } finally {
            release(process);
        }
    }

    private static String readAll(InputStream in) {
        try {
            return TextStreamsKt.readText(new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8), 8192));
        } catch (Exception e) {
            return "";
        }
    }

    private static void release(Process process) {
        if (process == null) {
            return;
        }
        for (Closeable c : new Closeable[]{process.getOutputStream(), process.getInputStream(), process.getErrorStream()}) {
            try {
                c.close();
            } catch (Exception ignored) {
            }
        }
        process.destroy();
    }

    @Override
    public final String getName() {
        return "Root (Legacy)";
    }
}
