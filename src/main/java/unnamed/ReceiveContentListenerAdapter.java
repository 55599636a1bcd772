/*
 * Bridges the platform OnReceiveContentListener to a ContentReceiver: each incoming ContentInfo is
 * wrapped, handed to the receiver, and the receiver's answer is turned back into a platform
 * ContentInfo.
 */
package unnamed;

import android.view.ContentInfo;
import android.view.OnReceiveContentListener;
import android.view.View;

public final class ReceiveContentListenerAdapter implements OnReceiveContentListener {
    public final ContentReceiver receiver;

    public ReceiveContentListenerAdapter(ContentReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final ContentInfo onReceiveContent(View view, ContentInfo contentInfo) {
        l60 compat = new l60(new ContentInfoCompatImpl(contentInfo));
        l60 result = ((ContentReceiverImpl) receiver).receiveContent(view, compat);
        if (result == null) {
            return null;
        } else {
            // Getting the same wrapper back means nothing was consumed, so the original
            // ContentInfo is returned as is instead of a rebuilt one.
            return result == compat ? contentInfo : result.a();
        }
    }
}
