/*
 * One token of the plist tokenizer in PlistTokenizer.readToken: a start tag (PlistTag), an end
 * tag (CustomTypeface) or a run of text (TextToken).
 */
package unnamed;

public abstract class Token {
}
