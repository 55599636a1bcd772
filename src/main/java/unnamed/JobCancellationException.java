/*
 * Cancellation exception that carries the Job it belongs to and compares by message, job and
 * cause.
 */
package unnamed;

import kotlinx.coroutines.Job;
import java.util.concurrent.CancellationException;

public final class JobCancellationException extends CancellationException {
    /**
     * Transient, so the job is left out when the exception is serialized.
     */
    public final transient Job job;

    public JobCancellationException(String message, Throwable cause, Job job) {
        super(message);
        this.job = job;
        if (cause != null) {
            initCause(cause);
        }
    }

    @Override // java.lang.Object
    public final boolean equals(Object other) {
        if (other != this) {
            if (!(other instanceof JobCancellationException)) {
                return false;
            }
            JobCancellationException jobCancellationException = (JobCancellationException) other;
            if (!kotlin.jvm.internal.Intrinsics.areEqual(jobCancellationException.getMessage(), getMessage()) || !kotlin.jvm.internal.Intrinsics.areEqual(jobCancellationException.job, this.job) || !kotlin.jvm.internal.Intrinsics.areEqual(jobCancellationException.getCause(), getCause())) {
                return false;
            }
        }
        return true;
    }

    @Override // java.lang.Throwable
    public final Throwable fillInStackTrace() {
        // Sets an empty stack trace instead of capturing one, which keeps creating these
        // exceptions cheap.
        setStackTrace(new StackTraceElement[0]);
        return this;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        String message = getMessage();
        // A null message throws NullPointerException here. The result is (job hash + message hash
        // times 31) times 31, plus the cause hash, or plus 0 when there is no cause.
        message.getClass();
        int hashCode = (this.job.hashCode() + (message.hashCode() * 31)) * 31;
        Throwable cause = getCause();
        return hashCode + (cause != null ? cause.hashCode() : 0);
    }

    @Override // java.lang.Object
    public final String toString() {
        return super.toString() + "; job=" + this.job;
    }
}
