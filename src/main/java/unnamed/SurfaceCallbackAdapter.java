/*
 * Forwards surface creation and destruction to renderer; size changes are accepted but ignored.
 */
package unnamed;

import kotlinx.coroutines.CompletableDeferred;
import android.view.Surface;

public final class SurfaceCallbackAdapter implements SurfaceCallback {

    public final CompletableDeferred renderer;

    public SurfaceCallbackAdapter(CompletableDeferred renderer) {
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
        CompletableDeferred deferred = renderer;
        // When isCompleted() reports true, creation does nothing. Otherwise complete receives null, while
        // destruction passes the surface itself.
        if (deferred.isCompleted()) {
            return;
        }
        deferred.complete(null);
    }

    @Override
    public final void onSurfaceDestroyed(Surface surface) {
        surface.getClass();
        renderer.complete(surface);
    }

}
