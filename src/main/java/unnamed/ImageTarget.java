/*
 * Declares a load destination that reports its size through a callback, holds its ImageRequest,
 * and receives start, ready, failed and cleared events with drawables.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public interface ImageTarget extends LifecycleCallbacks {
   void getSize(SizeCallback callback);

   void removeCallback(SizeCallback callback);

   void setRequest(ImageRequest request);

   void onResourceReady(Object resource);

   void onLoadFailed(Drawable drawable);

   ImageRequest getRequest();

   void onLoadCleared(Drawable drawable);

   void onLoadStarted(Drawable drawable);
}
