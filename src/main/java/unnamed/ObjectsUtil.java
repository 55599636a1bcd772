/*
 * Null-tolerant equality and varargs hashing, delegating to java.util.Objects.
 */
package unnamed;

import java.util.Objects;

public abstract class ObjectsUtil {
  public static boolean areEqual(Object obj1, Object obj2) {
    return Objects.equals(obj1, obj2);
  }

  public static int hash(Object... objArr) {
    return Objects.hash(objArr);
  }
}
