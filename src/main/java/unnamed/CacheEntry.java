/*
 * The app's root shell while one is open: a su process that shell jobs write their commands to.
 * open starts it (and records whether root was granted), find gives the open shell while its
 * process lives, or null; getValue tells whether the app was granted root, null while no shell was
 * tried. executor runs the stream readers of shell jobs, and redirectStderr merges a job's stderr
 * into its stdout. submitJob hands the shell's streams to one job at a time, or tells the job
 * that the shell has died.
 */
package unnamed;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class CacheEntry {
    public static final ExecutorService executor = Executors.newCachedThreadPool();
    public static volatile boolean redirectStderr;
    private static volatile CacheEntry cached;
    private static volatile Boolean rootGranted;

    public final Process process;

    private CacheEntry(Process process) {
        this.process = process;
    }

    /** The open root shell, or null when none was opened or its process has ended. */
    public static CacheEntry find() {
        CacheEntry shell = cached;
        return shell != null && shell.isAlive() ? shell : null;
    }

    public static Boolean getValue() {
        return rootGranted;
    }

    /** Gives the open shell, or starts su; a su that is missing or refused leaves root ungranted and throws. */
    public static synchronized CacheEntry open() throws IOException {
        CacheEntry shell = find();
        if (shell != null) {
            return shell;
        }
        Process process = null;
        try {
            process = new ProcessBuilder("su").start();
            process.getOutputStream().write("id -u\n".getBytes());
            process.getOutputStream().flush();
            byte[] answer = new byte[16];
            int read = process.getInputStream().read(answer);
            boolean root = read > 0 && new String(answer, 0, read).trim().equals("0");
            rootGranted = root;
            if (!root) {
                process.destroy();
                throw new IOException("su did not give root");
            }
            cached = new CacheEntry(process);
            return cached;
        } catch (IOException e) {
            if (process != null) {
                process.destroy();
            }
            rootGranted = false;
            throw e;
        }
    }

    public synchronized void submitJob(Job job) throws IOException {
        if (!isAlive()) {
            job.start();
            return;
        }
        job.execute(process.getOutputStream(), process.getInputStream(), process.getErrorStream());
    }

    public boolean isAlive() {
        try {
            process.exitValue();
            return false;
        } catch (IllegalThreadStateException running) {
            return true;
        }
    }
}
