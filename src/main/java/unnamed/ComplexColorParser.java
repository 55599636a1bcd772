/*
 * Holds three untyped values (payload, extra, position) whose meaning depends on which constructor
 * built the instance (its plist tokenizer form is PlistTokenizer). createFromXml reads a complex color
 * resource and returns an instance holding either a gradient Shader or a ColorStateList with its
 * default color, which isStateful then inspects. The remaining constructors only store their
 * arguments or fresh empty containers.
 */
package unnamed;

import kotlin.text.StringsKt;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.LinearGradient;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.Xml;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class ComplexColorParser {
    /**
     * Holds the gradient Shader, link target, item
     * list, header set, data source or array of byte arrays, depending on the constructor.
     */
    public Object payload;
    /**
     * Holds the ColorStateList, link
     * source, body bytes, LinkedHashSet or the Debouncer of the data-source form.
     */
    public Object extra;
    /**
     * Holds the default color, the status code,
     * the link value, or -1 for kind 4.
     */
    public int position;

    /**
     * Moves the resource parser to its root start tag and dispatches on that tag's name. gradient
     * builds a Shader, selector builds a ColorStateList, and any other name throws.
     */
    public static ComplexColorParser createFromXml(Resources resources, int resourceId, Resources.Theme theme) throws IOException, XmlPullParserException {
        XmlPullParser parser = resources.getXml(resourceId);
        AttributeSet attrs = Xml.asAttributeSet(parser);
        int type;
        // Skips prolog events. A document with no element stops the loop at END_DOCUMENT and fails
        // on the next check.
        while ((type = parser.next()) != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
            // Seek parser to start tag.
        }
        if (type != XmlPullParser.START_TAG) throw new XmlPullParserException("No start tag found");

        String name = parser.getName();
        switch (name) {
            case "gradient":
                String gradientName = parser.getName();
                if (!gradientName.equals("gradient")) {
                    throw new XmlPullParserException(parser.getPositionDescription() + ": invalid gradient color tag " + gradientName);
                }
                int startColor = 0;
                int centerColor = 0;
                int endColor = 0;
                float centerX = 0;
                float centerY = 0;
                int tileMode = 0;
                float startX = 0;
                float startY = 0;
                float endX = 0;
                float endY = 0;
                float gradientRadius = 0;
                int gradientType = 0;
                boolean hasCenterColor = false;
                // Each attribute is read from the styled array only when the tag itself carries it
                // in the android namespace, so absent attributes keep the zero defaults above. The
                // numeric indices are positions in StyleableIds.frameAttrs.
                TypedArray a = androidx.core.content.res.TypedArrayUtils.obtainAttributes(resources, theme, attrs, StyleableIds.frameAttrs);
                if (parser.getAttributeValue("http://schemas.android.com/apk/res/android", "startX") != null) {
                    startX = a.getFloat(8, 0.0f);
                }
                if (parser.getAttributeValue("http://schemas.android.com/apk/res/android", "startY") != null) {
                    startY = a.getFloat(9, 0.0f);
                }
                if (parser.getAttributeValue("http://schemas.android.com/apk/res/android", "endX") != null) {
                    endX = a.getFloat(10, 0.0f);
                }
                if (parser.getAttributeValue("http://schemas.android.com/apk/res/android", "endY") != null) {
                    endY = a.getFloat(11, 0.0f);
                }
                if (parser.getAttributeValue("http://schemas.android.com/apk/res/android", "centerX") != null) {
                    centerX = a.getFloat(3, 0.0f);
                }
                if (parser.getAttributeValue("http://schemas.android.com/apk/res/android", "centerY") != null) {
                    centerY = a.getFloat(4, 0.0f);
                }
                if (parser.getAttributeValue("http://schemas.android.com/apk/res/android", "type") != null) {
                    gradientType = a.getInt(2, 0);
                }
                if (parser.getAttributeValue("http://schemas.android.com/apk/res/android", "startColor") != null) {
                    startColor = a.getColor(0, 0);
                }
                if (parser.getAttributeValue("http://schemas.android.com/apk/res/android", "centerColor") != null) {
                    // hasCenterColor is needed because a center color of 0 cannot be told apart
                    // from an absent one when choosing the fallback colors below.
                    hasCenterColor = true;
                    centerColor = a.getColor(7, 0);
                }
                if (parser.getAttributeValue("http://schemas.android.com/apk/res/android", "endColor") != null) {
                    endColor = a.getColor(1, 0);
                }
                if (parser.getAttributeValue("http://schemas.android.com/apk/res/android", "tileMode") != null) {
                    tileMode = a.getInt(6, 0);
                }
                if (parser.getAttributeValue("http://schemas.android.com/apk/res/android", "gradientRadius") != null) {
                    gradientRadius = a.getFloat(5, 0.0f);
                }
                // Recycles the array once read. The child loop obtains fresh arrays from the same
                // attrs, which by then reflect the current item tag because the attribute set
                // follows the parser.
                a.recycle();

                // Children of the gradient sit one level deeper. The loop ends at END_DOCUMENT or
                // at the first END_TAG shallower than that level, which is the gradient's own
                // closing tag.
                int innerDepth = parser.getDepth() + 1;
                List<Float> offsets = new ArrayList<>(20);
                List<Integer> colors = new ArrayList<>(20);
                while (true) {
                    int tagType = parser.next();
                    if (tagType == XmlPullParser.END_DOCUMENT) break;
                    int depth = parser.getDepth();
                    if (depth < innerDepth && tagType == XmlPullParser.END_TAG) break;
                    // Only item tags directly under the gradient count, and each must carry both
                    // color and offset.
                    if (tagType == XmlPullParser.START_TAG && depth <= innerDepth && parser.getName().equals("item")) {
                        TypedArray ta = androidx.core.content.res.TypedArrayUtils.obtainAttributes(resources, theme, attrs, StyleableIds.labelAttrs);
                        boolean hasColor = ta.hasValue(0);
                        boolean hasOffset = ta.hasValue(1);
                        if (!hasColor || !hasOffset) {
                            throw new XmlPullParserException(parser.getPositionDescription() + ": <item> tag requires a 'color' attribute and a 'offset' attribute!");
                        }
                        int color = ta.getColor(0, 0);
                        float offset = ta.getFloat(1, 0.0f);
                        ta.recycle();
                        colors.add(color);
                        offsets.add(offset);
                    }
                }

                Shader.TileMode mode;
                // Item colors take precedence. Without items, the start/end colors or the
                // start/center/end colors are used, with the center color only when the tag
                // declared it.
                GradientColorStops values = colors.size() > 0 ? new GradientColorStops(colors, offsets) : null;
                if (values == null) {
                    if (hasCenterColor) {
                        values = new GradientColorStops(startColor, centerColor, endColor);
                    } else {
                        values = new GradientColorStops(startColor, endColor);
                    }
                }

                Shader shader;
                switch (gradientType) {
                    case 1:
                        // Type 1 is radial and needs a positive radius. Tile modes 1 and 2 select
                        // REPEAT and MIRROR, and any other value selects CLAMP.
                        if (gradientRadius <= 0.0f) throw new XmlPullParserException("<gradient> tag requires 'gradientRadius' attribute with radial type");
                        switch (tileMode) {
                            case 1: mode = Shader.TileMode.REPEAT; break;
                            case 2: mode = Shader.TileMode.MIRROR; break;
                            default: mode = Shader.TileMode.CLAMP; break;
                        }
                        shader = new RadialGradient(centerX, centerY, gradientRadius, (int[]) values.colors, (float[]) values.offsets, mode);
                        break;
                    case 2:
                        // Type 2 is a sweep, which takes neither a tile mode nor a radius.
                        shader = new SweepGradient(centerX, centerY, (int[]) values.colors, (float[]) values.offsets);
                        break;
                    default:
                        // Any other type, including the default 0, is a linear gradient from the
                        // start point to the end point.
                        switch (tileMode) {
                            case 1: mode = Shader.TileMode.REPEAT; break;
                            case 2: mode = Shader.TileMode.MIRROR; break;
                            default: mode = Shader.TileMode.CLAMP; break;
                        }
                        shader = new LinearGradient(startX, startY, endX, endY, (int[]) values.colors, (float[]) values.offsets, mode);
                        break;
                }
                // The gradient form leaves extra null and the default color 0.
                return new ComplexColorParser(shader, null, 0);

            case "selector":
                ColorStateList colorStateList = androidx.core.content.res.ColorStateListInflaterCompat.createFromXmlInner(resources, parser, attrs, theme);
                // The selector form leaves payload null, which is what isStateful tests, and keeps
                // the list's default color in position.
                return new ComplexColorParser(null, colorStateList, colorStateList.getDefaultColor());

            default:
                throw new XmlPullParserException(parser.getPositionDescription() + ": unsupported complex color tag " + name);
        }
    }

    public boolean isStateful() {
        // Only the state-list form can be stateful, so a gradient instance always returns false.
        return payload == null && extra != null && ((ColorStateList) extra).isStateful();
    }

    public ComplexColorParser(Shader gradient, ColorStateList stateList, int defaultColor) {
        this.payload = gradient;
        this.extra = stateList;
        this.position = defaultColor;
    }

    /**
     * Kind 4 only sets position to -1. Every other kind allocates one empty byte-array slot per
     * SlotTable.DEFAULT entry and an insertion-ordered set.
     */
    public ComplexColorParser(int kind) {
        switch (kind) {
            case 4:
                position = -1;
                return;
            default:
                payload = new byte[SlotTable.DEFAULT.count()][];
                extra = new LinkedHashSet<>();
                return;
        }
    }

    /**
     * The fields cross over here: the source goes into extra and the target into payload.
     */
    public ComplexColorParser(LinkSource source, LinkTarget target, int value) {
        extra = source;
        payload = target;
        this.position = value;
    }

    // Bits of mask pick defaults: 1 for the status, 2 for the list, 4 for the bytes.
    public ComplexColorParser(int status, List list, byte[] bytes, int mask) {
        // For example, mask 3 gives status 200 and kotlin.collections.CollectionsKt.emptyList() with the given bytes,
        // ignoring the status and list arguments.
        List items = (mask & 2) != 0 ? kotlin.collections.CollectionsKt.emptyList() : list;
        byte[] body = (mask & 4) != 0 ? new byte[0] : bytes;
        int code = (mask & 1) != 0 ? 200 : status;
        position = code;
        payload = items;
        extra = body;
    }

    /**
     * Stores references to the headers and body as passed.
     */
    public ComplexColorParser(int status, List headers, byte[] body) {
        this.position = status;
        this.payload = headers;
        this.extra = body;
    }

    /**
     * extra is a 150 ms Debouncer of a BoundAction over this instance, made before
     * payload is assigned the source.
     */
    public ComplexColorParser(DataSource source) {
        extra = Debouncer.create(150, new BoundAction(this, 5));
        this.payload = source;
    }
}
