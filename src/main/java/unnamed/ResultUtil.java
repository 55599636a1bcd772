/*
 * The outcome of a call as callbacks hand it on (a boxed kotlin Result): the value, or an
 * ErrorResult2 (or Kotlin's own failure) holding the Throwable when the call failed.
 */
package unnamed;

public final class ResultUtil {
    public final Object value;

    public ResultUtil(Object value) {
        this.value = value;
    }

    /** The failure's Throwable, or null when the outcome is a value. */
    public static Throwable exceptionOrNull(Object result) {
        if (result instanceof ResultUtil) {
            result = ((ResultUtil) result).value;
        }
        if (result instanceof ErrorResult2) {
            return ((ErrorResult2) result).exception;
        }
        return result instanceof kotlin.Result.Failure ? ((kotlin.Result.Failure) result).exception : null;
    }

    public static Throwable exceptionOf(Object result) {
        return exceptionOrNull(result);
    }

    public static Throwable wrap(Object result) {
        return exceptionOrNull(result);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ResultUtil && java.util.Objects.equals(this.value, ((ResultUtil) other).value);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hashCode(this.value);
    }

    @Override
    public String toString() {
        return this.value instanceof ErrorResult2 ? "Failure(" + ((ErrorResult2) this.value).exception + ")" : "Success(" + this.value + ")";
    }
}
