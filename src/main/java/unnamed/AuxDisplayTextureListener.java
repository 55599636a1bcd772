/*
 * Connects a TextureView's surface lifecycle to an AuxDisplayPresentation. A new surface goes to
 * attachSurface. A size change reattaches only when a viewport exists and the output isn't already
 * that size. Destroying the surface dismisses the presentation. onSurfaceTextureUpdated waits for
 * the first real frame after an attach: if the view's size and screen position match the saved
 * viewport, it clears awaitingFirstFrame and sets full alpha, otherwise it dismisses.
 */
package unnamed;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

public final class AuxDisplayTextureListener implements TextureView.SurfaceTextureListener {

    public final AuxDisplayPresentation presentation;
    public final TextureView            textureView;

    public AuxDisplayTextureListener(AuxDisplayPresentation presentation,
                                      TextureView textureView) {
        this.presentation = presentation;
        this.textureView = textureView;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        AuxDisplayPresentation.attachSurface(presentation, textureView, surface, width, height);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface,
                                             int width, int height) {
        // Without a viewport there is no geometry to match, so the size change is ignored.
        if (presentation.viewport == null) {
            return;
        }

        // Skips reattaching when an output already exists at width x height; only a real size
        // change rebuilds it through attachSurface.
        if (presentation.output != null
                && presentation.matchesSize(width, height)) {
            return;
        }

        AuxDisplayPresentation.attachSurface(presentation, textureView, surface, width, height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        presentation.dismiss("the auxiliary display went away");
        return true;
        // true: the texture owns the surface and releases it; we
        //       must not retain or release it.
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        if (presentation.viewport == null) {
            return;
        }

        // Only the first frame after an output is attached is checked; every later update returns
        // here.
        if (presentation.output == null || !presentation.awaitingFirstFrame) {
            return;
        }

        long timestamp = surface.getTimestamp();

        // A zero timestamp counts as no frame yet.
        if (timestamp == 0L) {
            return;
        }

        // A timestamp equal to lastFrameTimestamp counts as a frame already seen.
        if (timestamp == presentation.lastFrameTimestamp) {
            return;
        }

        // The viewport is read once, so the geometry check and both log messages use the same
        // object.
        ClusterMapViewport savedViewport = presentation.viewport;

        int[] location = new int[2];

        textureView.getLocationOnScreen(location);
        // The first frame counts only when the view sits at x = 640 and at the viewport's top.
        boolean geometryMatches = presentation.matchesSize(
                textureView.getWidth(), textureView.getHeight())
                && location[0] == 640
                && location[1] == savedViewport.top;

        // Clearing awaitingFirstFrame makes all later updates return early, so alpha is raised
        // only once.
        if (geometryMatches) {
            presentation.awaitingFirstFrame = false;
            presentation.setAlpha(1f);

            Log4.info("AuxDisplayPresentation: first cluster frame visible at " + savedViewport);

            return;
        }

        // Any mismatch in size or position ends the presentation instead of showing a misplaced
        // frame.
        Log4.warn("AuxDisplayPresentation: viewport at (" + location[0] + ","
                + location[1] + ") " + textureView.getWidth() + "x"
                + textureView.getHeight() + " did not match " + savedViewport);
        presentation.dismiss("the auxiliary display geometry changed");
    }
}
