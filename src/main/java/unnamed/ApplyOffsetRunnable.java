/*
 * Copies a new scale pair into the owner's renderer and requests a redraw only when either value
 * changed.
 */
package unnamed;

public final class ApplyOffsetRunnable implements Runnable {
    public final GlProjectionView owner;
    public final float x;
    public final float y;

    public ApplyOffsetRunnable(GlProjectionView owner, float x, float y) {
        this.owner = owner;
        this.x = x;
        this.y = y;
    }

    public final void run() {
        SurfaceInfo surfaceInfo = this.owner.renderer;
        float currentX = surfaceInfo.scaleX;
        float targetX = this.x;
        float targetY = this.y;
        // Exact float comparison, so reposting identical values costs no extra render.
        if (currentX == targetX && surfaceInfo.scaleY == targetY) {
            return;
        }
        surfaceInfo.scaleX = targetX;
        surfaceInfo.scaleY = targetY;
        surfaceInfo.glView.requestRender();
    }
}
