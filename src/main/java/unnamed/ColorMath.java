/*
 * Color helpers over Android packed ARGB ints: conversion from CIE XYZ to sRGB, per-channel
 * blending, alpha compositing, relative luminance and the contrast ratio built on it.
 * contrastRatio composites a translucent foreground onto the opaque background before comparing
 * luminances. luminance reuses one per-thread three-element buffer for the XYZ values it computes.
 */
package unnamed;

import android.graphics.Color;

public abstract class ColorMath {
    /**
     * Holds one double[3] per thread, created lazily by luminance and reused across calls, so no
     * lock is needed.
     */
    public static final ThreadLocal xyzCache = new ThreadLocal();

    // Converts CIE XYZ values (0..100) to an sRGB color.
    public static int xyzToColor(double d, double d2, double d3) {
        // Linear RGB from the XYZ matrix; dividing by 100 maps the 0..100 input range to 0..1.
        double d6 = (((-0.4986d) * d3) + (((-1.5372d) * d2) + (3.2406d * d))) / 100.0d;
        double d7 = ((0.0415d * d3) + ((1.8758d * d2) + ((-0.9689d) * d))) / 100.0d;
        double d8 = ((1.057d * d3) + (((-0.204d) * d2) + (0.0557d * d))) / 100.0d;
        // This is sRGB gamma encoding. Above the 0.0031308 cut-off the value is raised to 1/2.4,
        // scaled by 1.055 and offset; below it a linear 12.92 slope is used.
        double d9 = d6 > 0.0031308d ? (Math.pow(d6, 0.4166666666666667d) * 1.055d) - 0.055d : 12.92d * d6;
        double d10 = d7 > 0.0031308d ? (Math.pow(d7, 0.4166666666666667d) * 1.055d) - 0.055d : 12.92d * d7;
        double d11 = d8 > 0.0031308d ? (Math.pow(d8, 0.4166666666666667d) * 1.055d) - 0.055d : 12.92d * d8;
        // Out-of-gamut values are clamped to 0..255. For example, a channel of -0.01 rounds to -3
        // and becomes 0, and 1.2 rounds to 306 and becomes 255.
        int round = (int) Math.round(d9 * 255.0d);
        int i = 0;
        int min = round < 0 ? 0 : Math.min(round, 255);
        int round2 = (int) Math.round(d10 * 255.0d);
        int min2 = round2 < 0 ? 0 : Math.min(round2, 255);
        int round3 = (int) Math.round(d11 * 255.0d);
        if (round3 >= 0) {
            i = Math.min(round3, 255);
        }
        return Color.rgb(min, min2, i);
    }

    // Linear interpolation of each ARGB channel from the first color to the second.
    public static int blend(int i, int i2, float f) {
        // f is not clamped: at 0 the first color comes back and at 1 the second. The int casts
        // truncate, so red 0 and 255 at f = 0.5 gives 127.5 and then 127.
        float f2 = 1.0f - f;
        float alpha = (Color.alpha(i2) * f) + (Color.alpha(i) * f2);
        float red = (Color.red(i2) * f) + (Color.red(i) * f2);
        float green = (Color.green(i2) * f) + (Color.green(i) * f2);
        return Color.argb((int) alpha, (int) red, (int) green, (int) ((Color.blue(i2) * f) + (Color.blue(i) * f2)));
    }

    // Contrast ratio between a foreground and an opaque background color.
    public static double contrastRatio(int i, int i2) {
        // The ratio is always at least 1 because the larger term is divided by the smaller; black
        // on white gives 1.05 / 0.05 = 21.
        if (Color.alpha(i2) == 255) {
            double d = luminance(Color.alpha(i) < 255 ? composite(i, i2) : i) + 0.05d;
            double d2 = luminance(i2) + 0.05d;
            return Math.max(d, d2) / Math.min(d, d2);
        }
        // A translucent background is passed to ValueErrors.reject with its hex value, and the
        // method returns 0.
        ValueErrors.reject(Integer.toHexString(i2), "background can not be translucent: #");
        return 0.0d;
    }

    // Relative luminance (0..1); the XYZ values are kept in a per-thread buffer.
    public static double luminance(int i) {
        ThreadLocal threadLocal = xyzCache;
        double[] dArr = (double[]) threadLocal.get();
        if (dArr == null) {
            dArr = new double[3];
            threadLocal.set(dArr);
        }
        int red = Color.red(i);
        int green = Color.green(i);
        int blue = Color.blue(i);
        if (dArr.length == 3) {
            double r = red / 255.0d;
            // Each channel is linearized: below 0.04045 by dividing by 12.92, otherwise by the 2.4
            // power curve.
            double linearRed = r < 0.04045d ? r / 12.92d : Math.pow((r + 0.055d) / 1.055d, 2.4d);
            double g = green / 255.0d;
            double linearGreen = g < 0.04045d ? g / 12.92d : Math.pow((g + 0.055d) / 1.055d, 2.4d);
            double b = blue / 255.0d;
            double linearBlue = b < 0.04045d ? b / 12.92d : Math.pow((b + 0.055d) / 1.055d, 2.4d);
            dArr[0] = ((0.1805d * linearBlue) + ((0.3576d * linearGreen) + (0.4124d * linearRed))) * 100.0d;
            double y = dArr[1] = ((0.0722d * linearBlue) + ((0.7152d * linearGreen) + (0.2126d * linearRed))) * 100.0d;
            dArr[2] = ((linearBlue * 0.9505d) + ((linearGreen * 0.1192d) + (linearRed * 0.0193d))) * 100.0d;
            // Y is stored as 0..100 in the buffer and scaled back to 0..1 for the result.
            return y / 100.0d;
        }
        ArgumentChecks.fail("outXyz must have a length of 3.");
        return 0.0d;
    }

    // Draws the first color over the second.
    public static int composite(int i, int i2) {
        int bgAlpha = Color.alpha(i2);
        int fgAlpha = Color.alpha(i);
        // Combined alpha is 255 minus the product of the two transparencies. For example, a
        // foreground alpha of 128 over an opaque background gives 255 - 127*0/255 = 255.
        int alpha = 255 - (((255 - fgAlpha) * (255 - bgAlpha)) / 255);
        return Color.argb(alpha, compositeChannel(Color.red(i), fgAlpha, Color.red(i2), bgAlpha, alpha),
                compositeChannel(Color.green(i), fgAlpha, Color.green(i2), bgAlpha, alpha),
                compositeChannel(Color.blue(i), fgAlpha, Color.blue(i2), bgAlpha, alpha));
    }

    public static int compositeChannel(int i, int i2, int i3, int i4, int i5) {
        // This guards the division when the combined alpha is 0, which happens only when both
        // colors are fully transparent.
        if (i5 == 0) {
            return 0;
        }
        // Integer arithmetic truncates. The background channel is weighted by its own alpha and by
        // the foreground's transparency.
        return (((255 - i2) * (i3 * i4)) + ((i * 255) * i2)) / (i5 * 255);
    }

    public static int withAlpha(int i, int i2) {
        if (i2 >= 0 && i2 <= 255) {
            // Replaces the top byte, so withAlpha(0xFF112233, 0x80) gives 0x80112233; an
            // out-of-range alpha goes to ArgumentChecks.fail.
            return (i & 0xffffff) | (i2 << 24);
        }
        ArgumentChecks.fail("alpha must be between 0 and 255.");
        return 0;
    }
}
