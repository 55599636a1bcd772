/*
 * A job that a root shell runs: execute gets the shell's stdin, stdout and stderr while the shell
 * is alive and this job holds it; start is called instead when the shell has died before the job
 * could run, so the job may retry on a new shell or finish with a default result.
 */
package unnamed;

import java.io.InputStream;
import java.io.OutputStream;

public interface Job {
    void execute(OutputStream stdin, InputStream stdout, InputStream stderr);

    void start();
}
