/*
 * Immutable sort key pairing a non-negative int handler with a KeyPayload. Keys are ordered by
 * handler first and then by the payload's own ordering, and equals agrees with that ordering.
 */
package unnamed;

public final class HandlerKey implements Comparable<HandlerKey> {
    public final int handler;
    public final KeyPayload key;

    public HandlerKey(KeyPayload key, int handler) {
        if (handler < 0) {
            ThrowUtils.throwIllegalArgument("handler < 0");
            throw null;
        }
        this.handler = handler;
        this.key = key;
    }

    public final int compareWith(HandlerKey other) {
        // The handler decides first: handlers 1 and 2 give -1 whatever the keys are, and only
        // equal handlers fall through to key.compareTo.
        return this.handler < other.handler ? -1 : this.handler > other.handler ? 1 : this.key.compareTo(other.key);
    }

    @Override
    public int compareTo(HandlerKey other) {
        return compareWith(other);
    }

    @Override
    public boolean equals(Object other) {
        return (other instanceof HandlerKey) && compareWith((HandlerKey) other) == 0;
    }

    @Override
    public int hashCode() {
        int code = 31 * handler;
        return code + key.hashCode();
    }
}
