/*
 * Holds the paint attributes, text direction, break strategy and hyphenation frequency used to lay
 * out text. It is built either from those parts or from a platform PrecomputedText.Params.
 * Equality and hashing look only at the paint attributes the running API level exposes, so
 * instances match when those attributes match. toString prints the same version-dependent set.
 */
package unnamed;

import android.os.Build;
import android.text.PrecomputedText;
import android.text.TextDirectionHeuristic;
import android.text.TextPaint;
import android.text.TextUtils;

public final class TextLayoutParams {
    public final int breakStrategy;
    public final int hyphenationFrequency;
    public final TextDirectionHeuristic textDirection;
    public final TextPaint textPaint;

    public TextLayoutParams(TextPaint textPaint, TextDirectionHeuristic textDirectionHeuristic, int breakStrategy, int hyphenationFrequency) {
        if (Build.VERSION.SDK_INT >= 29) {
            new PrecomputedText.Params.Builder(textPaint)
                    .setBreakStrategy(breakStrategy)
                    .setHyphenationFrequency(hyphenationFrequency)
                    .setTextDirection(textDirectionHeuristic)
                    .build();
        }
        this.textPaint = textPaint;
        this.textDirection = textDirectionHeuristic;
        this.breakStrategy = breakStrategy;
        this.hyphenationFrequency = hyphenationFrequency;
    }

    /**
     * Copies every value straight from the platform parameters, a class that exists only from API
     * 28 onward.
     */
    public TextLayoutParams(PrecomputedText.Params params) {
        this.textPaint = params.getTextPaint();
        this.textDirection = params.getTextDirection();
        this.breakStrategy = params.getBreakStrategy();
        this.hyphenationFrequency = params.getHyphenationFrequency();
    }

    public final boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof TextLayoutParams)) return false;
        TextLayoutParams textLayoutParams = (TextLayoutParams) obj;
        // Break strategy and hyphenation frequency are compared only on API 23 and later, and
        // ignored below it.
        if (Build.VERSION.SDK_INT < 23 || (this.breakStrategy == textLayoutParams.breakStrategy && this.hyphenationFrequency == textLayoutParams.hyphenationFrequency)) {
            TextPaint textPaint = this.textPaint;
            if (textPaint.getTextSize() == textLayoutParams.textPaint.getTextSize()) {
                TextPaint textPaint2 = this.textPaint;
                if (textPaint2.getTextScaleX() == textLayoutParams.textPaint.getTextScaleX()) {
                    TextPaint textPaint3 = this.textPaint;
                    // Letter spacing, elegant text height and font feature settings join the check from API 21.
                    // TextUtils.equals treats two null settings as equal.
                    if (textPaint3.getTextSkewX() == textLayoutParams.textPaint.getTextSkewX() && (Build.VERSION.SDK_INT < 21 || (textPaint3.getLetterSpacing() == textLayoutParams.textPaint.getLetterSpacing() && textPaint3.isElegantTextHeight() == textLayoutParams.textPaint.isElegantTextHeight() && TextUtils.equals(textPaint3.getFontFeatureSettings(), textLayoutParams.textPaint.getFontFeatureSettings())))) {
                        TextPaint textPaint4 = this.textPaint;
                        if (textPaint4.getFlags() == textLayoutParams.textPaint.getFlags()) {
                            int sdk = Build.VERSION.SDK_INT;
                            // From API 24 the whole locale list is compared, from API 17 the
                            // single locale, and below 17 locales are ignored.
                            if (sdk >= 24 ? textPaint4.getTextLocales().equals(textLayoutParams.textPaint.getTextLocales()) : (sdk < 17 || textPaint4.getTextLocale().equals(textLayoutParams.textPaint.getTextLocale()))) {
                                TextPaint textPaint5 = this.textPaint;
                                // Typefaces are compared null-safely, so two null typefaces match.
                                if (textPaint5.getTypeface() == null ? textLayoutParams.textPaint.getTypeface() == null : textPaint5.getTypeface().equals(textLayoutParams.textPaint.getTypeface())) {
                                    // Text direction counts only from API 18 and is compared by
                                    // reference.
                                    if (Build.VERSION.SDK_INT < 18 || this.textDirection == textLayoutParams.textDirection) {
                                        return true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Each API band hashes the fields it can read, following the same version split as equals.
     * From API 21, letter spacing and elegant text height are added. From API 24, the locale list
     * replaces the single locale.
     */
    public final int hashCode() {
        int sdk = Build.VERSION.SDK_INT;
        int hyphenationFrequency = this.hyphenationFrequency;
        int breakStrategy = this.breakStrategy;
        TextPaint textPaint = this.textPaint;
        if (sdk >= 24) {
            return UiCompat.hashCodeCompat(textPaint.getTextSize(), textPaint.getTextScaleX(), textPaint.getTextSkewX(), textPaint.getLetterSpacing(), textPaint.getFlags(), textPaint.getTextLocales(), textPaint.getTypeface(), Boolean.valueOf(textPaint.isElegantTextHeight()), this.textDirection, Integer.valueOf(breakStrategy), Integer.valueOf(hyphenationFrequency));
        }
        if (sdk >= 21) {
            return UiCompat.hashCodeCompat(textPaint.getTextSize(), textPaint.getTextScaleX(), textPaint.getTextSkewX(), textPaint.getLetterSpacing(), textPaint.getFlags(), textPaint.getTextLocale(), textPaint.getTypeface(), Boolean.valueOf(textPaint.isElegantTextHeight()), this.textDirection, Integer.valueOf(breakStrategy), Integer.valueOf(hyphenationFrequency));
        }
        // API 17 and 18 hash the same fields, and below 17 the locale is dropped.
        return sdk >= 18 ? UiCompat.hashCodeCompat(textPaint.getTextSize(), textPaint.getTextScaleX(), textPaint.getTextSkewX(), textPaint.getFlags(), textPaint.getTextLocale(), textPaint.getTypeface(), this.textDirection, Integer.valueOf(breakStrategy), Integer.valueOf(hyphenationFrequency)) : sdk >= 17 ? UiCompat.hashCodeCompat(textPaint.getTextSize(), textPaint.getTextScaleX(), textPaint.getTextSkewX(), textPaint.getFlags(), textPaint.getTextLocale(), textPaint.getTypeface(), this.textDirection, Integer.valueOf(breakStrategy), Integer.valueOf(hyphenationFrequency)) : UiCompat.hashCodeCompat(textPaint.getTextSize(), textPaint.getTextScaleX(), textPaint.getTextSkewX(), textPaint.getFlags(), textPaint.getTypeface(), this.textDirection, Integer.valueOf(breakStrategy), Integer.valueOf(hyphenationFrequency));
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("{");
        StringBuilder sb2 = new StringBuilder("textSize=");
        TextPaint textPaint = this.textPaint;
        sb2.append(textPaint.getTextSize());
        sb.append(sb2.toString());
        sb.append(", textScaleX=" + textPaint.getTextScaleX());
        sb.append(", textSkewX=" + textPaint.getTextSkewX());
        // Optional attributes are printed only where the API level provides them, with font
        // variation settings from API 26.
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= 21) {
            sb.append(", letterSpacing=" + textPaint.getLetterSpacing());
            sb.append(", elegantTextHeight=" + textPaint.isElegantTextHeight());
        }
        if (sdk >= 24) {
            sb.append(", textLocale=" + textPaint.getTextLocales());
        } else if (sdk >= 17) {
            sb.append(", textLocale=" + textPaint.getTextLocale());
        }
        sb.append(", typeface=" + textPaint.getTypeface());
        if (sdk >= 26) {
            sb.append(", variationSettings=" + textPaint.getFontVariationSettings());
        }
        sb.append(", textDir=" + this.textDirection);
        sb.append(", breakStrategy=" + this.breakStrategy);
        sb.append(", hyphenationFrequency=" + this.hyphenationFrequency);
        sb.append("}");
        return sb.toString();
    }
}
