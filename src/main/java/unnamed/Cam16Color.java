/*
 * Converts colors between packed ints and CAM16 appearance values. fromInt runs a packed color
 * forward: it linearizes each channel, applies the XYZ and LMS matrices, scales by
 * viewingConditions.g, compresses, and then combines the results into hue, chroma and lightness.
 * fromJch builds the same kind of record from lightness, chroma and hue without a source color.
 * toInt runs the forward steps in reverse under any supplied b33 and hands the linear channels to
 * o10.a. Both factories read the shared b33.k, so a round trip reproduces its input only when
 * toInt is given that same object.
 */
package unnamed;

import android.graphics.Color;

/**
 * A color described by CAM16 appearance values under the default viewing conditions.
 */
public final class Cam16Color {
    /**
     * fromInt keeps hue in degrees within [0, 360), while fromJch stores its hue argument
     * unchanged.
     */
    public final float hue;
    public final float chroma;
    public final float lightness;
    public final float brightness;
    public final float colorfulness;
    public final float saturation;

    public Cam16Color(
            float hue,
            float chroma,
            float lightness,
            float brightness,
            float colorfulness,
            float saturation
    ) {
        this.hue = hue;
        this.chroma = chroma;
        this.lightness = lightness;
        this.brightness = brightness;
        this.colorfulness = colorfulness;
        this.saturation = saturation;
    }

    public static Cam16Color fromInt(int colorInt) {
        b33 viewingConditions = b33.k;
        float red = CarProtocolUtils.linearize(Color.red(colorInt));
        float green = CarProtocolUtils.linearize(Color.green(colorInt));
        float blue = CarProtocolUtils.linearize(Color.blue(colorInt));

        float[][] xyz = CarProtocolUtils.RGB_TO_XYZ;
        float x = xyz[0][0] * red + xyz[0][1] * green + xyz[0][2] * blue;
        float y = xyz[1][0] * red + xyz[1][1] * green + xyz[1][2] * blue;
        float z = xyz[2][0] * red + xyz[2][1] * green + xyz[2][2] * blue;

        float[][] matrix = CarProtocolUtils.RGB_TO_LMS;
        float lToneStimulus = matrix[0][0] * x + matrix[0][1] * y + matrix[0][2] * z;
        float mToneStimulus = matrix[1][0] * x + matrix[1][1] * y + matrix[1][2] * z;
        float sToneStimulus = matrix[2][0] * x + matrix[2][1] * y + matrix[2][2] * z;

        // Each cone response is scaled by the matching viewingConditions.g entry, and toInt
        // divides by the same entries to undo this.
        float[] discounted = {
                viewingConditions.g[0] * lToneStimulus,
                viewingConditions.g[1] * mToneStimulus,
                viewingConditions.g[2] * sToneStimulus,
        };
        // Nonlinear compression of each discounted cone response
        float luminanceFactor = viewingConditions.h;
        // The compression is applied to the magnitude, and the sign is restored on the next step,
        // because Math.pow with a negative base and a fractional exponent gives NaN.
        float[] compressed = {
                (float) Math.pow(Math.abs(discounted[0]) * luminanceFactor / 100.0, 0.42),
                (float) Math.pow(Math.abs(discounted[1]) * luminanceFactor / 100.0, 0.42),
                (float) Math.pow(Math.abs(discounted[2]) * luminanceFactor / 100.0, 0.42),
        };
        // Each compressed value c becomes 400·c/(c+27.13), which stays below 400 in magnitude.
        // toInt inverts this with 27.13·|x|/(400−|x|).
        float[] adaptedCone = new float[]{
                Math.signum(discounted[0]) * 400.0F * compressed[0] / (compressed[0] + 27.13F),
                Math.signum(discounted[1]) * 400.0F * compressed[1] / (compressed[1] + 27.13F),
                Math.signum(discounted[2]) * 400.0F * compressed[2] / (compressed[2] + 27.13F),
        };

        float a = (float) (adaptedCone[1] * -12.0 + adaptedCone[0] * 11.0 + adaptedCone[2]) / 11.0F;
        float b = (float) ((adaptedCone[0] + adaptedCone[1]) - adaptedCone[2] * 2.0) / 9.0F;
        float gray = (20f * adaptedCone[0] + 20f * adaptedCone[1] + 21f * adaptedCone[2]) / 20f;
        float p2 = (40f * adaptedCone[0] + 20f * adaptedCone[1] + adaptedCone[2]) / 20f;
        float atan2 = (float) Math.atan2(b, a);
        float atanDegrees = atan2 * 180f / (float) Math.PI;
        // atan2 yields degrees in (−180, 180], so in practice only the negative branch changes the
        // value; for example, −90° becomes 270°.
        float hue = atanDegrees < 0f ? atanDegrees + 360f : (atanDegrees >= 360f ? atanDegrees - 360f : atanDegrees);
        float hueRadians = hue * (float) Math.PI / 180f;
        float ac = p2 * viewingConditions.b / viewingConditions.a;
        // Lightness is 100·ac^(j·d), and toInt recovers ac by raising lightness/100 to 1/(d·j).
        float lightness = 100f * (float) Math.pow(ac, viewingConditions.j * viewingConditions.d);
        Math.sqrt(lightness / 100.0F);
        float achromaticPlusFour = viewingConditions.a + 4.0F;

        // Hues below 20.14 are shifted up by 360 before the cosine, so hue 10 is used as 370.
        double huePrime = hue < 20.14 ? 360.0F + hue : hue;
        float eHue = 0.25f * (float) (Math.cos(huePrime * Math.PI / 180.0 + 2.0) + 3.8);
        float p1 = eHue * 3846.1538F * viewingConditions.e * viewingConditions.c;
        float t = p1 * (float) Math.sqrt(b * b + a * a) / (gray + 0.305f);
        // alpha is (1.64 − 0.29^f)^0.73 · t^0.9, and toInt divides out the first factor and raises
        // the result to 1/0.9.
        float alpha = (float) Math.pow(
                1.64 - Math.pow(0.29, viewingConditions.f),
                0.73
        ) * (float) Math.pow(t, 0.9);
        // Chroma is alpha·sqrt(lightness/100); for example, alpha 40 at lightness 25 gives chroma
        // 20.
        float chroma = alpha * (float) Math.sqrt(lightness / 100.0);
        Math.sqrt(alpha * viewingConditions.d / achromaticPlusFour);
        // m is ln(1 + 0.0228·i·chroma) multiplied by 43.85965, which is about 1/0.0228. It is then
        // split by hue into a cosine part and a sine part.
        float m = (float) Math.log(viewingConditions.i * chroma * 0.0228F + 1.0F) * 43.85965F;
        float aCoeff = m * (float) Math.cos(hueRadians);
        float bCoeff = m * (float) Math.sin(hueRadians);
        // The brightness slot gets 1.7·L/(1 + 0.007·L), so lightness 50 gives 85/1.35 ≈ 62.96. The
        // cosine and sine parts fill the colorfulness and saturation slots.
        return new Cam16Color(
                hue,
                chroma,
                lightness,
                1.7F * lightness / (0.007F * lightness + 1.0F),
                aCoeff,
                bCoeff
        );
    }

    /**
     * The fields are filled with the same formulas fromInt uses, starting from the given
     * lightness, chroma and hue in degrees, so toInt treats both factories' results alike.
     */
    public static Cam16Color fromJch(float lightness, float chroma, float hue) {
        b33 viewingConditions = b33.k;
        double lightnessFraction = lightness / 100.0;
        Math.sqrt(lightnessFraction);
        float achromaticPlusFour = viewingConditions.a + 4.0F;
        float scaledChroma = viewingConditions.i * chroma;
        Math.sqrt(chroma / (float) Math.sqrt(lightnessFraction) * viewingConditions.d / achromaticPlusFour);
        float m = (float) Math.log(scaledChroma * 0.0228 + 1.0) * 43.85965F;
        double hueRadians = (float) Math.PI * hue / 180.0F;
        float aCoeff = m * (float) Math.cos(hueRadians);
        float bCoeff = m * (float) Math.sin(hueRadians);
        return new Cam16Color(
                hue,
                chroma,
                lightness,
                1.7f * lightness / ((0.007f * lightness) + 1f),
                aCoeff,
                bCoeff
        );
    }

    public final int toInt(b33 viewingConditions) {
        // Zero chroma or zero lightness yields alpha 0, which avoids dividing by sqrt(0) when
        // lightness is 0.
        float alpha = chroma == 0.0f || lightness == 0.0f ? 0.0f : chroma / (float) Math.sqrt(lightness / 100.0);
        // The exponent 1.111… is 1/0.9 and undoes the t^0.9 step in fromInt.
        float t = (float) Math.pow(
                alpha / Math.pow(1.64 - Math.pow(0.29, viewingConditions.f), 0.73),
                1.1111111111111112
        );
        double huePrime = hue * (float) Math.PI / 180f;
        float eHue = 0.25f * (float) (Math.cos(huePrime + 2.0) + 3.8);
        float ac = viewingConditions.a
                * (float) Math.pow(lightness / 100.0, 1.0 / viewingConditions.d / viewingConditions.j);
        float p1 = eHue * 3846.1538F * viewingConditions.e * viewingConditions.c;
        float p2 = ac / viewingConditions.b;
        float hsin = (float) Math.sin(huePrime);
        float hcos = (float) Math.cos(huePrime);
        // gamma is the opponent magnitude along the hue direction, solved from p1, p2 and t, and
        // it is then split into a and b by the hue's cosine and sine.
        float gamma = 23f * (p2 + 0.305f) * t / (23f * p1 + 11f * t * hcos + 108f * t * hsin);
        float a = gamma * hcos;
        float b = gamma * hsin;
        // These three lines map p2, a and b back to one adapted value per cone channel.
        float rA = (460f * p2 + 451f * a + 288f * b) / 1403f;
        float gA = (460f * p2 - 891f * a - 261f * b) / 1403f;
        float bA = (460f * p2 - 220f * a - 6300f * b) / 1403f;
        // When |rA| exceeds 400 the quotient turns negative and is clamped to 0. The exponent
        // 1/0.42 undoes the 0.42 power applied in fromInt.
        float rCBase = (float) Math.max(0.0, Math.abs(rA) * 27.13 / (400.0 - Math.abs(rA)));
        float rC = Math.signum(rA) * (100f / viewingConditions.h) * (float) Math.pow(rCBase, 2.380952380952381);
        float gCBase = (float) Math.max(0.0, Math.abs(gA) * 27.13 / (400.0 - Math.abs(gA)));
        float gC = Math.signum(gA) * (100f / viewingConditions.h) * (float) Math.pow(gCBase, 2.380952380952381);
        float bCBase = (float) Math.max(0.0, Math.abs(bA) * 27.13 / (400.0 - Math.abs(bA)));
        float bC = Math.signum(bA) * (100f / viewingConditions.h) * (float) Math.pow(bCBase, 2.380952380952381);
        // Dividing by the g entries reverses the per-channel scaling from fromInt.
        float rF = rC / viewingConditions.g[0];
        float gF = gC / viewingConditions.g[1];
        float bF = bC / viewingConditions.g[2];
        float[][] matrix = CarProtocolUtils.LMS_TO_RGB;
        float linearR = matrix[0][0] * rF + matrix[0][1] * gF + matrix[0][2] * bF;
        float linearG = matrix[1][0] * rF + matrix[1][1] * gF + matrix[1][2] * bF;
        float linearB = matrix[2][0] * rF + matrix[2][1] * gF + matrix[2][2] * bF;
        return o10.a(linearR, linearG, linearB);
    }
}
