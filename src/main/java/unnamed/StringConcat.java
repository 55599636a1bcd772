/*
 * Small string-building helpers; both put the prefix first, so appendInt(7, "x") yields "x7".
 */
package unnamed;

public abstract class StringConcat {
    public static String appendInt(int value, String prefix) {
        return new StringBuilder(prefix).append(value).toString();
    }

    public static StringBuilder concatStrings(String prefix, String value, String suffix) {
        return new StringBuilder(prefix).append(value).append(suffix);
    }
}
