/*
 * Builds a ColorStateList from an XML color resource. createFromXml moves the parser to the first
 * start tag and hands off to parseSelector, which walks the direct item children of a selector
 * root. For each item it resolves a color, following a referenced resource into a nested list when
 * the value is not a plain color. It then applies an alpha multiplier and, when given, an L*
 * target, found by searching colors built with Cam16Color.fromJch at a fixed hue. It also records
 * the item's other attributes as a signed state set; items collect in growable parallel arrays
 * that are trimmed before the list is built.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.util.StateSet;
import android.util.TypedValue;
import android.util.Xml;

import com.welt.openheadunit.R;

import java.io.IOException;
import java.lang.reflect.Array;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class ColorStateListParser {
    /**
     * One TypedValue per thread, created on first use and overwritten by every resources.getValue
     * call, so its contents are valid only until the next lookup on that thread, including lookups
     * made by a nested createFromXml call.
     */
    public static final ThreadLocal typedValueCache = new ThreadLocal<>();

    public static ColorStateList createFromXml(Resources resources, XmlResourceParser xmlResourceParser, Resources.Theme theme)
            throws IOException, XmlPullParserException {
        // The attribute view follows the parser's current element, so once the loop below stops on
        // the start tag it yields that tag's attributes to parseSelector.
        AttributeSet asAttributeSet = Xml.asAttributeSet(xmlResourceParser);
        while (true) {
            int next = xmlResourceParser.next();
            // In XmlPullParser, 2 is START_TAG and 1 is END_DOCUMENT; text, comments and every
            // other event are skipped.
            if (next != 2 && next != 1) {
                // skip until START_TAG or END_DOCUMENT
            } else {
                if (next != 2) {
                    // A document that ends before any start tag has no root element to parse.
                    throw new XmlPullParserException("No start tag found");
                }
                return parseSelector(resources, xmlResourceParser, asAttributeSet, theme);
            }
        }
    }

    /**
     * Expects the parser to sit on the root start tag and rejects any root other than selector. It
     * consumes events up to the root's end tag or the end of the document, and returns specs and
     * colors in item order, so an earlier item wins when several match a state.
     */
    public static ColorStateList parseSelector(Resources resources, XmlPullParser xmlPullParser, AttributeSet attributeSet, Resources.Theme theme)
            throws IOException, XmlPullParserException {
        TypedArray obtainAttributes;
        boolean hasLStar;
        int[] grownColors;
        float alphaMod;
        String name = xmlPullParser.getName();
        if (name.equals("selector")) {
            // Only start tags at depth up to root depth + 1 are read as items, and the loop ends
            // at the first END_TAG (3) shallower than that, which is the selector's own closing
            // tag.
            int innerDepth = xmlPullParser.getDepth() + 1;
            // Both arrays start with room for 20 items and are grown together further down.
            int[][] stateSpecs = new int[20][];
            int[] colors = new int[20];
            int count = 0;
            while (true) {
                int next = xmlPullParser.next();
                if (next == 1) {
                    break;
                }
                int depth = xmlPullParser.getDepth();
                if (depth < innerDepth && next == 3) {
                    break;
                } else if (next == 2 && depth <= innerDepth && xmlPullParser.getName().equals("item")) {
                    int[] itemAttrs = StyleableIds.groupAttrs;
                    // Without a theme only the item's own attribute values resolve; with one,
                    // theme attribute references in the item are resolved as well.
                    if (theme == null) {
                        obtainAttributes = resources.obtainAttributes(attributeSet, itemAttrs);
                    } else {
                        obtainAttributes = theme.obtainStyledAttributes(attributeSet, itemAttrs, 0, 0);
                    }
                    // Index 0 of StyleableIds.groupAttrs is the color slot; -1 means its value is
                    // not a resource reference, so the color is read directly.
                    int resourceId = obtainAttributes.getResourceId(0, -1);
                    int color;
                    if (resourceId != -1) {
                        TypedValue typedValue = (TypedValue) typedValueCache.get();
                        if (typedValue == null) {
                            typedValue = new TypedValue();
                            typedValueCache.set(typedValue);
                        }
                        // Passing true follows reference chains, so type describes the final value
                        // rather than an intermediate reference.
                        resources.getValue(resourceId, typedValue, true);
                        int type = typedValue.type;
                        // Types 28..31 are plain color ints; anything else is read as a nested color state list
                        if (type < 28 || type > 31) {
                            try {
                                // Recurses through createFromXml and keeps only the nested list's
                                // default color; any parse failure falls back to reading the
                                // attribute as a plain color.
                                XmlResourceParser nestedParser = resources.getXml(resourceId);
                                try {
                                    color = createFromXml(resources, nestedParser, theme).getDefaultColor();
                                } finally {
                                    nestedParser.close();
                                }
                            } catch (Exception e) {
                                color = obtainAttributes.getColor(0, -65281);
                            }
                        } else {
                            color = obtainAttributes.getColor(0, -65281);
                        }
                    } else {
                        color = obtainAttributes.getColor(0, -65281);
                    }
                    // Alpha multiplier: index 1 wins when present, otherwise index 3, otherwise
                    // 1.0, which leaves alpha unchanged.
                    boolean hasValue = obtainAttributes.hasValue(1);
                    float fallbackAlpha = 1.0f;
                    if (hasValue) {
                        alphaMod = obtainAttributes.getFloat(1, 1.0f);
                    } else {
                        if (obtainAttributes.hasValue(3)) {
                            fallbackAlpha = obtainAttributes.getFloat(3, 1.0f);
                        }
                        alphaMod = fallbackAlpha;
                    }
                    // The L* target comes from index 2 only on API 31 and later when it is set,
                    // otherwise from index 4; the default of -1 means no target.
                    float lStar = (Build.VERSION.SDK_INT >= 31 && obtainAttributes.hasValue(2)) ? obtainAttributes.getFloat(2, -1.0f) : obtainAttributes.getFloat(4, -1.0f);
                    // Recycled here because the state loop below needs only the AttributeSet.
                    obtainAttributes.recycle();
                    int attributeCount = attributeSet.getAttributeCount();
                    int[] stateSet = new int[attributeCount];
                    int stateCount = 0;
                    // Every attribute except color, alpha and lStar becomes a state. Its resource
                    // id stays positive when the value is true and is negated when false, so
                    // state_pressed="false" is stored as minus that id.
                    for (int index = 0; index < attributeCount; index++) {
                        int attributeNameResource = attributeSet.getAttributeNameResource(index);
                        // 16843173 and 16843551 are android.R.attr.color and android.R.attr.alpha
                        if (attributeNameResource != 16843173 && attributeNameResource != 16843551 && attributeNameResource != R.attr.alpha && attributeNameResource != R.attr.lStar) {
                            int nextStateCount = stateCount + 1;
                            if (!attributeSet.getAttributeBooleanValue(index, false)) {
                                attributeNameResource = -attributeNameResource;
                            }
                            stateSet[stateCount] = attributeNameResource;
                            stateCount = nextStateCount;
                        }
                    }
                    // Cuts the buffer to stateCount entries; an item with no state attributes gets
                    // an empty spec, which matches every state.
                    int[] trimStateSet = StateSet.trimStateSet(stateSet, stateCount);
                    // Only targets in the closed range 0..100 count, so the -1 default never
                    // triggers the search.
                    if (lStar >= 0.0f && lStar <= 100.0f) {
                        hasLStar = true;
                    } else {
                        hasLStar = false;
                    }
                    if (alphaMod != 1.0f || hasLStar) {
                        // Alpha is taken from the color before any L* change and rounded with
                        // +0.5. Example: alpha 255 with multiplier 0.5 gives (int)(127.5 + 0.5) =
                        // 128, then it goes through HeadUnitUtils3.clampInt with bounds 0 and 255.
                        int alpha = HeadUnitUtils3.clampInt((int) ((Color.alpha(color) * alphaMod) + 0.5f), 0, 255);
                        if (hasLStar) {
                            Cam16Color fromInt = Cam16Color.fromInt(color);
                            float sourceHue = fromInt.hue;
                            float highChroma = fromInt.chroma;
                            b33 viewingConditions = b33.k;
                            // A source chroma below 1, or a target that rounds to 0 or 100, skips
                            // the search and takes CarProtocolUtils.labToArgb(lStar) directly.
                            if (!(highChroma < 1.0d) && !(Math.round(lStar) <= 0.0d) && !(Math.round(lStar) >= 100.0d)) {
                                float hue;
                                // The hue is held within 0..360 before searching.
                                if (sourceHue < 0.0f) {
                                    hue = 0.0f;
                                } else {
                                    hue = Math.min(360.0f, sourceHue);
                                }
                                float chroma = highChroma;
                                Cam16Color best = null;
                                boolean firstPass = true;
                                float lowChroma = 0.0f;
                                boolean found = false;
                                // Binary search over chroma, and within each chroma over lightness, for a color with the requested L*
                                while (Math.abs(lowChroma - highChroma) >= 0.4f) {
                                    float bestLStarDiff = 1000.0f;
                                    float bestDistance = 1000.0f;
                                    float lowJ = 0.0f;
                                    float highJ = 100.0f;
                                    Cam16Color candidate = null;
                                    // Bisects J over 0..100 until the bracket is 0.01 wide, moving
                                    // up when the candidate's L* is below the target.
                                    while (Math.abs(lowJ - highJ) > 0.01f) {
                                        float midJ = ((highJ - lowJ) / 2.0f) + lowJ;
                                        int argb = Cam16Color.fromJch(midJ, chroma, hue).toInt(b33.k);
                                        float red = CarProtocolUtils.linearized(Color.red(argb));
                                        float green = CarProtocolUtils.linearized(Color.green(argb));
                                        float blue = CarProtocolUtils.linearized(Color.blue(argb));
                                        float[] row = CarProtocolUtils.RGB_TO_XYZ[1];
                                        // Luminance Y comes from linearized channels and row 1 of
                                        // RGB_TO_XYZ scaled to 0..1, then becomes CIE L*, with the
                                        // linear segment below 0.008856. Example: Y = 0.18 gives
                                        // 116 × 0.5646 − 16 ≈ 49.5.
                                        float y = ((red * row[0]) + (green * row[1]) + (blue * row[2])) / 100.0f;
                                        float candidateLStar = y <= 0.008856452f ? y * 903.2963f : (((float) Math.cbrt((double) y)) * 116.0f) - 16.0f;
                                        float lStarDiff = Math.abs(lStar - candidateLStar);
                                        // A candidate within 0.2 of the target is kept only if
                                        // rebuilding it from its own lightness and chroma at the
                                        // requested hue lands within distance 1.0. Later matches
                                        // overwrite earlier ones without comparing scores.
                                        if (lStarDiff < 0.2f) {
                                            Cam16Color fromArgb = Cam16Color.fromInt(argb);
                                            Cam16Color fromJch = Cam16Color.fromJch(fromArgb.lightness, fromArgb.chroma, hue);
                                            float brightnessDiff = fromArgb.brightness - fromJch.brightness;
                                            float colorfulnessDiff = fromArgb.colorfulness - fromJch.colorfulness;
                                            float saturationDiff = fromArgb.saturation - fromJch.saturation;
                                            float distance = (float) (Math.pow(Math.sqrt((saturationDiff * saturationDiff) + ((colorfulnessDiff * colorfulnessDiff) + (brightnessDiff * brightnessDiff))), 0.63d) * 1.41d);
                                            if (distance <= 1.0f) {
                                                bestDistance = distance;
                                                bestLStarDiff = lStarDiff;
                                                candidate = fromArgb;
                                            }
                                        }
                                        // Exits early only on an exact match; otherwise bisection
                                        // runs until the bracket is full width.
                                        if (bestLStarDiff == 0.0f && bestDistance == 0.0f) {
                                            break;
                                        } else if (candidateLStar < lStar) {
                                            lowJ = midJ;
                                        } else {
                                            highJ = midJ;
                                        }
                                    }
                                    // A match on the first pass uses it at once; otherwise the
                                    // chroma bisection starts at the midpoint between 0 and the
                                    // source chroma.
                                    if (firstPass) {
                                        if (candidate != null) {
                                            color = candidate.toInt(viewingConditions);
                                            found = true;
                                            break;
                                        }
                                        chroma = ((highChroma - lowChroma) / 2.0f) + lowChroma;
                                        firstPass = false;
                                    } else {
                                        if (candidate == null) {
                                            highChroma = chroma;
                                        } else {
                                            best = candidate;
                                            lowChroma = chroma;
                                        }
                                        chroma = ((highChroma - lowChroma) / 2.0f) + lowChroma;
                                    }
                                }
                                // If no chroma matched, labToArgb(lStar) is used; otherwise the
                                // highest matching chroma found.
                                if (!found) {
                                    if (best == null) {
                                        color = CarProtocolUtils.labToArgb(lStar);
                                    } else {
                                        color = best.toInt(viewingConditions);
                                    }
                                }
                            } else {
                                color = CarProtocolUtils.labToArgb(lStar);
                            }
                        }
                        // Replaces the alpha byte with the computed alpha, which also overrides
                        // any alpha the L* color carried.
                        color = (color & 16777215) | (alpha << 24);
                    }
                    int newCount = count + 1;
                    int length = colors.length;
                    // Grows to 8 when count is 4 or less, otherwise doubles. With the starting
                    // capacity of 20, the first growth happens at the 21st item and gives 40.
                    if (newCount > length) {
                        if (count <= 4) {
                            grownColors = new int[8];
                        } else {
                            grownColors = new int[count * 2];
                        }
                        System.arraycopy(colors, 0, grownColors, 0, count);
                        colors = grownColors;
                    }
                    colors[count] = color;
                    if (newCount > stateSpecs.length) {
                        // Applies the same growth rule to the spec array, created reflectively
                        // with int[] components.
                        Object[] grownSpecs = (Object[]) Array.newInstance(stateSpecs.getClass().getComponentType(), count <= 4 ? 8 : count * 2);
                        System.arraycopy(stateSpecs, 0, grownSpecs, 0, count);
                        stateSpecs = (int[][]) grownSpecs;
                    }
                    stateSpecs[count] = trimStateSet;
                    count = newCount;
                }
            }
            // Copies into exact-size arrays; a selector with no items yields a list with no
            // entries.
            int[] finalColors = new int[count];
            int[][] finalSpecs = new int[count][];
            System.arraycopy(colors, 0, finalColors, 0, count);
            System.arraycopy(stateSpecs, 0, finalSpecs, 0, count);
            return new ColorStateList(finalSpecs, finalColors);
        }
        throw new XmlPullParserException(xmlPullParser.getPositionDescription() + ": invalid color state list tag " + name);
    }
}
