/*
 * The projection renderers, in the order of their labels: SurfaceView, TextureView and GLES20. The
 * name is what settings and the projection health store keep.
 */
package unnamed;

public enum RendererType {
    SURFACE,
    TEXTURE,
    GLES
}
