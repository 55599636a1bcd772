/*
 * Static helpers that each build and throw one exception, with a message made by joining a prefix
 * or detail string with one to four values. The only exception is setPreferredColorSpace, which is
 * a plain setter on BitmapFactory.Options. None of the throwing methods ever returns normally.
 * throwIo raises a checked IOException through the generic sneakyThrow cast.
 */
package unnamed;

import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;

import java.io.IOException;
import java.security.spec.InvalidParameterSpecException;

public final class ThrowUtils {
  /**
   * Only assigns the field and throws nothing; the options take effect when they are later passed
   * to a decode call.
   */
  public static void setPreferredColorSpace(BitmapFactory.Options options, ColorSpace colorSpace) {
    options.inPreferredColorSpace = colorSpace;
  }

  public static void throwIllegalState(Object value, String detail) {
    // String concatenation puts the detail first, so a null value ends the message with "null"
    // instead of failing.
    throw new IllegalStateException(detail + value);
  }

  public static void throwClassCast() {
    throw new ClassCastException();
  }

  /** Reports a malformed reading that the caller then drops (it returns null, nothing is thrown). */
  public static void report(String message) {
    AppLog.warn(message);
  }

  public static void throwIo(String message) {
    // Throws the checked IOException without declaring it.
    throw ThrowUtils.<RuntimeException>sneakyThrow(new IOException(message));
  }

  public static void throwIllegalArgumentWithValues(String prefix,
                                                    Object first, Object second, Object third, Object fourth) {
    // The four values are joined with no separators, so the caller's prefix and values must carry
    // their own spacing.
    throw new IllegalArgumentException(prefix + first + second + third + fourth);
  }

  public static void throwRuntime(String message) {
    throw new RuntimeException(message);
  }

  public static void throwIllegalArgument(String message) {
    throw new IllegalArgumentException(message);
  }

  public static void throwIllegalArgument(int value, String detail) {
    throw new IllegalArgumentException(detail + value);
  }

  public static void throwInvalidParameterSpec(Object value, String prefix)
      throws InvalidParameterSpecException {
    throw new InvalidParameterSpecException(prefix + value);
  }

  public static void throwUnsupported(String message) {
    throw new UnsupportedOperationException(message);
  }

  public static void throwIllegalStateWithValues(String prefix,
                                                 Object first, Object second, Object third, Object fourth) {
    throw new IllegalStateException(prefix + first + second + third + fourth);
  }

  public static void throwRuntimeWithValue(Object value, String detail) {
    throw new RuntimeException(detail + value);
  }

  /**
   * Generics are erased, so the cast to T is never checked and any Throwable passes through. The
   * call site infers T as RuntimeException, so the compiler asks for no throws clause. The
   * RuntimeException return type lets callers write throw in front of the call, which ends the
   * path for the compiler.
   */
  @SuppressWarnings("unchecked")
  public static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
