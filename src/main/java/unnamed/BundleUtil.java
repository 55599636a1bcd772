/*
 * Code-point steps over text for deleting around the cursor: findBackward and findForward move a
 * number of code points from an index, counting a surrogate pair as one. Reaching an end of the
 * text stops there; a surrogate without its partner gives -1, so the caller deletes nothing.
 */
package unnamed;

public final class BundleUtil {
    private BundleUtil() {
    }

    public static int findBackward(CharSequence text, int start, int codePoints) {
        int index = start;
        for (int remaining = codePoints; remaining > 0; remaining--) {
            if (index <= 0) {
                return 0;
            }
            char c = text.charAt(index - 1);
            if (Character.isLowSurrogate(c)) {
                if (index < 2 || !Character.isHighSurrogate(text.charAt(index - 2))) {
                    return -1;
                }
                index -= 2;
            } else if (Character.isHighSurrogate(c)) {
                return -1;
            } else {
                index--;
            }
        }
        return index;
    }

    public static int findForward(CharSequence text, int start, int codePoints) {
        int index = start;
        int length = text.length();
        for (int remaining = codePoints; remaining > 0; remaining--) {
            if (index >= length) {
                return length;
            }
            char c = text.charAt(index);
            if (Character.isHighSurrogate(c)) {
                if (index + 1 >= length || !Character.isLowSurrogate(text.charAt(index + 1))) {
                    return -1;
                }
                index += 2;
            } else if (Character.isLowSurrogate(c)) {
                return -1;
            } else {
                index++;
            }
        }
        return index;
    }
}
