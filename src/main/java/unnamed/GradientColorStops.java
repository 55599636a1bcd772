/*
 * The color stops of a gradient color resource: colors with their offsets along the gradient,
 * from a gradient's item tags or from its start, optional center and end colors.
 */
package unnamed;

import java.util.List;

public final class GradientColorStops {
    public final int[] colors;
    public final float[] offsets;

    public GradientColorStops(List<Integer> colorList, List<Float> offsetList) {
        int size = colorList.size();
        colors = new int[size];
        offsets = new float[size];
        for (int i = 0; i < size; i++) {
            colors[i] = colorList.get(i);
            offsets[i] = offsetList.get(i);
        }
    }

    public GradientColorStops(int startColor, int endColor) {
        colors = new int[]{startColor, endColor};
        offsets = new float[]{0f, 1f};
    }

    public GradientColorStops(int startColor, int centerColor, int endColor) {
        colors = new int[]{startColor, centerColor, endColor};
        offsets = new float[]{0f, 0.5f, 1f};
    }
}
