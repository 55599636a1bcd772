/*
 * Callback for a bitmap load: one result call or one cancellation.
 */
package unnamed;

import android.graphics.Bitmap;

public interface BitmapCallback {

    void onBitmapLoaded(BitmapPool source, Bitmap bitmap);

    void onCancel();

}
