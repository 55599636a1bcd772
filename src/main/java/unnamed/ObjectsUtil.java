/*
 * Null-tolerant equality and varargs hashing, delegating to j$.util.Objects.
 */
package unnamed;

import j$.util.Objects;

public abstract class ObjectsUtil {
  public static boolean areEqual(Object obj1, Object obj2) {
    return Objects.equals(obj1, obj2);
  }

  public static int hash(Object... objArr) {
    return Objects.hash(objArr);
  }
}
