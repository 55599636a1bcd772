/*
 * Holds one font name, fixed at construction; it adds no behavior.
 */
package unnamed;

public final class CustomTypeface extends Token {
    public final String fontName;

    public CustomTypeface(String fontName) {
        super();
        this.fontName = fontName;
    }
}
