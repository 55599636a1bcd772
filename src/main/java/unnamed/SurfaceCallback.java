/*
 * Notified when a rendering Surface is created, resized with its kind, or destroyed.
 */
package unnamed;

import android.view.Surface;

public interface SurfaceCallback {

  void onSurfaceCreated(Surface surface);
  void onSurfaceChanged(Surface surface, int width, int height, VideoSurfaceKind kind);

  void onSurfaceDestroyed(Surface surface);
}
