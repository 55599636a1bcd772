/*
 * Forwards surface creation and destruction to renderer; size changes are accepted but ignored.
 */
package unnamed;

import kotlinx.coroutines.Job;
import android.view.Surface;

public final class SurfaceCallbackAdapter implements SurfaceCallback {

    public final i30 renderer;

    public SurfaceCallbackAdapter(i30 renderer) {
        this.renderer = renderer;
    }

    @Override
    public final void onSurfaceChanged(Surface surface, int width, int height, VideoSurfaceKind videoSurfaceKind) {
        // getClass() serves only as a null check here; a null argument throws
        // NullPointerException.
        surface.getClass();
        videoSurfaceKind.getClass();
    }

    @Override
    public final void onSurfaceCreated(Surface surface) {
        surface.getClass();
        Job deferred = renderer;
        // When R() reports true, creation does nothing. Otherwise T receives null, while
        // destruction passes the surface itself.
        if (deferred.R()) {
            return;
        }
        deferred.T(null);
    }

    @Override
    public final void onSurfaceDestroyed(Surface surface) {
        surface.getClass();
        renderer.T(surface);
    }

}
