/*
 * Static helpers that build an exception message by appending values to a leading text and then
 * throw, so none of them ever returns normally; because they are declared void, callers still need
 * their own return or throw after the call where the compiler requires one.
 */
package unnamed;

public final class Logger2 {
    public static void throwIllegalArgument() {
        throw new IllegalArgumentException();
    }

    /**
     * The message is msg followed directly by the two values with no separator, e.g. (3, "x",
     * "bad: ") gives "bad: 3x"; a null value appears as "null".
     */
    public static void throwIllegalArgumentPair(Object obj, Object obj2, String msg) {
        StringBuilder sb = new StringBuilder(msg);
        sb.append(obj);
        sb.append(obj2);
        throw new IllegalArgumentException(sb.toString());
    }

    public static void throwIllegalArgumentWithValue(Object obj, String msg) {
        StringBuilder sb = new StringBuilder(msg);
        sb.append(obj);
        throw new IllegalArgumentException(sb.toString());
    }

    public static void fail(String msg) {
        throw new IllegalStateException(msg);
    }

    public static void throwIllegalState(String msg) {
        throw new IllegalStateException(msg);
    }

    public static void throwIllegalArgumentWithFloat(String msg, float f, Object obj) {
        StringBuilder sb = new StringBuilder(msg);
        sb.append(f);
        sb.append(obj);
        throw new IllegalArgumentException(sb.toString());
    }

    public static void throwIllegalArgumentWithValues(String msg, Object obj, Object obj2, Object obj3) {
        StringBuilder sb = new StringBuilder(msg);
        sb.append(obj);
        sb.append(obj2);
        sb.append(obj3);
        throw new IllegalArgumentException(sb.toString());
    }

    /**
     * Appends to the caller's builder in place, so the builder keeps the extra text if the caller
     * catches the exception.
     */
    public static void appendAndThrowIllegalArgument(StringBuilder sb, Object obj) {
        sb.append(obj);
        String sb2 = sb.toString();
        throw new IllegalArgumentException(sb2);
    }

    public static void throwIllegalArgumentWithSuffix(Object obj, String msg) {
        StringBuilder sb = new StringBuilder(msg);
        sb.append(obj);
        throw new IllegalArgumentException(sb.toString());
    }

    public static void throwIllegalStateWithValue(Object obj, String msg) {
        StringBuilder sb = new StringBuilder(msg);
        sb.append(obj);
        throw new IllegalStateException(sb.toString());
    }
}
