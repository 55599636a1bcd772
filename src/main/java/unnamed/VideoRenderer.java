/*
 * Defines the operations a video output exposes: surface listeners, frame and timestamp counters,
 * and scaling and sizing.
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
}
