/*
 * A failed outcome that wraps the Throwable it came from; message is the throwable's message, or
 * its class name when it has none. A refused CarPlay request carries only a message. Callers test
 * results with instanceof and read message.
 */
package unnamed;

import java.io.Serializable;

public final class ErrorResult2 implements Serializable, CarPlayResult {
    public final Throwable exception;
    public final String message;

    public ErrorResult2(Throwable exception) {
        this.exception = exception;
        String text = exception != null ? exception.getMessage() : null;
        this.message = text != null ? text : String.valueOf(exception);
    }

    public ErrorResult2(String message) {
        this.exception = null;
        this.message = message;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ErrorResult2 && java.util.Objects.equals(this.exception, ((ErrorResult2) other).exception) && this.message.equals(((ErrorResult2) other).message);
    }

    @Override
    public int hashCode() {
        return this.exception != null ? this.exception.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "Failure(" + this.exception + ")";
    }
}
