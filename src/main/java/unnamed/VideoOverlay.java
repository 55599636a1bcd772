/*
 * A view that can take decoded frames directly, as YUV planes, instead of through a codec's output
 * surface; the software decoder hands its frames to it.
 */
package unnamed;

public interface VideoOverlay {
}
