/*
 * Null-safe text comparison of Bluetooth addresses: two nulls match, a null and a text do not, and
 * letter case is ignored ("aa:bb" matches "AA:BB").
 */
package unnamed;

public final class TextMatch {
    private TextMatch() {
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }
}
