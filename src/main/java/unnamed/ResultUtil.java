/*
 * The outcome of a call handed on as one object: value is either what the call returned or an
 * ErrorResult2 wrapping what it threw. exceptionOrNull tells the two apart on a raw outcome.
 */
package unnamed;

public final class ResultUtil {
    public final Object value;

    public ResultUtil(Object value) {
        this.value = value;
    }

    /** The throwable of a failed outcome, or null when the outcome is a value. */
    public static Throwable exceptionOrNull(Object result) {
        if (result instanceof ErrorResult2) {
            return ((ErrorResult2) result).exception;
        }
        return null;
    }
}
