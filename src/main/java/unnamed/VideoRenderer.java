/*
 * Defines the operations a video output exposes: surface listeners, frame and timestamp counters,
 * scaling and sizing, and the draw time and slow-frame count of the stall check.
 */
package unnamed;

public interface VideoRenderer {

   void addListener(SurfaceCallback listener);

   long getFrameCount();

   long getTimestamp();

   VideoSurfaceKind getVideoSurfaceKind();

   void removeListener(SurfaceCallback listener);

   void setScale(float scaleX, float scaleY);

   void setSize(int width, int height);

   /**
    * When the view last showed a frame (elapsedRealtime; 0 when it never has), read by the
    * projection watchdog's stall check; a renderer that cannot tell gives -1, which skips it.
    */
   default long lastDrawTime() {
      return -1L;
   }

   /** How many slow frames the view has counted; none by default. */
   default long slowFrameTotal() {
      return 0L;
   }
}
