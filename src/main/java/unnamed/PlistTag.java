/*
 * A start tag read by the plist tokenizer: its name, and whether it closed itself (<true/>), in
 * which case the tokenizer hands out its end tag next.
 */
package unnamed;

public final class PlistTag extends Token {
    public final String name;
    public final boolean selfClosing;

    public PlistTag(String name, boolean selfClosing) {
        this.name = name;
        this.selfClosing = selfClosing;
    }
}
