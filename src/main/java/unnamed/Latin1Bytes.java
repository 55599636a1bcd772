/*
 * Converts a string to a byte array with one byte per char.
 */
package unnamed;

import java.security.AccessController;

public abstract class Latin1Bytes {
  static {
    try {
      String value = (String) AccessController.doPrivileged(new DhPropertyAction(2));
    } catch (Exception e1) {
      try {
        String.format("%n");
      } catch (Exception e2) {
      }
    }
  }

  /**
   * Keeps only the low 8 bits of each char, so é (U+00E9) gives (byte) 0xE9, which is -23, and
   * chars above U+00FF lose their high byte.
   */
  public static byte[] toBytes(String str) {
    int len = str.length();
    byte[] b = new byte[len];
    for (int i = 0; i != len; i++) {
      b[i] = (byte)str.charAt(i);
    }
    return b;
  }
}
