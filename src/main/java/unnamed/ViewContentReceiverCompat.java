/*
 * Forwards a view's receive-content calls to the platform API. It converts a ContentPayload to the
 * platform ContentInfo and wraps any part the view did not consume.
 */
package unnamed;

import android.view.ContentInfo;
import android.view.View;

/**
 * Direct calls to the platform "Receive Content" APIs of a view.
 */

public abstract class ViewContentReceiverCompat {

    public static String[] getMimeTypes(View view) {
        return view.getReceiveContentMimeTypes();
    }

    public static ContentPayload performReceiveContent(View view, ContentPayload payload) {
        ContentInfo platPayload = payload.toContentInfo();
        ContentInfo platResult = view.performReceiveContent(platPayload);
        // Null from the platform means the view consumed everything, so there is no remainder to
        // return.
        if (platResult == null) {
            return null;
        }
        // Getting back the exact object that was passed in means nothing was consumed, so the
        // caller's own payload is returned instead of a new wrapper.
        return platResult == platPayload ? payload : new ContentPayload(new PlatformContentPayload(platResult));
    }

    public static void setReceiveContentListener(View view, String[] mimeTypes, ContentReceiver receiver) {
        ReceiveContentListenerAdapter listener;
        if (receiver == null) {
            // A null receiver clears the listener for these MIME types.
            view.setOnReceiveContentListener(mimeTypes, null);
        } else {
            listener = new ReceiveContentListenerAdapter(receiver);
            view.setOnReceiveContentListener(mimeTypes, listener);
        }
    }
}
