/*
 * Pull tokenizer over a plist-style XML string: each readToken call advances position and returns
 * one start-tag, end-tag or text token, and extra queues the end token of a self-closing tag.
 * MultiRoleAdapter's plist reader (kind 19) consumes its tokens.
 */
package unnamed;

import kotlin.text.StringsKt;

public final class PlistTokenizer {
    /** The input being tokenized. */
    public final Object payload;
    /** The name of an end tag the tokenizer still owes, or null. */
    public Object extra;
    /** The read offset into payload. */
    public int position;

    /**
     * Starts at offset 0 with no queued end tag. readToken casts payload to String, so only
     * instances built this way can be tokenized.
     */
    public PlistTokenizer(String text) {
        this.payload = text;
        this.position = 0;
    }

    /**
     * Skips declarations, comments and DOCTYPE markup and returns the next token, or null once
     * position reaches the end. Text made only of whitespace is skipped unless allowEof is true.
     * Any other text has its entities decoded. Attributes are scanned past but discarded, so only
     * tag names reach the caller.
     */
    public Token readToken(boolean allowEof) throws DecodeException {
        String content = (String) payload;
        String prefetched = (String) extra;

        // A queued end tag left by a self-closing start tag goes out first. Clearing extra makes
        // sure it is produced exactly once.
        if (prefetched != null) {
            extra = null;
            return new CustomTypeface(prefetched);
        }

        while (position < content.length()) {
            char c = content.charAt(position);
            int start = position;
            if (c == '<') {
                // Processing instructions and the XML declaration are skipped whole. The search
                // starts two characters in, so "<?>" does not count as closed.
                if (StringsKt.startsWith(content, "<?", start, false)) {
                    int index = StringsKt.indexOf(content, "?>", position + 2, false);
                    if (index < 0) throw new DecodeException("plist: unterminated markup");
                    position = index + 2;
                    continue;
                } else if (StringsKt.startsWith(content, "<!--", position, false)) {
                    int index = StringsKt.indexOf(content, "-->", position + 4, false);
                    if (index < 0) throw new DecodeException("plist: unterminated markup");
                    position = index + 3;
                    continue;
                } else if (StringsKt.startsWith(content, "<![CDATA[", position, false)) {
                    int index = StringsKt.indexOf(content, "]]>", position, false);
                    if (index < 0) throw new DecodeException("plist: unterminated CDATA");
                    String value = content.substring(position + 9, index);
                    position = index + 3;
                    return new TextToken(value);
                } else if (StringsKt.startsWith(content, "<!", position, false)) {
                    int index = StringsKt.indexOf(content, '>', position, false);
                    if (index < 0 || StringsKt.contains(content.substring(position, index), '[', false)) {
                        throw new DecodeException("plist: unsupported DOCTYPE");
                    }
                    position = index + 1;
                    continue;
                } else if (StringsKt.startsWith(content, "</", position, false)) {
                    int index = StringsKt.indexOf(content, '>', position, false);
                    if (index < 0) throw new DecodeException("plist: unterminated tag");
                    // An end tag yields its trimmed name, using the same token type as a queued
                    // self-closing end.
                    String name = StringsKt.trim((CharSequence) content.substring(position + 2, index)).toString();
                    position = index + 1;
                    return new CustomTypeface(name);
                } else {
                    // Parse tag
                    int endIndex = position + 1;
                    // Scans for the closing > while tracking quotes, so a > inside a quoted value
                    // such as title="a>b" does not end the tag early. A quote is closed only by
                    // the same quote character.
                    char quote = 0;
                    while (endIndex < content.length()) {
                        char current = content.charAt(endIndex);
                        if (quote != 0) {
                            if (current == quote) quote = 0;
                        } else {
                            if (current == '"' || current == '\'') {
                                quote = current;
                            } else if (current == '>') {
                                break;
                            }
                        }
                        endIndex++;
                    }

                    // This fails when the input ends without a > outside quotes, which includes a
                    // quote that is never closed.
                    if (endIndex >= content.length()) throw new DecodeException("plist: unterminated tag");

                    String tagContent = content.substring(position + 1, endIndex);
                    position = endIndex + 1;

                    boolean selfClosing = false;
                    // The trailing / is checked before trimming. In <key/ > it therefore stays
                    // part of the name "key/" and the tag is not treated as self-closing.
                    if (StringsKt.endsWith(tagContent, "/", false)) {
                        selfClosing = true;
                        tagContent = tagContent.substring(0, tagContent.length() - "/".length());
                    }

                    // The name is everything up to the first whitespace after trimming. For
                    // <integer id="1"/> the name is integer and the attribute text is dropped.
                    tagContent = StringsKt.trim((CharSequence) tagContent).toString();
                    int spaceIndex = -1;
                    for (int i = 0; i < tagContent.length(); i++) {
                        if (ProjectionUtils.isWhitespaceChar(tagContent.charAt(i))) {
                            spaceIndex = i;
                            break;
                        }
                    }

                    if (spaceIndex >= 0) {
                        tagContent = tagContent.substring(0, spaceIndex);
                    }

                    // Tags such as <> or < /> leave no name and are rejected.
                    if (tagContent.length() == 0) throw new DecodeException("plist: empty tag name");

                    // A self-closing tag yields its end tag on the next call.
                    if (selfClosing) {
                        extra = tagContent;
                    }
                    return new PlistTag(tagContent, selfClosing);
                }
            } else {
                // Text runs to the next < or to the end of input. position advances past it even
                // when blank text is skipped, so the loop never revisits it.
                int index = StringsKt.indexOf(content, '<', position, false);
                if (index < 0) index = content.length();

                String text = content.substring(position, index);
                position = index;

                if (!StringsKt.isBlank(text) || allowEof) {
                    if (StringsKt.indexOf(text, '&', 0, false) >= 0) {
                        StringBuilder sb = new StringBuilder(text.length());
                        int i = 0;
                        // Decoding copies characters until it reaches &, then takes everything up
                        // to the next ; as the entity name. An & with no later ; fails.
                        while (i < text.length()) {
                            char c2 = text.charAt(i);
                            if (c2 == '&') {
                                int index2 = StringsKt.indexOf(text, ';', i, false);
                                if (index2 < 0) throw new DecodeException("plist: bad entity");

                                String entity = text.substring(i + 1, index2);
                                // The five predefined XML entities map to their characters.
                                // Anything else must be a decimal or hex character reference.
                                switch (entity) {
                                    case "amp":
                                        sb.append('&');
                                        break;
                                    case "quot":
                                        sb.append('"');
                                        break;
                                    case "apos":
                                        sb.append('\'');
                                        break;
                                    case "lt":
                                        sb.append('<');
                                        break;
                                    case "gt":
                                        sb.append('>');
                                        break;
                                    default:
                                        Integer codePoint = null;
                                        // Hex needs #x or #X and decimal needs only #. So &#x41;
                                        // parses 41 in base 16 to 65 and appends A, while &nbsp;
                                        // gets no code point and is reported as unknown.
                                        if (StringsKt.startsWith(entity, "#x", false) || StringsKt.startsWith(entity, "#X", false)) {
                                            codePoint = StringsKt.toIntOrNull(entity.substring(2), 16);
                                        } else if (StringsKt.startsWith(entity, "#", false)) {
                                            codePoint = StringsKt.toIntOrNull(entity.substring(1), 10);
                                        }
                                        if (codePoint == null) {
                                            throw new DecodeException(KeyLogUtils.concatStringChar("plist: unknown entity &", entity, ';'));
                                        }
                                        // Negative values and values above U+10FFFF cannot be
                                        // appended as code points, so they are rejected first.
                                        if (codePoint < 0 || codePoint >= 0x110000) {
                                            throw new DecodeException("plist: bad character reference");
                                        }
                                        sb.appendCodePoint(codePoint);
                                        break;
                                }
                                // Jumping to the ; and then incrementing at the end of the loop
                                // resumes right after the entity. "a &amp; b" becomes "a & b".
                                i = index2;
                            } else {
                                sb.append(c2);
                            }
                            i++;
                        }
                        text = sb.toString();
                    }
                    return new TextToken(text);
                }
            }
        }
        // Null signals end of input. A self-closing tag at the very end still has its end token
        // returned first, because extra is checked before position.
        return null;
    }
}
