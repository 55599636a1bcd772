/*
 * Runs a batch of commands through a shell's stdin and collects its stdout and stderr into lists.
 * It then publishes a result object with the exit code and the collected output. execute writes
 * every queued TextLines, then an end marker, while two StreamCopier tasks drain the output
 * streams in parallel. getResult first creates a pending MultiRoleAdapter as jobResult, then
 * submits the job. Both execute and finish publish into that holder's delegate.
 */
package unnamed;

import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;

public final class ShellJob implements Job {
    /**
     * Generated once per class load, so the marker line is unlikely to appear in normal command
     * output.
     */
    public static final String SESSION_ID = UUID.randomUUID().toString();
    /**
     * A sentinel compared by reference: a stream list that is exactly EMPTY means that stream's
     * output is not kept for the caller.
     */
    public static final ArrayList<Object> EMPTY = new ArrayList<>(0);

    /**
     * The script saves $?, prints the session ID on both stdout and stderr, and then prints the
     * saved status. This lets the readers find the end of this job's output and its exit code.
     */
    public static final byte[] endMarkerBytes = String.format("__RET=$?;echo %1$s;echo %1$s >&2;echo $__RET;unset __RET\n", SESSION_ID) .getBytes(StandardCharsets.UTF_8);

    public final ArrayList<Object> callbacks;
    public int state;
    public Object source;
    public List stdout;
    public ArrayList stderr;
    public MultiRoleAdapter jobResult;

    { callbacks = new ArrayList<>(); }

    /**
     * Leaves stdout null and stderr as the sentinel; the other constructors chain through here.
     */
    public ShellJob(byte marker) {
        this.stdout = null;
        this.stderr = EMPTY;
    }

    public ShellJob() {
        this((byte) 0);
        state = 0;
        this.stdout = EMPTY;
        this.stderr = EMPTY;
    }

    public ShellJob(CacheEntry shell) {
        this((byte) 0);
        state = 1;
        source = shell;
    }

    @Override
    public final void execute(final OutputStream stdin, final InputStream stdout, final InputStream stderr) {
        final ArrayList callbacks = this.callbacks;
        List stdoutList;
        List nullOrEmpty = this.stdout;
        boolean discardStdout;
        if (nullOrEmpty == EMPTY) { discardStdout = true; } else { discardStdout = false; }
        boolean discardStderr;
        if (this.stderr == EMPTY) { discardStderr = true; } else { discardStderr = false; }
        // Even when stdout is discarded, a fresh list still collects it if a jobResult is waiting,
        // so the result carries the output; otherwise stdout is read into nothing.
        if (discardStdout) {
            MultiRoleAdapter result = this.jobResult;
            if (result == null) {
                stdoutList = null;
            } else {
                stdoutList = new ArrayList();
            }
        } else { stdoutList = nullOrEmpty; }
        // A discarded stderr is merged into the stdout list when CacheEntry.redirectStderr is set;
        // otherwise it is dropped.
        if (discardStderr) {
            if (CacheEntry.redirectStderr) {
                nullOrEmpty = stdoutList;
            } else {
                nullOrEmpty = null;
            }
        } else { nullOrEmpty = this.stderr; }
        // Both streams write into the same list, so it has to be synchronized
        if (stdoutList != null && stdoutList == nullOrEmpty) {
            // The synchronized wrapper's class is looked up once and cached, so an already wrapped
            // list is not wrapped again.
            if (DexFormat.synchronizedListType == null) {
                DexFormat.synchronizedListType = Collections.synchronizedCollection(Collections.EMPTY_LIST).getClass();
            }
            if (!DexFormat.synchronizedListType.isInstance(stdoutList)) {
                stdoutList = Collections.synchronizedList(stdoutList);
                nullOrEmpty = stdoutList;
            }
        }
        FutureTask stdoutFuture = new FutureTask(new StreamCopier(stdout, stdoutList, 1));
        FutureTask stderrFuture = new FutureTask(new StreamCopier(stderr, nullOrEmpty, 0));
        Executor executor = CacheEntry.executor;
        // Both readers start before any input is written, so output is drained while commands are
        // still being sent.
        executor.execute(stdoutFuture);
        executor.execute(stderrFuture);
        ComplexColorParser result = new ComplexColorParser(4);
        try {
            for (int i = 0, size = callbacks.size(); i < size; i++) {
                ((TextLines) callbacks.get(i)).writeTo(stdin);
            }
            stdin.write(endMarkerBytes);
            stdin.flush();
            // The stdout task's value is the exit code. If any IO, execution or interrupt error
            // occurs, it is logged and the result keeps its default fields.
            int exitCode = (Integer) stdoutFuture.get();
            stderrFuture.get();
            result.position = exitCode;
            result.payload = stdoutList;
            // stderr is reported only when the caller supplied its own list.
            result.extra = discardStderr ? null : this.stderr;
        } catch (IOException | ExecutionException | InterruptedException ex) {
            Log.d("LIBSU", "", ex);
        }
        for (Object callback : callbacks) { ((TextLines) callback).getClass(); }
        MultiRoleAdapter jobResult = this.jobResult;
        if (jobResult != null) {
            jobResult.delegate = result;}
    }

    @Override
    public void start() {
        switch (state)
        {
            // In state 0 a pending source is run once and cleared; with none, or in state 1,
            // finish publishes a default result.
            case 0:
                Object source = this.source;
                if (source != null) {
                    this.source = null;
                    ((DismissRunnable) source).run();
                } else {
                    finish();
                }
                return;
            default:
                finish();
        }
    }

    public final ComplexColorParser getResult() {
        switch (state)
        {
            case 0: {
                // set source
                source = new DismissRunnable(
                        this, 13);
                // The delegate is read right after submission. If it is still null, for example
                // when submitJob threw, a fresh default result is returned instead.
                MultiRoleAdapter pending = jobResult = new MultiRoleAdapter(8, false);
                openShell();
                ComplexColorParser result = (ComplexColorParser) pending.delegate;
                return result == null ? new ComplexColorParser(4) : result;
            }
            default: {
                MultiRoleAdapter pending = jobResult = new MultiRoleAdapter(8, false);
                // State 1 submits straight to the CacheEntry stored by the constructor.
                try { ((CacheEntry) source).submitJob(this); } catch (IOException ignored) { }
                ComplexColorParser result = (ComplexColorParser) pending.delegate;
                return result == null ? new ComplexColorParser(4) : result;
            }
        }
    }

    public void openShell() {
        CacheEntry shell;
        // If the shell cannot be obtained because of a ReentrantInitException, the job is finished
        // with a default result instead.
        try { shell = ProjectionUtils.getInstance(); } catch (ReentrantInitException e) {
            finish();
            return;
        }
        try { shell.submitJob(this); } catch (IOException ignored) { }
    }

    /**
     * Publishes an empty default result so that getResult never sees a null delegate from this
     * path.
     */
    public final void finish() {
        for (Object callback : callbacks) { ((TextLines) callback).getClass(); }
        ComplexColorParser result = new ComplexColorParser(4);
        MultiRoleAdapter jobResult = this.jobResult;
        if (jobResult != null) { jobResult.delegate = result; }
    }
}
