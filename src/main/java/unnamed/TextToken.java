/*
 * A run of text read by the plist tokenizer, its entities already decoded (CDATA as it stands).
 */
package unnamed;

public final class TextToken extends Token {
    public final String text;

    public TextToken(String text) {
        this.text = text;
    }
}
