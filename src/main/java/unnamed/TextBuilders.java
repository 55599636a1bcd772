/*
 * Two StringBuilder shortcuts: start makes a builder holding three strings in order, and
 * appendAndClose appends a last value and a closing character and returns the text.
 */
package unnamed;

public final class TextBuilders {
    private TextBuilders() {
    }

    public static StringBuilder start(String first, String second, String third) {
        return new StringBuilder(first).append(second).append(third);
    }

    public static String appendAndClose(StringBuilder builder, Object value, char last) {
        return builder.append(value).append(last).toString();
    }
}
