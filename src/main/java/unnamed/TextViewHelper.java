/*
 * Static pass-throughs that return a TextView's font-padding setting and its maximum and minimum
 * line counts unchanged.
 */
package unnamed;

import android.widget.TextView;

public abstract class TextViewHelper {

    public static boolean getIncludeFontPadding(TextView textView) {
        return textView.getIncludeFontPadding();
    }

    public static int getMaxLines(TextView textView) {
        return textView.getMaxLines();
    }

    public static int getMinLines(TextView textView) {
        return textView.getMinLines();
    }

}
