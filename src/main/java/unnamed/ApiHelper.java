/*
 * Static helpers that cast objects to platform types, read a Configuration field, wrap
 * CharSequence streams as desugared j$ IntStreams, return class literals, and throw exceptions
 * with set messages. Each helper does exactly one call, cast or throw.
 */
package unnamed;

import android.content.res.Configuration;
import android.graphics.drawable.VectorDrawable;
import android.os.Trace;
import android.view.WindowInsets;

import java.util.stream.IntStream;

import java.io.FileNotFoundException;
import java.security.cert.PKIXRevocationChecker;

public final class ApiHelper implements CompatMarker {
    public static VectorDrawable asVectorDrawable(Object value) {
        return (VectorDrawable) value;
    }

    public static WindowInsets asWindowInsets(Object insets) {
        return (WindowInsets) insets;
    }

    public static PKIXRevocationChecker asPKIXRevocationChecker(Object checker) {
        return (PKIXRevocationChecker) checker;
    }

    public static int fontWeightAdjustment(Configuration config) {
        return config.fontWeightAdjustment;
    }

    /**
     * chars() yields UTF-16 units, while codePoints() below joins surrogate pairs; a single emoji
     * gives two values here and one there.
     */
    public static IntStream charStream(CharSequence input) {
        return input.chars();
    }

    public static IntStream codePointStream(CharSequence input) {
        return input.codePoints();
    }

    public static Class traceClass() {
        return Trace.class;
    }

    public static void throwInvalidFieldNumber(int field) {
        throw new IllegalArgumentException(field + " is not a valid field number.");
    }

    public static Class windowInsetsClass() {
        return WindowInsets.class;
    }

    /**
     * The message is the argument's toString, so a null argument throws NullPointerException
     * instead.
     */
    public static void throwIllegalArgument(Object file) {
        throw new IllegalArgumentException(file.toString());
    }

    public static void throwFileNotFound(Object file, String ctxt) throws FileNotFoundException {
        // The context string comes first, so "missing: " and a file "a.txt" produce "missing:
        // a.txt".
        throw new FileNotFoundException(ctxt + file);
    }

    public static void throwNullPointer(String message) {
        throw new NullPointerException(message);
    }
}
