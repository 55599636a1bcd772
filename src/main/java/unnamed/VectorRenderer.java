/*
 * Draws a vector drawable's tree of groups and paths onto a Canvas, scaling viewport coordinates
 * to the pixel width and height it is given. drawGroup walks the tree recursively and builds each
 * group's matrix from its parent's. Each path is rebuilt into scratch Path objects, optionally
 * trimmed, and then used as a clip or filled and stroked. The matrices, paths, PathMeasure and
 * Paints are instance scratch state reused by every draw, so one instance draws one tree at a
 * time. The copy constructor duplicates the tree and its name registry but leaves the paints and
 * measure to be made lazily.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PorterDuff;
import android.graphics.Shader;

import java.util.ArrayList;

public final class VectorRenderer {
    public static final Matrix sharedMatrix = new Matrix();
    /**
     * Scratch matrix that is overwritten for every path; it holds the group matrix followed by the
     * viewport-to-pixel scale.
     */
    public final Matrix renderMatrix = new Matrix();
    public float baseWidth = 0.0f;
    public float baseHeight = 0.0f;
    public float viewportWidth = 0.0f;
    public float viewportHeight = 0.0f;
    /**
     * Kept as 0 to 255; getAlpha and setAlpha convert it to and from a 0 to 1 float.
     */
    public int rootAlpha = 255;
    public String name = null;
    /**
     * Registry of named nodes. The copy constructor passes it into the VectorGroup copy and
     * registers this renderer under its own name.
     */
    public final ArrayMap2 namedNodes = new ArrayMap2();
    public Boolean autoMirrored = null;
    public final VectorGroup rootGroup;
    public final Path renderPath;
    public final Path finalPath;
    /**
     * Created only the first time a path needs trimming, and reused after that.
     */
    public PathMeasure pathMeasure;
    public Paint strokePaint;
    public Paint fillPaint;

    public float getAlpha() {
        return getRootAlpha() / 255.0f;
    }

    public int getRootAlpha() {
        return rootAlpha;
    }

    public void setAlpha(float alpha) {
        // The cast truncates and nothing clamps: 0.5 gives 127, and 2.0 would store 510.
        setRootAlpha((int) (alpha * 255));
    }

    public void setRootAlpha(int alpha) {
        rootAlpha = alpha;
    }

    /**
     * The group tree and both scratch paths are copied from the source. The paints and pathMeasure
     * start as null and are created on first use.
     */
    public VectorRenderer(VectorRenderer copy) {
        rootGroup = new VectorGroup(copy.rootGroup, namedNodes);
        renderPath = new Path(copy.renderPath);
        finalPath = new Path(copy.finalPath);
        baseWidth = copy.baseWidth;
        baseHeight = copy.baseHeight;
        viewportWidth = copy.viewportWidth;
        viewportHeight = copy.viewportHeight;
        rootAlpha = copy.rootAlpha;
        name = copy.name;
        if (copy.name != null) {
            namedNodes.put(copy.name, this);
        }
        autoMirrored = copy.autoMirrored;
    }

    /**
     * Each group's combinedMatrix is set to parent × local before its children are visited, so
     * nested groups pick up every ancestor's transform. The save/restore pair scopes any clip made
     * by a clip path to this group's later children.
     */
    public final void drawGroup(VectorGroup group, Matrix parentMatrix, Canvas canvas, int width, int height) {
        Matrix matrix = group.combinedMatrix;
        ArrayList items = group.children;
        matrix.set(parentMatrix);
        matrix.preConcat(group.localMatrix);
        canvas.save();
        for (int i = 0; i < items.size(); i++) {
            VectorNode node = (VectorNode) items.get(i);
            if (node instanceof VectorGroup) {
                drawGroup((VectorGroup) node, matrix, canvas, width, height);
            } else if (node instanceof VectorPath) {
                // Viewport-to-pixel scale. A 24-unit viewport drawn at width 48 gives scaleX 2.
                float scaleX = width / viewportWidth;
                float scaleY = height / viewportHeight;
                float min = Math.min(scaleX, scaleY);
                Matrix scaledMatrix = renderMatrix;
                scaledMatrix.set(matrix);
                scaledMatrix.postScale(scaleX, scaleY);
                // Maps the unit vectors (0,1) and (1,0) through the group matrix. For scale(2,3)
                // they become (0,3) and (2,0): the lengths are 3 and 2, the determinant is -6, and
                // scaleFactor = 6/3 = 2, the smaller axis scale.
                float[] unitVectors = {0.0f, 1.0f, 1.0f, 0.0f};
                matrix.mapVectors(unitVectors);
                float length = (float) Math.hypot(unitVectors[0], unitVectors[1]);
                float length2 = (float) Math.hypot(unitVectors[2], unitVectors[3]);
                float determinant = (unitVectors[0] * unitVectors[3]) - (unitVectors[1] * unitVectors[2]);
                float maxScale = Math.max(length, length2);
                float scaleFactor = maxScale > 0.0f ? Math.abs(determinant) / maxScale : 0.0f;
                // A zero factor means the group transform collapses the plane, for example with
                // scale 0, so the path is skipped entirely.
                if (scaleFactor != 0.0f) {
                    VectorPath vectorPath = (VectorPath) node;
                    Path path = renderPath;
                    path.reset();
                    PathSegment[] segments = vectorPath.pathData;
                    if (segments != null) {
                        PathSegment.toPath(segments, path);
                    }
                    Path targetPath = finalPath;
                    targetPath.reset();
                    if (vectorPath instanceof VectorClipPath) {
                        // A pathCount of 0 selects WINDING and any other value selects EVEN_ODD.
                        // The same rule is used for fills.
                        targetPath.setFillType(vectorPath.pathCount == 0 ? Path.FillType.WINDING : Path.FillType.EVEN_ODD);
                        targetPath.addPath(path, scaledMatrix);
                        // The clip stays in force for the remaining siblings until canvas.restore
                        // at the end of this group.
                        canvas.clipPath(targetPath);
                    } else {
                        VectorFullPath fullPath = (VectorFullPath) vectorPath;
                        float trimStart = fullPath.trimPathStart;
                        if (trimStart != 0.0f || fullPath.trimPathEnd != 1.0f) {
                            float trimOffset = fullPath.trimPathOffset;
                            // The offset shifts both ends and the result wraps modulo 1. With
                            // start 0.8, end 1.0 and offset 0.1 this gives 0.9 and 0.1. Since
                            // start > end, two segments are taken: from 0.9 of the length to the
                            // end, then from 0 to 0.1 of the length.
                            float startFraction = (trimStart + trimOffset) % 1.0f;
                            float endFraction = (fullPath.trimPathEnd + trimOffset) % 1.0f;
                            if (pathMeasure == null) {
                                pathMeasure = new PathMeasure();
                            }
                            pathMeasure.setPath(path, false);
                            float pathLength = pathMeasure.getLength();
                            float startDistance = startFraction * pathLength;
                            float endDistance = endFraction * pathLength;
                            // The untrimmed path was measured just above, so it can be reset and
                            // refilled with only the trimmed segments.
                            path.reset();
                            PathMeasure pathMeasure = this.pathMeasure;
                            if (startDistance > endDistance) {
                                pathMeasure.getSegment(startDistance, pathLength, path, true);
                                this.pathMeasure.getSegment(0.0f, endDistance, path, true);
                            } else {
                                pathMeasure.getSegment(startDistance, endDistance, path, true);
                            }
                            path.rLineTo(0.0f, 0.0f);
                        }
                        targetPath.addPath(path, scaledMatrix);
                        ComplexColorParser fillColor = fullPath.fillColor;
                        // The fill is drawn only when there is a shader or a non-zero color. A
                        // color of 0 with no shader skips the fill.
                        if (((Shader) fillColor.payload) != null || fillColor.position != 0) {
                            if (fillPaint == null) {
                                // Flag 1 is Paint.ANTI_ALIAS_FLAG.
                                Paint newFillPaint = new Paint(1);
                                fillPaint = newFillPaint;
                                newFillPaint.setStyle(Paint.Style.FILL);
                            }
                            Paint fill = fillPaint;
                            Shader shader = (Shader) fillColor.payload;
                            if (shader != null) {
                                // Giving the shader the same matrix as the path makes the gradient
                                // follow the path's transform and scale.
                                shader.setLocalMatrix(scaledMatrix);
                                fill.setShader(shader);
                                fill.setAlpha(Math.round(fullPath.fillAlpha * 255.0f));
                            } else {
                                fill.setShader(null);
                                fill.setAlpha(255);
                                int color = fillColor.position;
                                float alpha = fullPath.fillAlpha;
                                PorterDuff.Mode tintMode = VectorDrawableHost.DEFAULT_TINT_MODE;
                                // Scale the color's own alpha by the path alpha
                                fill.setColor((color & 0xffffff) | ((int) (Color.alpha(color) * alpha) << 24));
                            }
                            fill.setColorFilter(null);
                            targetPath.setFillType(fullPath.pathCount == 0 ? Path.FillType.WINDING : Path.FillType.EVEN_ODD);
                            canvas.drawPath(targetPath, fill);
                        }
                        ComplexColorParser strokeColor = fullPath.strokeColor;
                        if (((Shader) strokeColor.payload) != null || strokeColor.position != 0) {
                            if (strokePaint == null) {
                                Paint newStrokePaint = new Paint(1);
                                strokePaint = newStrokePaint;
                                newStrokePaint.setStyle(Paint.Style.STROKE);
                            }
                            Paint stroke = strokePaint;
                            Paint.Join join = fullPath.strokeLineJoin;
                            if (join != null) {
                                stroke.setStrokeJoin(join);
                            }
                            Paint.Cap cap = fullPath.strokeLineCap;
                            if (cap != null) {
                                stroke.setStrokeCap(cap);
                            }
                            // Cap and join are only overwritten when set, so a null value keeps
                            // whatever the shared strokePaint had from an earlier path.
                            stroke.setStrokeMiter(fullPath.strokeMiterLimit);
                            Shader shader2 = (Shader) strokeColor.payload;
                            if (shader2 != null) {
                                shader2.setLocalMatrix(scaledMatrix);
                                stroke.setShader(shader2);
                                stroke.setAlpha(Math.round(fullPath.strokeAlpha * 255.0f));
                            } else {
                                stroke.setShader(null);
                                stroke.setAlpha(255);
                                int color = strokeColor.position;
                                float alpha = fullPath.strokeAlpha;
                                PorterDuff.Mode tintMode = VectorDrawableHost.DEFAULT_TINT_MODE;
                                stroke.setColor((color & 0xffffff) | ((int) (Color.alpha(color) * alpha) << 24));
                            }
                            stroke.setColorFilter(null);
                            // The stroke width scales by the smaller viewport scale times the
                            // group's scale factor. Width 2 with min 2 and scaleFactor 1.5 draws 6
                            // pixels wide.
                            stroke.setStrokeWidth(fullPath.strokeWidth * (min * scaleFactor));
                            // The stroke uses the same targetPath as the fill, including any fill
                            // type set for the fill.
                            canvas.drawPath(targetPath, stroke);
                        }
                    }
                }
            }
        }
        canvas.restore();
    }

    public VectorRenderer() {
        rootGroup = new VectorGroup();
        renderPath = new Path();
        finalPath = new Path();
    }
}
