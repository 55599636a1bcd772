/*
 * A surface handed to the video decoder, with the decoder's surface generation at that moment. A
 * check made for it (CompositeAction kind 3) holds only while the decoder still has this surface
 * under this generation; once either moved on, the update is stale.
 */
package unnamed;

import android.view.Surface;

public final class SurfaceUpdate {
    public final Surface surface;
    public final long generation;

    public SurfaceUpdate(Surface surface, long generation) {
        this.surface = surface;
        this.generation = generation;
    }
}
