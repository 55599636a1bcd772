/*
 * Event-source subtype carrying one error message; toString renders it as Error(message=...)
 * through KeyLogUtils.appendStringChar.
 */
package unnamed;

public final class ErrorResult extends ProjectionEventSource {
    public final String message;

    public ErrorResult(String message) {
        this.message = message;
    }

    @Override
    public final String toString() {
        return KeyLogUtils.appendStringChar(new StringBuilder("Error(message="), this.message, ')');
    }
}
