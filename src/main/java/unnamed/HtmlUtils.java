/*
 * Static pass-throughs to the flag-taking android.text.Html conversions; the flags, image getter
 * and tag handler reach Html unchanged.
 */
package unnamed;

import android.text.Html;
import android.text.Spanned;

public abstract class HtmlUtils {
    public static String toHtml(Spanned object, int i) {
        return Html.toHtml(object, i);
    }

    public static Spanned fromHtml(String string, int i) {
        return Html.fromHtml(string, i);
    }

    public static Spanned fromHtmlWithHandlers(String source, int flags, Html.ImageGetter imageGetter, Html.TagHandler tagHandler) {
        return Html.fromHtml(source, flags, imageGetter, tagHandler);
    }
}
