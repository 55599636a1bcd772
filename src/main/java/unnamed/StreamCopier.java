/*
 * Reads one shell job's output stream line by line into a list (or into nothing when the list is
 * null) until the line that ends with ShellJob's session marker; text before the marker on that
 * line is output too. For stdout (isStdout 1) the line after the marker is the job's exit code,
 * which call returns; for stderr it returns null. Bytes are read one by one, so nothing of a later
 * job is taken from the stream.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.Callable;

public final class StreamCopier implements Callable<Integer> {
    private final InputStream input;
    private final List list;
    private final int isStdout;

    public StreamCopier(InputStream input, List list, int isStdout) {
        this.input = input;
        this.list = list;
        this.isStdout = isStdout;
    }

    @Override
    public Integer call() throws IOException {
        while (true) {
            String line = readLine();
            boolean end = line.endsWith(ShellJob.SESSION_ID);
            if (end) {
                line = line.substring(0, line.length() - ShellJob.SESSION_ID.length());
            }
            if (list != null && (!end || !line.isEmpty())) {
                list.add(line);
            }
            if (end) {
                return isStdout == 1 ? Integer.valueOf(readLine().trim()) : null;
            }
        }
    }

    private String readLine() throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = input.read()) != '\n') {
            if (b < 0) {
                throw new IOException("shell closed before the job's end marker");
            }
            line.write(b);
        }
        return new String(line.toByteArray(), StandardCharsets.UTF_8);
    }
}
