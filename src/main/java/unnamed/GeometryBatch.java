/*
 * Base for batched geometry drawing, with fixed-size vertex and index buffers and a lifecycle of
 * begin, draw, end, flush, release and reset.
 */
package unnamed;

public abstract class GeometryBatch {
    public RenderTarget target;
    public final float[] vertices;
    public final int[] indices;

    public GeometryBatch(int i) {
        // Two floats per entry; a size of 64 gives 128 floats and 64 ints.
        this.vertices = new float[(i * 2)];
        this.indices = new int[i];
    }

    public abstract void begin();

    public abstract void draw(ViewTintHelper matrix4);

    public abstract void end();

    public abstract void flush();

    public abstract void release();

    public abstract void reset();
}
