/*
 * The content URI of the Google services settings provider, whose values TooltipPopup's cache
 * role keeps and whose changes clear it.
 */
package unnamed;

import android.net.Uri;

public final class ObservedUris {
    public static final Uri CONTENT_URI = Uri.parse("content://com.google.android.gsf.gservices");

    private ObservedUris() {
    }
}
