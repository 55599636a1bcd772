/*
 * Small string builders shared by toString methods and error messages: a text, an int and a
 * closing text; a boolean and a closing char appended to a builder; three texts in a row.
 */
package unnamed;

public final class StringFormatter {
    private StringFormatter() {
    }

    public static String concatInt(String prefix, int value, String suffix) {
        return prefix + value + suffix;
    }

    public static String appendBoolAndChar(StringBuilder builder, boolean value, char end) {
        builder.append(value);
        builder.append(end);
        return builder.toString();
    }

    public static String concat3(String first, String second, String third) {
        return first + second + third;
    }
}
